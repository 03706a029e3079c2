/*
 * Turns the two server URLs kept in PreferencesUtil into a stored lock-screen config.
 * getPlacementId tries each server in turn through fetch and saves the first body that arrives. It
 * then wakes the PolicyInterface held in LockScreen.policyInterface when PreferencesUtil judges
 * the config valid. It shares state only through those preferences and that static listener.
 */
package net.prirovik.lockscreen;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the lock-check config from the stored servers. It blocks, so callers run it off the main
 * thread.
 */
public class LockScreenController {
	private static final String TAG = "lockscreen";
	private final Context context;

	public LockScreenController(Context context) {
		this.context = context;
	}

	/**
	 * GETs server 1, and server 2 when that fails, and stores the body as the lock-screen config. A
	 * valid config is then offered to the policy listener, if one is set. Returns the body, or null
	 * when both servers fail; the stored config is then left as it was.
	 */
	public String getPlacementId() {
		PreferencesUtil util = PreferencesUtil.getInstance(context);
		String config = fetch(util.getServer1());
		if (config == null) {
			config = fetch(util.getServer2());
		}
		if (config == null) {
			return null;
		}
		// Stored even when it is not valid, as with a {"result":false} body, so an earlier valid
		// config is overwritten.
		util.setLockScreenConfig(config);
		PolicyInterface policyInterface = LockScreen.policyInterface;
		if (util.isLockScreenConfigValid() && policyInterface != null) {
			policyInterface.onPolicy();
		}
		return config;
	}

	private static String fetch(String server) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(server).openConnection();
			// A dead server costs up to 10 s to connect before server 2 is tried, and a stalled
			// read up to 10 s more.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The whole body is decoded at once, so a multibyte UTF-8 character split across two
			// 4096-byte reads still decodes correctly.
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.w(TAG, "lock check failed at " + server + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
