/*
 * A vertical index strip of "#" and A to Z. onMeasure splits the height into equal cells, and
 * onDraw centres each letter in its cell, enlarging and recolouring the touched one. onTouchEvent
 * maps the finger's y to a cell and sends that letter to the listener whenever the cell changes;
 * lifting the finger clears the highlight.
 */
package com.rennetix.yuejin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

//快速检索bar的自定义控件
public class QuickIndexBar extends View {

    private String[] indexArr = new String[]{"#","A","B","C","D","E","F",
                          "G","H","I","J","K","L","M","N","O","P","Q",
                          "R","S","T","U","V","W","X","Y","Z"};
    private int cellW;
    /**
     * Kept as a float so that the 27 cells fill the view height exactly.
     */
    private float cellH;
    private Paint paint = new Paint();

    //触摸的位置，初始为-1
    private int touchIndex = -1;
    //字体正常情况下的标准大小
    private int wordSize;
    //选中时候的放大后的字体大小
    private int wordTouchSize;

    /**
     * The text size and colour set here are overwritten for each letter in onDraw, so only the
     * bold typeface and anti-aliasing carry over.
     */
    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        //设置字体
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        //设置字体大小
        paint.setTextSize(25);
        //设置字体颜色
        paint.setColor(0xff6c6c6c);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewW = getMeasuredWidth();
        int viewH = getMeasuredHeight();

        //格子大小
        cellW = viewW;
        // For example, a view 540 pixels tall gives 20-pixel cells, normal letters of size 10 and
        // a touched letter of size 25.
        cellH = (float) viewH/indexArr.length;
        //字体正常大小，选中时候的字体放大值
        wordSize = (int)(cellH-10);
        wordTouchSize = (int)(cellH+5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for(int i = 0;i<indexArr.length;i++) {

            paint.setColor(i==touchIndex ? 0xfffcb80f:0xff969696);
            paint.setTextSize(i==touchIndex ? wordTouchSize: wordSize);

            Rect bounds = new Rect();
            paint.getTextBounds(indexArr[i],0,1,bounds);
            int textW = bounds.width();
            int textH = bounds.height();
            // Centres the glyph using its measured bounds. x is half the cell width minus half the
            // text width, in integer division, and y is the cell's middle plus half the text
            // height, used as the baseline.
            float x = cellW/2-textW/2;
            float y = i*cellH+cellH/2+textH/2;

            canvas.drawText(indexArr[i], x, y, paint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //y屏幕上的坐标，与索引字母中的坐标无关
        int y = (int)event.getY();
        int index = -1;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                // With 20-pixel cells, y = 65 gives index 3, which is "C".
                index = (int)(y/cellH);//索引触摸的位置

                // The listener fires only when the cell changes, so moving within one letter sends
                // no repeated callbacks.
                if(index != touchIndex) {
                    touchIndex = index;
                    // Touches below the last cell select "Z", and touches above the top select
                    // "#".
                    if(touchIndex >=indexArr.length) {
                        touchIndex = indexArr.length -1;
                    }
                    if(touchIndex <=0){
                        touchIndex = 0;
                    }
                    invalidate();//重新绘制布局

                    if(onTouchIndexChangeListener != null) {
                        onTouchIndexChangeListener.onChage(indexArr[touchIndex]);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // -1 matches no cell, so the next draw uses the normal size and colour for every
                // letter.
                touchIndex = -1;
                invalidate();
                break;
        }
        // Returning true claims the gesture, so MOVE and UP events keep arriving.
        return true;
    }

    private OnTouchIndexChangeListener onTouchIndexChangeListener;

    public void setOnTouchIndexChangeListener(OnTouchIndexChangeListener onTouchIndexChangeListener) {
        this.onTouchIndexChangeListener = onTouchIndexChangeListener;
    }

    public interface OnTouchIndexChangeListener{
        public abstract void onChage(String letter);
    }

}
