/*
 * Wraps one ProgressDialog, shared through a static field by every instance, which is shown during
 * long operations and dismissed afterwards.
 */
package com.eldevan.gstc.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 增加progress对话框的应用场景，用于耗时操作时显示，其可以减少耗时操作时等待时间的体验度
 *
 */
public class CommonProgressDialog {
    private Context mContext;
    /**
     * Static, so a dialog created through one instance is the one later instances show and
     * dismiss.
     */
    private static ProgressDialog commonProgressDialog;

    public CommonProgressDialog(Context context) {
        this.mContext = context;
        // Only an existing dialog is dismissed and rebuilt on this context; when none exists,
        // creation waits for showProgressDialog.
        if (commonProgressDialog != null) {
            commonProgressDialog.dismiss();
            commonProgressDialog = new ProgressDialog(mContext);
        }
    }

    /**
     * 显示progress
     *
     * @param meg
     */
    public void showProgressDialog(String meg) {
        // The message and touch-outside setting are applied only when this method creates the
        // dialog; an existing dialog is shown as it is.
        if (commonProgressDialog == null) {
            commonProgressDialog = new ProgressDialog(mContext);
            commonProgressDialog.setMessage(meg);
            commonProgressDialog.setCanceledOnTouchOutside(false);

        }
        commonProgressDialog.show();

    }

    /**
     * 关闭progress
     */
    public void closeProgressDialog() {
        if (commonProgressDialog != null)
            commonProgressDialog.dismiss();
    }

}
