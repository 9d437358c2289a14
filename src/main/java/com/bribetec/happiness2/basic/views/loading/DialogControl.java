package com.bribetec.happiness2.basic.views.loading;

import android.app.ProgressDialog;

/**
 * 用于Activity和Fragment显示等待弹窗的管理
 */
public interface DialogControl {

    /**
     * Overload without a message argument. Like the other two overloads, it returns the
     * ProgressDialog so the caller can keep a reference to it.
     */
    public ProgressDialog showWaitDialog();

    /**
     * 显示等待弹窗
     *
     * @param resid String资源ID
     * @return
     */
    public ProgressDialog showWaitDialog(int resid);

    /**
     * 显示等待弹窗
     *
     * @param message 提示消息
     * @return
     */
    public ProgressDialog showWaitDialog(String message);


    /**
     * 隐藏等待弹窗
     */
    public void hideWaitDialog();

}
