/*
 * Stores the running Application in a static field when it is created, for code that is handed no
 * context; the tests replace it to act as a new process.
 */
package com.galdarex.wifi_switch;

import android.app.Application;
import android.content.Context;

public class MyApp extends Application {
	// The application context, for XlinkUtils and SceneManage, which are handed none
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}
}
