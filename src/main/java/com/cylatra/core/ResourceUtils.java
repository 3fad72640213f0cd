/*
 * Returns the string resource resId through the given Context's getString.
 */
package com.cylatra.core;

import android.content.Context;

public class ResourceUtils {
	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}
}
