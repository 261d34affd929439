/*
 * Stand-in for GCMRegistrar of Google's GCM client library (the push service), which no registry serves.
 * No Google service is reached: register keeps a registration id for this app on the device,
 * and getRegistrationId gives it back ("" before register).
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFS = "com.google.android.gcm";
	private static final String REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getString(REG_ID, "").length() == 0) {
			prefs.edit().putString(REG_ID, senderIds[0] + ":" + UUID.randomUUID()).commit();
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REG_ID, "");
	}
}
