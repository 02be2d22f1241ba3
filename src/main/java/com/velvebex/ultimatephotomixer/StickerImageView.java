/*
 * An ImageView that marks selection with a 4-pixel yellow frame.
 */
package com.velvebex.ultimatephotomixer;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * A picture on the mixing screen that can be selected; the selected one shows a highlight round
 * its edge.
 */
public class StickerImageView extends ImageView {

    public StickerImageView(Context context) {
        super(context);
    }

    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            // The padding insets the image, so the yellow background shows as a frame 4 pixels
            // wide.
            setPadding(4, 4, 4, 4);
            setBackgroundColor(Color.YELLOW);
        } else {
            // Both are reset, so an unselected picture fills its bounds with no frame.
            setPadding(0, 0, 0, 0);
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
