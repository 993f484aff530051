/*
 * Shows a remote image. setImageUrl records the url as the current one, tells the listener the
 * request started, and asks an ImageLoaderWrapper for the bitmap. The callback compares the url it
 * was made for with the field url, so only the newest request can set the drawable or report
 * success or failure.
 */
package com.fentazo.auctions.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fentazo.auctions.util.ImageLoaderWrapper;

/**
 * An image view that shows the image at a url, loaded through the app's image loader, and tells
 * its listener when the request starts, succeeds or fails.
 */
public class NetworkImageView extends AppCompatImageView {

    public interface Listener {
        void onImageRequestStarted(NetworkImageView view);

        void onImageRequestSuccess(NetworkImageView view, android.graphics.drawable.Drawable drawable);

        void onImageRequestError(NetworkImageView view);
    }

    public Listener listener;
    /** The url last asked for; a late answer for an older url is dropped. */
    public String url;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setImageUrl(final String url, ImageLoaderWrapper imageLoader) {
        // Set before the load starts, so a callback that answers at once already matches.
        this.url = url;
        if (listener != null) {
            listener.onImageRequestStarted(this);
        }
        imageLoader.load(url, new ImageLoaderWrapper.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // Example: setImageUrl("a") then setImageUrl("b"); if the bitmap for "a" arrives
                // last, it is ignored and "b" stays shown.
                if (!url.equals(NetworkImageView.this.url)) {
                    return;
                }
                // The bitmap is wrapped with this view's resources, and the same drawable that is
                // shown is handed to the listener.
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                setImageDrawable(drawable);
                if (listener != null) {
                    listener.onImageRequestSuccess(NetworkImageView.this, drawable);
                }
            }

            @Override
            public void onError(Exception error) {
                // A failure for an older url is dropped the same way, so it cannot report an error
                // over a newer image.
                if (url.equals(NetworkImageView.this.url) && listener != null) {
                    listener.onImageRequestError(NetworkImageView.this);
                }
            }
        });
    }
}
