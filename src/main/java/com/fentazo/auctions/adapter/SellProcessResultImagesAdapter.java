/*
 * Feeds a grid from a list of image URIs. Each cell gets a columnWidth square, and the picture is
 * decoded from the URI's path every time a cell is bound.
 */
package com.fentazo.auctions.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Square cells of the sell process images grid, each columnWidth pixels wide.
 */
public class SellProcessResultImagesAdapter extends BaseAdapter {

    private final Context context;
    private final List<Uri> images;
    private final int columnWidth;

    public SellProcessResultImagesAdapter(Context context, List<Uri> images, int columnWidth) {
        this.context = context;
        this.images = images;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Uri getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled ImageView when one is given; any other view is replaced.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Both sides use columnWidth, so 240 gives a 240 by 240 cell, and CENTER_CROP fills it
        // without distortion.
        imageView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Decodes the whole file on every bind and works only with URIs that have a file path; a
        // file that fails to decode gives null, which leaves the cell empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
        return imageView;
    }
}
