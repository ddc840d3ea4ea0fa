package com.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * One image request: {@code ImageLoader.with(context).resize(w, h).load(url).into(view)}, or
 * {@code .preload()} to only fill the cache, or {@code .getBitmap()} to load on the calling
 * thread. Loading is done by {@link ImageManager}.
 */
public class ImageLoader {

    private final Context context;
    private String url;
    private int width;
    private int height;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(fragment.getContext());
    }

    /**
     * Decodes the image scaled down towards this size in pixels.
     */
    public ImageLoader resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /**
     * Shows the image in the view once loaded. Call on the main thread.
     */
    public void into(ImageView view) {
        ImageManager.getInstance().display(view, url, width, height, null, view::setImageBitmap);
    }

    public void preload() {
        ImageManager.getInstance().preload(url, width, height);
    }

    /**
     * Loads the image on the calling thread (not the main thread); null when it cannot be loaded.
     */
    public Bitmap getBitmap() {
        return ImageManager.getInstance().loadBitmap(url, width, height);
    }
}
