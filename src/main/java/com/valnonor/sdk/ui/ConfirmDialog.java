/*
 * Builds a title-less dialog from the valnonor_confirm_dialog layout and fills its four text views
 * by id name; ConfirmDialogBuilder gathers the arguments and shows it.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * A title, an optional content line and two buttons: cancel closes the dialog, confirm calls the
 * listener, which dismisses the dialog itself if it means to.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirm(ConfirmDialog confirmDialog, View v);
    }

    public ConfirmDialog(Activity activity, String title, String content, String confirmText, String cancelText,
                         final ConfirmListener listener) {
        super(activity);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getLayoutId(activity, "valnonor_confirm_dialog"));
        text("tv_title", title);
        // A null or empty content hides the line, so the title stands alone above the buttons.
        text("tv_content", content).setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        text("tv_cancel", cancelText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        text("tv_confirm", confirmText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm does nothing and the dialog stays open until cancel is
                // pressed.
                if (listener != null) {
                    listener.onConfirm(ConfirmDialog.this, v);
                }
            }
        });
    }

    private TextView text(String name, String text) {
        // Returns the view, so callers can chain a visibility change or a click handler onto it.
        TextView view = (TextView) findViewById(MResource.getId(getContext(), name));
        view.setText(text);
        return view;
    }
}
