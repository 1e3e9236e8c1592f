/*
 * Holds one question and its answer for the recharge and withdrawal help list. Only the selected
 * flag can change after construction, so the answer's visibility is toggled in place without
 * building a new bean.
 */
package com.rennetix.yuejin.bean;

/**
 * 常见充值/提现问题的bean: the question, its answer, and whether its answer is shown
 * 
 */
public class Recharge_Deposit_Question_Bean {

	private String mQuestion;
	private String mAnswer;
	private boolean mIsSelect;

	public Recharge_Deposit_Question_Bean(String question, String answer, boolean isSelect) {
		super();
		this.mQuestion = question;
		this.mAnswer = answer;
		this.mIsSelect = isSelect;
	}

	public String getQuestion() {
		return mQuestion;
	}

	public String getAnswer() {
		return mAnswer;
	}

	public boolean isSelect() {
		return mIsSelect;
	}

	public void setSelect(boolean isSelect) {
		this.mIsSelect = isSelect;
	}
}
