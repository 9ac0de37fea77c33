/*
 * Shows a string resource as a short toast.
 */
package com.evberix.escamera.dlna.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
