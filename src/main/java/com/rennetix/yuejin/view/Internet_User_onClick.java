/*
 * A clickable text span that draws its text in the colour #0063bf and, when tapped, writes an
 * error-level log entry under the devtag tag.
 */
package com.rennetix.yuejin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

/**
 * @Description : TODO 网络使用协议点击事件监听
 * @Pakge : com.rennetix.yuejin.view
 */

public class Internet_User_onClick extends ClickableSpan{

    private String text;
    private Context context;

    public Internet_User_onClick(String text,Context context) {
        this.text = text;
        this.context=context;
    }

    /**
     * Overriding without calling super keeps ClickableSpan's default underline and link colour
     * off, leaving only this colour.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
    	//设置字体颜色
        ds.setColor(Color.parseColor("#0063bf"));
    }

    @Override
    public void onClick(View view) {
        Log.e("devtag","点击了网络协议");
    }
}
