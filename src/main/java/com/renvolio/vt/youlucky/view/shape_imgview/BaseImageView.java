package com.renvolio.vt.youlucky.view.shape_imgview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The superclass of CustomShapeImageView. mShape
 * is SHAPE_CIRCLE (1, the subclass's default) or SHAPE_ROUND_RECT (2, corners from the four
 * radii). The border is drawn along the shape. Unless onlyDrawBorder is set, the image itself is
 * clipped to the shape too; with it set, only the border takes the shape.
 */
public class BaseImageView extends AppCompatImageView {
    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_ROUND_RECT = 2;

    protected int mShape = SHAPE_CIRCLE;
    protected int borderColor = Color.TRANSPARENT;
    protected int borderWidth, roundRadius, leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius;
    protected boolean onlyDrawBorder = true;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The shape's outline, inset by inset pixels on every side. */
    private Path shapePath(float inset) {
        mPath.reset();
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (mShape == SHAPE_CIRCLE) {
            mPath.addCircle(mRect.centerX(), mRect.centerY(), Math.min(mRect.width(), mRect.height()) / 2, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRect, new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
                    rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius}, Path.Direction.CW);
        }
        return mPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (onlyDrawBorder) {
            super.onDraw(canvas);
        } else {
            int count = canvas.save();
            canvas.clipPath(shapePath(0));
            super.onDraw(canvas);
            canvas.restoreToCount(count);
        }
        if (borderWidth > 0 && borderColor != Color.TRANSPARENT) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(borderWidth);
            mBorderPaint.setColor(borderColor);
            canvas.drawPath(shapePath(borderWidth / 2f), mBorderPaint);
        }
    }
}
