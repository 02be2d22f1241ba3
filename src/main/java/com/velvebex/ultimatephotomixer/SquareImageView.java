/*
 * An ImageView that always measures as a square whose side equals the width it was given, so its
 * height follows the column width when placed in a grid.
 */
package com.velvebex.ultimatephotomixer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // ImageView measures normally first; then only the height is replaced with the
            // measured width.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
