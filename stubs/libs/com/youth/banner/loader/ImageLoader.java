/*
 * Stand-in for the unserved youth banner library (com.youth.banner): only the members that the
 * project's live code calls, written from those callers.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes the view of one page and shows the page's image in it.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, View imageView);

    public View createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
