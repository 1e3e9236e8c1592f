package com.rennetix.yuejin.util;

/**
 * 支付密码数字键盘的按键: a digit key adds its digit, del removes the last one.
 * 
 */
public enum KeyboardEnum {
	one(ActionEnum.add, "1"),
	two(ActionEnum.add, "2"),
	three(ActionEnum.add, "3"),
	four(ActionEnum.add, "4"),
	five(ActionEnum.add, "5"),
	six(ActionEnum.add, "6"),
	seven(ActionEnum.add, "7"),
	eight(ActionEnum.add, "8"),
	nine(ActionEnum.add, "9"),
	zero(ActionEnum.add, "0"),
	del(ActionEnum.delete, "del");

	public enum ActionEnum {
		add, delete
	}

	private ActionEnum type;
	private String value;

	KeyboardEnum(ActionEnum type, String value) {
		this.type = type;
		this.value = value;
	}

	public ActionEnum getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
