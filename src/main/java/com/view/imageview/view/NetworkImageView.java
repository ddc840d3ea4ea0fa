package com.view.imageview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.view.imageview.ImageManager;

/**
 * An image view that shows an image from a URL:
 * {@code view.noDefaultLoadImage().setRoundingRadius(r).setImageWidthAndHeight(w, h).setImage(url)}.
 * Until the image arrives it shows the default loading image (a light grey fill), unless
 * {@link #noDefaultLoadImage()} was called.
 */
public class NetworkImageView extends AppCompatImageView {

    private static final int DEFAULT_LOAD_COLOR = Color.parseColor("#FFF2F3F5");

    private boolean defaultLoadImage = true;
    private int imageWidth;
    private int imageHeight;
    private int roundingRadius;
    private boolean circle;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows nothing, instead of the default loading image, while the image loads.
     */
    public NetworkImageView noDefaultLoadImage() {
        defaultLoadImage = false;
        return this;
    }

    /**
     * Decodes the image scaled down towards this size in pixels.
     */
    public NetworkImageView setImageWidthAndHeight(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        return this;
    }

    /**
     * @param radius corner radius in pixels
     */
    public NetworkImageView setRoundingRadius(int radius) {
        roundingRadius = radius;
        return this;
    }

    public NetworkImageView asCircle() {
        circle = true;
        return this;
    }

    public void setImage(String url) {
        ImageManager.getInstance().display(this, url, imageWidth, imageHeight,
                defaultLoadImage ? new ColorDrawable(DEFAULT_LOAD_COLOR) : null, this::showBitmap);
    }

    public void setImage(int resId) {
        ImageManager.getInstance().cancel(this);
        setImageResource(resId);
    }

    private void showBitmap(Bitmap bitmap) {
        if (!circle && roundingRadius <= 0) {
            setImageBitmap(bitmap);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        if (circle) {
            drawable.setCircular(true);
        } else {
            drawable.setCornerRadius(roundingRadius);
        }
        setImageDrawable(drawable);
    }
}
