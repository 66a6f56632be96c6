/*
 * Reads an image view's shape and border settings from XML attributes into fields inherited from
 * BaseImageView, which does the drawing. Only the constructors that receive an AttributeSet read
 * them; the context-only one leaves the base class values untouched. Each corner radius uses -1 as
 * an "unset" marker and falls back to the shared round radius, so with ci_round_radius of 8px and
 * only ci_left_top_radius of 0px the corners end up 0, 8, 8 and 8.
 */
package com.renvolio.vt.youlucky.view.shape_imgview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.renvolio.vt.youlucky.R;

public class CustomShapeImageView extends BaseImageView {

    /**
     * No attributes are available here, so sharedConstructor is skipped and the shape and border
     * fields keep their base class defaults.
     */
    public CustomShapeImageView(Context context) {
        super(context);
    }

    private void sharedConstructor(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);

        // Without ci_shape the view is drawn as a circle.
        mShape = a.getInt(R.styleable.CustomShapeImageView_ci_shape, SHAPE_CIRCLE);

        //initial configurations
        borderColor = a.getColor(R.styleable.CustomShapeImageView_ci_border_color, Color.TRANSPARENT);
        borderWidth = a.getDimensionPixelSize(R.styleable.CustomShapeImageView_ci_border_width, 0);
        roundRadius = a.getDimensionPixelSize(R.styleable.CustomShapeImageView_ci_round_radius, 0);
        // -1 cannot come from an unset attribute, so it marks "not given" and the corner inherits
        // roundRadius below.
        leftTopRadius = a.getDimensionPixelSize(R.styleable.CustomShapeImageView_ci_left_top_radius, -1);
        if (leftTopRadius == -1) {
            leftTopRadius = roundRadius;
        }
        rightTopRadius = a.getDimensionPixelSize(R.styleable.CustomShapeImageView_ci_right_top_radius, -1);
        if (rightTopRadius == -1) {
            rightTopRadius = roundRadius;
        }
        rightBottomRadius = a.getDimensionPixelSize(R.styleable.CustomShapeImageView_ci_right_bottom_radius, -1);
        if (rightBottomRadius == -1) {
            rightBottomRadius = roundRadius;
        }
        leftBottomRadius = a.getDimensionPixelSize(R.styleable.CustomShapeImageView_ci_left_bottom_radius, -1);
        if (leftBottomRadius == -1) {
            leftBottomRadius = roundRadius;
        }
        // Defaults to true when the attribute is absent.
        onlyDrawBorder = a.getBoolean(R.styleable.CustomShapeImageView_ci_only_draw_border, true);
        // Releases the TypedArray; it must come after every read above because the array cannot be
        // used once recycled.
        a.recycle();
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructor(context, attrs);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sharedConstructor(context, attrs);
    }
}
