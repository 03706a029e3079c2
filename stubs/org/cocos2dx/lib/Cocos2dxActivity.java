/*
 * Stand-in for the Cocos2d-x engine's activity (a host engine, not rebuilt here): it loads the game's
 * native library named by the "android.app.lib_name" meta-data, registers itself with Cocos2dxHelper
 * and runs GL work on one background thread that plays the engine's GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		try {
			Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			System.loadLibrary(metaData.getString("android.app.lib_name"));
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		Cocos2dxHelper.init(this);
	}

	public static Context getContext() {
		return sContext;
	}

	public void runOnGLThread(Runnable runnable) {
		sGLThread.execute(runnable);
	}

	/** Called by Cocos2dxHelper.terminateProcess before the process ends. */
	public void beforeProcessTerminate() {
	}
}
