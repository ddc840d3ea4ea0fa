/*
 * Builds a full-screen, bottom-aligned guide dialog made of a single image, sized to the screen
 * width, that closes on any tap. The layout is inflated and sized in the constructor, so the
 * dialog is ready to show once built. It reports a fixed priority to BaseDialog.
 */
package com.zalveto.explorer.dialog.user_guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalveto.explorer.R;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.utils.ScreenUtil;
import com.view.imageview.view.NetworkImageView;

/**
 * 引导弹窗
 */
public class UserGuideDialog extends BaseDialog {
    /**
     * Value returned to BaseDialog through getDialogPriority.
     */
    private static final int PRIORITY = 0;

    public UserGuideDialog(Context context) {
        super(context, R.style.black_dialog);
        initView(context);
    }

    /**
     * Runs from the constructor after super, so the style given there already applies when the
     * content view is set.
     */
    private void initView(final Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_user_guide, null);
        setContentView(contentView);
        // A tap anywhere on the inflated content closes the dialog, not only a tap outside it.
        contentView.setOnClickListener((View v) -> UserGuideDialog.this.dismiss());
        View fl_content = findViewById(R.id.fl_content);
        ViewGroup.LayoutParams contentParams = fl_content.getLayoutParams();
        // Widens the container to the full screen width; only this LayoutParams object is changed
        // and it is not set back on the view.
        contentParams.width = ScreenUtil.getScreenWidth(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        NetworkImageView imgGuide = contentView.findViewById(R.id.img_guide);
        // The cast holds only while img_guide sits directly inside a FrameLayout in
        // dialog_user_guide; another parent gives a ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imgGuide.getLayoutParams();

        int screenWidth = ScreenUtil.getScreenWidth(context);
        // 图片按 1125x726 的比例缩放到屏幕宽度
        int imgHeight = screenWidth * 726 / 1125;
        layoutParams.width = screenWidth;
        layoutParams.height = imgHeight;
        imgGuide.setLayoutParams(layoutParams);
        // The same width and height go to the image loader, and noDefaultLoadImage is called
        // before setImage.
        imgGuide.setImageWidthAndHeight(screenWidth, imgHeight).noDefaultLoadImage().setImage("https://img.example/app/icon_new_user_guide.webp");
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The window fills the screen so every tap lands on the content view's dismiss listener.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getDialogPriority() {
        return PRIORITY;
    }
}
