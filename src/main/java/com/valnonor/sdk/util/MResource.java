/*
 * Turns a resource name into its id with Resources.getIdentifier against the context's own
 * package; getLayoutId and getId differ only in the resource type they ask for.
 */
package com.valnonor.sdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package, so the SDK's code needs no R class.
 */
public class MResource {

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists.
     */
    private static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
