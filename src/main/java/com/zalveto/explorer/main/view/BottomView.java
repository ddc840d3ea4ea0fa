/*
 * Draws one bottom tab: a name with a top icon, an optional image in place of the text, and a
 * small red dot. Views are bound by ButterKnife in the constructor; configure then sets the name
 * and three icons, one per style 0, 1 and 2. setCurrentStyle picks the matching text color and
 * icon, or the image when image mode and both image ids are set. configure must run before the
 * first setCurrentStyle call for the text to be styled.
 */
package com.zalveto.explorer.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalveto.explorer.R;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.framework.utils.ScreenUtil;
import com.view.imageview.view.NetworkImageView;

/**
 * 底部Tab View XML布局
 */
public class BottomView extends RelativeLayout {
    @BindView(R.id.tv_tab_name)
    TextView tvTabName;
    @BindView(R.id.img_tab)
    NetworkImageView tabImage;
    @BindView(R.id.red_red_dot)
    View redRedDot; //小红点
    /**
     * Color resource ids set in the constructor; index n goes with style n.
     */
    private int textColor0, textColor1, textColor2; //文字颜色
    /**
     * Drawable resource ids set by configure; index n goes with style n.
     */
    private int styleIcon0, styleIcon1, styleIcon2; //Tab小图标
    private int currentColor;
    private int currentIcon;
    /**
     * Starts at -1 so the first setCurrentStyle call with 0, 1 or 2 is never skipped.
     */
    private int currentStyle = -1; //当前样式
    private String tabName; //当前Tab名字
    private boolean useImage = false;
    /**
     * Without configure, setCurrentStyle records the style but leaves the text alone, and calling
     * again with the same style returns early.
     */
    private boolean configured = false;
    private int imageDefault;
    /**
     * Image mode runs only when useImage is true and both imageDefault and imageAlt are nonzero.
     */
    private int imageAlt;

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_main_bottom_view, this, true);
        ButterKnife.bind(this);
        textColor0 = R.color.main_color;
        textColor1 = R.color.color_303741;
        textColor2 = R.color.white_80;
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * Does not reapply the current style; a later setCurrentStyle with a different style sets the
     * color and icon.
     */
    public void configure(String name, int icon0, int icon1, int icon2) {
        configured = true;
        tabName = name;
        tvTabName.setText(tabName);
        styleIcon0 = icon0;
        styleIcon1 = icon1;
        styleIcon2 = icon2;
    }

    public void setCurrentStyle(int style) {
        // Repeats of the current style are skipped, so a restyle needs a different value.
        if (currentStyle == style) return;
        this.currentStyle = style;

        if (configured){
            // A style outside 0 to 2 is recorded but keeps the previous color and icon, which are
            // then set again.
            if (style == 0) {
                currentColor = textColor0;
                currentIcon = styleIcon0;
            } else if (style == 1) {
                currentColor = textColor1;
                currentIcon = styleIcon1;
            } else if (style == 2) {
                currentColor = textColor2;
                currentIcon = styleIcon2;
            }
            if (tvTabName != null) {
                tvTabName.setTextColor(ResourceUtil.getColor(currentColor));
                applyIcon(tvTabName, currentIcon);
            }
        }

        // In image mode the text is hidden; style 2 shows imageAlt and every other style
        // imageDefault.
        if (useImage && imageAlt != 0 && imageDefault != 0){
            if (tvTabName != null){
                tvTabName.setVisibility(View.GONE);
            }
            tabImage.setVisibility(View.VISIBLE);
            if (currentStyle == 2){
                tabImage.setImage(imageAlt);
            }else{
                tabImage.setImage(imageDefault);
            }
        }
    }

    private void applyIcon(TextView tv, int icon) {
        Drawable drawable = ResourceUtil.getDrawable(icon);
        // setCompoundDrawables uses the bounds as given, so they are set to the intrinsic size
        // first or the icon would not appear at its natural size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Places the icon above the text with 3 dp padding.
        tv.setCompoundDrawables(null, drawable, null, null);
        tv.setCompoundDrawablePadding(ScreenUtil.dp2px(3));
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setRedRedDot(int visibility) {
        redRedDot.setVisibility(visibility);
    }

}
