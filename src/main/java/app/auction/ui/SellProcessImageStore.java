/*
 * Lists the files of the app-private sell_images directory under getFilesDir as an ordered map
 * from each file's Uri to the File.
 */
package app.auction.ui;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The images taken for the consignment, kept as files in the app's "sell_images" directory.
 */
public class SellProcessImageStore {

    private final File directory;

    public SellProcessImageStore(Context context) {
        directory = new File(context.getFilesDir(), "sell_images");
    }

    /**
     * The stored images by name order, each file's Uri mapped to the file.
     */
    public Map<Uri, File> getImages() {
        Map<Uri, File> images = new LinkedHashMap<>();
        // listFiles returns null when the directory does not exist or cannot be read, which yields
        // an empty map.
        File[] files = directory.listFiles();
        if (files != null) {
            // Files sort by their path string, so img10.jpg comes before img2.jpg; the
            // LinkedHashMap keeps that order.
            Arrays.sort(files);
            for (File file : files) {
                images.put(Uri.fromFile(file), file);
            }
        }
        return images;
    }
}
