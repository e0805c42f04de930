// Stand-in for ChatKit's ImageLoader (not served by any registry): how the message list loads avatar images.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
