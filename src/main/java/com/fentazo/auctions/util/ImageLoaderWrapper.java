/*
 * Loads bitmaps over HTTP on a shared pool of two background threads and reports each result
 * through a Callback on the main thread. address turns backend paths into full URLs using the
 * server URL from RESTServerPrefs. load opens the connection, decodes the stream, and posts either
 * the bitmap or the error back.
 */
package com.fentazo.auctions.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's image loader: fetches an image url (a path is the backend's) off the main thread and hands the bitmap (or the
 * failure) back on the main thread.
 */
public class ImageLoaderWrapper {

    /** The result of one load. */
    public interface Callback {
        void onLoaded(Bitmap bitmap);

        void onError(Exception error);
    }

    private static final ImageLoaderWrapper instance = new ImageLoaderWrapper();

    /**
     * At most two downloads run at once; further loads wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ImageLoaderWrapper getImageLoader() {
        return instance;
    }

    /** The whole url of an image: the backend gives its own images as paths. */
    public static String address(String url) {
        // Example: "/images/7.jpg" becomes the server URL followed by that path, while a url with
        // a scheme comes back unchanged; a null url throws NullPointerException.
        return url.startsWith("/") ? RESTServerPrefs.getInstance().getServerURL() + url : url;
    }

    public void load(final String url, final Callback callback) {
        // Built on the main looper, so load can be called from any thread and the callback still
        // runs on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception failure = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address(url)).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // decodeStream returns null for data it cannot decode; that is reported as an
                    // error, so onLoaded never receives null.
                    if (bitmap == null) {
                        failure = new Exception("Not an image: " + url);
                    }
                } catch (Exception e) {
                    failure = e;
                }
                // The callback gets onError whenever a failure was recorded, even if a bitmap was
                // decoded before closing the stream failed.
                final Bitmap loaded = bitmap;
                final Exception error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.onError(error);
                        } else {
                            callback.onLoaded(loaded);
                        }
                    }
                });
            }
        });
    }
}
