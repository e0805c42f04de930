/*
 * Hands the view and URL to the xUtils image loader, which fetches the image and sets it on the
 * view asynchronously.
 */
package com.syvodor.luckfind.util;

import android.widget.ImageView;

import org.xutils.x;

public class ImageViewUtil {

    /**
     * Loads the image at the URL into the view.
     */
    public static void bindImageView(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }
}
