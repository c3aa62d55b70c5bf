/*
 * Collects the title, texts and confirm listener through chained setters; show then passes them
 * all to a new ConfirmDialog and displays it. Any field never set is passed on as null.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;

public class ConfirmDialogBuilder {
    private final Activity activity;
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    private ConfirmDialog.ConfirmListener confirmListener;

    public ConfirmDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public ConfirmDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialogBuilder setConfirmListener(ConfirmDialog.ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Each call builds and shows another dialog, so callers dismiss the one returned; setters
     * called afterwards do not reach it.
     */
    public ConfirmDialog show() {
        ConfirmDialog dialog = new ConfirmDialog(activity, title, content, confirmText, cancelText, confirmListener);
        dialog.show();
        return dialog;
    }
}
