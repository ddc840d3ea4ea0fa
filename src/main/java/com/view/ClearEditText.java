package com.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalveto.baseview.R;

/**
 * A EditText which shows a clear button while it is focused and the text is not empty.
 *
 * @see OnClearListener
 * @see #setOnClearListener(OnClearListener)
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Callback interface that notify a click event happened on the clear icon.
     */
    private OnClearListener clearListener;
    /**
     * The clear icon image.
     */
    private Drawable clearIcon;
    /**
     * <code>true</code> if current editor holds focus, otherwise <code>false</code>.
     */
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    /**
     * Set OnClearListener for click events on the clear icon.
     *
     * @param listener the listener of this editor
     */
    public void setOnClearListener(OnClearListener listener) {
        clearListener = listener;
    }

    /**
     * Listener notified when the clear icon of this editor is clicked.
     */
    public interface OnClearListener {
        /**
         * Called when a click event happened with the drawableRight of current editor,
         * before the text is cleared.
         *
         * @param currentValue the text of this editor, in case client app needs this value.
         */
        void onClear(String currentValue);
    }

    /**
     * Clears the text when the clear icon is clicked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of the compound drawables is the right one: left, top, right, bottom.
            Drawable drawableRight = getCompoundDrawables()[2];
            if (drawableRight != null) {
                // The clear icon is clicked if the touch lies between the start of the right drawable area and the right padding.
                boolean clearClicked = event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight();
                if (clearClicked) {
                    if (clearListener != null){
                        // The listener receives the text before it is cleared.
                        clearListener.onClear(getText().toString());
                    }
                    setText("");
                }
            }
        }
        // The event is still passed on, so normal cursor and focus handling continues after a
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (focused) {
            // On gaining focus the icon shows only if there is text. On losing focus it is always
            // hidden.
            setClearIconVisible(getText().length() > 0);
            return;
        }
        setClearIconVisible(false);
    }

    /**
     * Show or hide clear icon.
     *
     * @param visible if true the clear icon is shown otherwise hidden.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable drawableRight = visible ? clearIcon : null;
        // Only the right drawable is replaced; the other three are kept as they are.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawableRight, getCompoundDrawables()[3]);
    }

    /**
     * This method is called to notify you that, within s, the count characters
     * beginning at start have just replaced old text that had length before.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon follows the text only while focused, so typing into an unfocused field never
        // shows it.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    /**
     * This method is called to notify you that, within s, the count characters
     * beginning at start are about to be replaced by new text with length after.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * This method is called to notify you that, somewhere within s,
     * the text has been changed.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }

    private void initView() {
        // A right drawable set in XML is reused as the icon, otherwise the default one is loaded.
        // Bounds are required because setCompoundDrawables does not size drawables itself.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon =  getResources().getDrawable(R.mipmap.icon_edt_clean);
        }
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        // Default is invisible
        setClearIconVisible(false);
        this.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }
}
