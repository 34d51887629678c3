package com.telvolio.webapp.utils;

import android.content.Context;

public class ResourcesUtil {
    /**
     * Returns 0 when no mipmap has that name.
     */
    public static int getMipmapId(Context context, String name) {
        // The name has no extension or folder prefix, and only this app's own package is searched.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
