// Stand-in for xUtils3's ImageManager (not served by any registry): loads an image URL into an ImageView through Picasso.
package org.xutils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public final class ImageManager {

    /** An empty URL loads nothing, as in xUtils (Picasso would throw). */
    public void bind(ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Picasso.with(view.getContext()).load(url).into(view);
    }
}
