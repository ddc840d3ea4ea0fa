/*
 * Groups four views (two text views, a network image and a plain view) into one object. The
 * constructor only stores them in public fields, with no checks.
 */
package com.zalveto.shop.dialog;

import android.view.View;
import android.widget.TextView;

import com.view.imageview.view.NetworkImageView;

public class DialogViewHolder {
    public TextView textView;
    public NetworkImageView networkImageView;
    public TextView dayTextView;
    public View tomorrowView;

    public DialogViewHolder(TextView textView, NetworkImageView networkImageView, TextView dayTextView, View tomorrowView) {
        this.textView = textView;
        this.networkImageView = networkImageView;
        this.dayTextView = dayTextView;
        this.tomorrowView = tomorrowView;
    }
}
