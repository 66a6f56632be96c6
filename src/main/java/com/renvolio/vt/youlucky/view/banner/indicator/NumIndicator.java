/*
 * Draws a banner page counter such as "2/5" inside a translucent rounded box whose size is fixed
 * in dp at construction.
 */
package com.renvolio.vt.youlucky.view.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.util.BannerUtils;

public class NumIndicator extends BaseIndicator {

    private int width, height,radius;

    public NumIndicator(Context context) {
        this(context, null);
    }

    public NumIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(BannerUtils.dp2px( 10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        width=(int)BannerUtils.dp2px(30);
        height=(int)BannerUtils.dp2px(15);
        radius=(int)BannerUtils.dp2px(20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect=new RectF(0,0,width,height);
        mPaint.setColor(Color.parseColor("#70000000"));
        canvas.drawRoundRect(rect,radius,radius,mPaint);
        // Positions are zero-based, so the first of five pages reads "1/5".
        String text=(config.getCurrentPosition()+1)+"/"+config.getIndicatorSize();
        mPaint.setColor(Color.WHITE);
        // Center alignment makes x the middle of the text; the baseline sits at 70% of the box
        // height, which is 10.5dp of 15dp.
        canvas.drawText(text,width/2,(float)(height*0.7),mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With one page or none, the size from the base measurement is kept; otherwise the view is
        // exactly the box size in pixels.
        if (config.getIndicatorSize() <= 1) {
            return;
        }
        setMeasuredDimension(width, height);
    }
}
