/*
 * Sorts the device's per-app heap limit into low or high flags once at startup, which other code
 * reads through static getters; both stay false before onCreate.
 */
package com.obviren.instasnap.app;

import android.app.ActivityManager;
import android.app.Application;

public class PhotoEditorApplication extends Application {
	static boolean lowMemory;
	static boolean highMemory;

	public static boolean isHighMemory() {
		return highMemory;
	}

	public static boolean isLowMemory() {
		return lowMemory;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ActivityManager am = ((ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE));
		int mem = am.getMemoryClass();
		// The memory class is in megabytes, so a 48 MB class sets neither flag.
		lowMemory = mem <= 32;
		highMemory = mem >= 64;
	}
}
