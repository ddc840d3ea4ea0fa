/*
 * Process-wide registry that keeps at most one displayed BaseDialog per activity class name. From
 * the priorities of the new dialog and the displayed one, it decides whether the new dialog is
 * shown, skipped or swapped in. BaseDialog.show and dismiss keep the map in step by calling
 * addDialog and removeDialog.
 */
package com.zalveto.framework.dialog;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedHashMap;

public class DialogManager {

    private static DialogManager instance=new DialogManager();

    public static DialogManager getInstance(){
        return instance;
    }

    private final String tag="DialogManager";
    private LinkedHashMap<String,BaseDialog> dialogs;

    DialogManager(){
        ensureMap();
    }

    private void ensureMap(){
        if(dialogs==null){
            dialogs=new LinkedHashMap<>();
        }
    }

    /**
     * Any previous entry for the key is removed before the new one is put, so each key maps to the
     * most recently shown dialog.
     */
    void addDialog(String classKey,BaseDialog dialog){
        ensureMap();
        BaseDialog tmp=dialogs.get(classKey);
        if(tmp!=null){
            removeDialog(classKey,tmp);
        }
        dialogs.put(classKey,dialog);

    }

    void removeDialog(String classKey,BaseDialog dialog){
        if(dialogs==null){
            return;
        }

        BaseDialog tmp=dialogs.get(classKey);
        if(tmp==null){
            return;
        }

        // Identity comparison, so a dialog dismissed after being replaced leaves its successor's
        // entry untouched.
        if(tmp==dialog){
            dialogs.remove(classKey);
        }else{
            Log.e(tag,"removeDialog: 移除的不是同一个");
        }
    }

    private BaseDialog getDialog(String classKey){
        if(dialogs==null){
            return null;
        }else{
            return dialogs.get(classKey);
        }
    }

    /**
     * 按优先级决定是否替换当前Activity中已显示的弹窗
     */
    void showDialog(Activity activity,BaseDialog toShow){
        BaseDialog oldDialog=getDialog(activity.getClass().getName());
        if(oldDialog==null){
            toShow.show();
        }else{
            if(toShow.getDialogPriority()==0){
                //优先级为0时不弹出
                return;
            }else if(toShow.getDialogPriority()==1){
                //只替换优先级为0的弹窗
                if(oldDialog.getDialogPriority()!=0){
                    return;
                }else{
                    // Dismissing first frees the key, so the new dialog's show records itself
                    // there.
                    oldDialog.dismiss();
                    toShow.show();
                }
            }else if(toShow.getDialogPriority()==Integer.MAX_VALUE){
                //最高优先级直接替换已显示的弹窗
                oldDialog.dismiss();
                toShow.show();
            }
        }
    }

}
