// Stand-in for ImagePreview (not served by any registry): start() shows the image full-screen in a dialog, loaded with Picasso; a tap closes it.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImagePreview {
    private Context context;
    private String image;

    /**
     * A fresh preview each time, so no Context outlives its screen.
     */
    public static ImagePreview getInstance() {
        return new ImagePreview();
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImage(String image) {
        this.image = image;
        return this;
    }

    /**
     * The stand-in has no download button.
     */
    public ImagePreview setShowDownButton(boolean show) {
        return this;
    }

    public void start() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
        Picasso.with(context).load(image).into(imageView);
        dialog.show();
    }
}
