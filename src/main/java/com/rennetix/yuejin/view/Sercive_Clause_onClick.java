/*
 * A clickable text span drawn in the colour #0063bf that opens User_Use_Agreement_Activity when
 * tapped.
 */
package com.rennetix.yuejin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.rennetix.yuejin.User_Use_Agreement_Activity;

/**
 * @Description : TODO 服务条例点击事件监听
 * @Pakge : com.rennetix.yuejin.view
 */

public class Sercive_Clause_onClick extends ClickableSpan{

    private String text;
    private Context context;

    /**
     * The stored context launches the activity on click, so it should be an Activity. Starting
     * from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which this intent does not carry.
     */
    public Sercive_Clause_onClick(String text,Context context) {
        this.text = text;
        this.context=context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    	//设置字体颜色
        ds.setColor(Color.parseColor("#0063bf"));
    }

    @Override
    public void onClick(View view) {
    	 context.startActivity(new Intent(context, User_Use_Agreement_Activity.class));
    }
}
