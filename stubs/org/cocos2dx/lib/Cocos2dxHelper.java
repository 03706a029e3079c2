/*
 * Stand-in for the Cocos2d-x engine's helper (a host engine, not rebuilt here): it ends the process
 * as the engine does when the game quits.
 */
package org.cocos2dx.lib;

import android.os.Process;

public class Cocos2dxHelper {
	private static Cocos2dxActivity sActivity = null;

	/**
	 * Only stores the activity, while Cocos2d-x's init also sets up assets and audio.
	 */
	public static void init(Cocos2dxActivity activity) {
		sActivity = activity;
	}

	public static void terminateProcess() {
		if (sActivity != null) {
			sActivity.beforeProcessTerminate();
		}
		Process.killProcess(Process.myPid());
	}
}
