/*
 * Base for SDK windows: the constructor inflates the subclass's layout straight into this
 * FrameLayout, and findView and setText then resolve child views by id name through MResource.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.MResource;

/**
 * A window of the SDK: inflates the layout named by getLayoutName into itself and finds its views
 * by id name.
 */
public abstract class BaseView extends FrameLayout {
    protected Activity activity;

    public BaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Runs inside the base constructor, before the subclass's fields are set, so getLayoutName
        // must return a constant and not read those fields.
        LayoutInflater.from(activity).inflate(MResource.getLayoutId(activity, getLayoutName()), this, true);
    }

    public abstract String getLayoutName();

    public View findView(String name) {
        return findViewById(MResource.getId(activity, name));
    }

    public void setText(String name, CharSequence text) {
        ((TextView) findView(name)).setText(text);
    }

    /** A failed request is told to the user; the window keeps what it shows. */
    public void handleError(Exception e) {
        e.printStackTrace();
        Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
