/*
 * Dialog base class that sends its first show() through DialogManager, which compares
 * getDialogPriority() with any dialog already recorded for the same activity class. On each later
 * show the dialog records itself with DialogManager, and on dismiss it removes itself. Dismiss and
 * show listeners are fanned out from one combined framework listener each, so callers can register
 * several. RxJava disposables added through addDispose are cleared by a dismiss listener set in
 * the constructor. The context is cast to Activity on show, so it has to be one.
 */
package com.zalveto.framework.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.zalveto.core.R;
import com.zalveto.framework.utils.ActivityUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends AppCompatDialog {

    /**
     * Read by DialogManager.showDialog when a dialog is already shown: 0 never replaces it, 1
     * replaces only a priority-0 dialog, and Integer.MAX_VALUE replaces any dialog. Any other
     * value leaves the shown dialog in place and this one unshown.
     */
    protected abstract int getDialogPriority();

    /**
     * Tests the event's raw screen coordinates against the view's on-screen box, counting the
     * edges as inside. For a 50x40 view at screen (100, 200), a touch at (150, 240) counts and
     * (151, 240) does not.
     */
    protected boolean isClickView(View target, MotionEvent event) {
        int[] locations = new int[2];
        target.getLocationOnScreen(locations);
        final int width = target.getMeasuredWidth();
        final int height = target.getMeasuredHeight();
        if (event.getRawX() >= locations[0] && event.getRawX() <= locations[0] + width
                && event.getRawY() >= locations[1] && event.getRawY() <= locations[1] + height) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 随机设置dialog的底部或顶部边距
     */
    protected void setDialogRandomMargin(View view, int dpUnit) {
        int[] positions = new int[2];
        positions[0] = 0;
        positions[1] = 1;
        // Each call draws two independent even choices: first the side (bottom or top), then a
        // margin of one or two dpUnit. With dpUnit 10 the result is 10 or 20 on the chosen side.
        int index = (int) (Math.random() * positions.length);
        int position = positions[index];
        int[] randomMargin = new int[2];
        randomMargin[0] = 1 * dpUnit;
        randomMargin[1] = 2 * dpUnit;
        int pi = (int) (Math.random() * randomMargin.length);
        int margin = randomMargin[pi];
        // The view's layout params must be MarginLayoutParams or this cast throws; only the chosen
        // side changes, and the other side keeps its value.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (position == 0) {
            marginLayoutParams.bottomMargin = margin;
        } else {
            marginLayoutParams.topMargin = margin;
        }
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Filled by setOnDismissListener; the combined listener calls these in add order and then
     * drops the list, so each one fires for a single dismiss only.
     */
    private List<OnDismissListener> dismissListenerList;
    private OnDismissListener inDismissListener;

    private List<OnShowListener> showListenerList;
    private OnShowListener inShowListener;

    private CompositeDisposable mCompositeDisposable;
    /**
     * Only the first show() goes through DialogManager's priority check; later calls show
     * directly.
     */
    private boolean isFirstShow=true;
    private BaseDialog baseDialog=this;

    protected Context dialogContext;

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.AlphaDialog);
    }

    public BaseDialog(@NonNull Context context, int theme) {
        super(context, theme);

        dialogContext = context;
        // Goes through the overridden setter, which also hands the combined listener to the
        // framework, so the first dismiss clears the disposables.
        setOnDismissListener(dialog -> unDispose());
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // The combined listener is handed to the framework only once. Later calls only append to
        // the list, skipping null and entries already in it by equals.
        if (inDismissListener == null) {
            initDismissListener();
            if (inDismissListener != null) {
                super.setOnDismissListener(inDismissListener);
            }
        }

        if (dismissListenerList == null) {
            dismissListenerList=new ArrayList<>();
        }

        if (listener != null && !dismissListenerList.contains(listener)) {
            dismissListenerList.add(listener);
        }
    }

    @Override
    public void show() {
        //首次显示交由DialogManager按优先级处理
        if(isFirstShow){
            isFirstShow=false;
            // DialogManager calls show() back on this dialog when it decides to display it. With
            // the flag already cleared, that call takes the else branch and shows and records the
            // dialog instead of looping.
            DialogManager.getInstance().showDialog((Activity)dialogContext,baseDialog);
        }else{
            // When ActivityUtils reports the activity as not valid, nothing is shown or recorded.
            if(ActivityUtils.isActivityValid((Activity)dialogContext)){
                super.show();
                // Recorded under the activity's class name, replacing whatever entry DialogManager
                // kept for that activity.
                DialogManager.getInstance().addDialog(dialogContext.getClass().getName(),baseDialog);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // DialogManager only removes the entry when this instance is the one recorded; otherwise
        // it logs and keeps the entry.
        DialogManager.getInstance().removeDialog(dialogContext.getClass().getName(),baseDialog);
    }

    private void initDismissListener() {
        if (inDismissListener == null) {
            inDismissListener = dialog -> {
                if (dismissListenerList !=null && dismissListenerList.size()>0) {
                    for (OnDismissListener listener: dismissListenerList) {
                        listener.onDismiss(dialog);
                    }
                    // Clearing after the loop means earlier listeners are not called on a later
                    // dismiss; a setter call after this starts a fresh list.
                    dismissListenerList.clear();
                    dismissListenerList=null;
                }

                // Show listeners are dropped on dismiss too, so showing again calls none of them
                // until new ones are added.
                if (showListenerList !=null && showListenerList.size()>0) {
                    showListenerList.clear();
                    showListenerList=null;
                }
            };
        }
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        // As with dismiss, the framework receives the combined listener once; the list is rebuilt
        // lazily if dismiss has nulled it.
        if (inShowListener == null) {
            initShowListener();
            if (inShowListener != null) {
                super.setOnShowListener(inShowListener);
            }
        }

        if (showListenerList == null) {
            showListenerList=new ArrayList<>();
        }

        if (listener != null && !showListenerList.contains(listener)) {
            showListenerList.add(listener);
        }
    }

    private void initShowListener() {
        if (inShowListener == null) {
            inShowListener = dialog -> {
                // Unlike the dismiss path, the list is kept after firing, so these listeners run
                // on every show until a dismiss.
                if (showListenerList !=null && showListenerList.size()>0) {
                    for (OnShowListener listener: showListenerList) {
                        listener.onShow(dialog);
                    }
                }
            };
        }
    }

    protected void addDispose(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        mCompositeDisposable.add(disposable);
    }

    private void unDispose() {
        if (mCompositeDisposable != null) {
            // clear() rather than dispose() keeps the container open, so disposables added after a
            // dismiss are still accepted.
            mCompositeDisposable.clear();
        }
    }

}
