/*
 * jump fires an implicit intent naming a page, and dip2px converts density-independent pixels to
 * pixels.
 */
package com.valnonor.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Sends the user to a page of the platform's box app ("星云乐园").
 */
public class Router {
    /** The action the box app answers; the page to open travels in EXTRA_TARGET. */
    public static final String ACTION_JUMP = "com.valnonor.box.action.JUMP";
    public static final String EXTRA_TARGET = "target";

    /**
     * Nothing here catches ActivityNotFoundException when no app answers the action.
     */
    public static void jump(Activity activity, int target) {
        Intent intent = new Intent(ACTION_JUMP);
        intent.putExtra(EXTRA_TARGET, target);
        activity.startActivity(intent);
    }

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before truncating, to round: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
