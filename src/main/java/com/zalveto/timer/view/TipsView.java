/*
 * Vertical tip bar with a text line and a triangle image fetched from the network at construction.
 * setTitle sets the text, setTextOrientation aligns both the bar and the text, and hide detaches
 * the view from its parent.
 */
package com.zalveto.timer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalveto.timer.R;
import com.view.baseView.QkTextView;
import com.view.imageview.view.NetworkImageView;

/**
 * 类作用：计时器提示条 view
 */
public class TipsView extends LinearLayout {
    private QkTextView titleView;
    private NetworkImageView triangleImage;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_timer_tips, this);
        titleView = findViewById(R.id.tv_timer_tips);
        triangleImage = findViewById(R.id.img_timer_triangle);
        triangleImage.noDefaultLoadImage().setImage("https://assets.example/app/icon_timer_triangle.png");
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 0 aligns left and 1 aligns right; any other value changes nothing.
     */
    public void setTextOrientation(int orientation) {
        if (orientation == 0) {
            setGravity(Gravity.LEFT);
            titleView.setGravity(Gravity.LEFT);
        } else if (orientation == 1) {
            titleView.setGravity(Gravity.RIGHT);
            setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Once removed, the view must be added to a parent again before it can be shown.
     */
    public void hide() {
        setVisibility(GONE);
        ViewGroup parent = ((ViewGroup) getParent());
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
