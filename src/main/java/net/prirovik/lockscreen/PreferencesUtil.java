/*
 * Wraps the app's default SharedPreferences in a single shared instance, with a typed getter and
 * setter per key for flags, timestamps, server strings, the app name and a JSON config. Each
 * accessor first checks that the preferences were loaded. If they were not, it returns a fixed
 * fallback or does nothing. Setters write with commit(), which saves synchronously before
 * returning.
 */
package net.prirovik.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

public class PreferencesUtil {
	private static PreferencesUtil instance = null;

	/**
	 * Static, so it is set by the first constructor call and shared by every caller.
	 */
	private static SharedPreferences sharedPreferences = null;

	private PreferencesUtil(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The first caller's context creates the instance, and contexts passed on later calls are
	 * ignored.
	 */
	public static PreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferencesUtil(context);
		}
		return instance;
	}

	/**
	 * Reads the same lockScreenEnabled key as getLockScreenEnabled, so either setter changes both.
	 * Only the default differs: true here when the key is unset, false there.
	 */
	public boolean getSpeedChargingState() {
		if (sharedPreferences != null) {
			return sharedPreferences.getBoolean("lockScreenEnabled", true);
		}

		return true;
	}

	public boolean setSpeedChargingState(boolean state) {
		if (sharedPreferences != null) {
			// Returns commit()'s result, which is true only when the write was saved.
			return sharedPreferences.edit().putBoolean("lockScreenEnabled", state).commit();
		}

		return false;
	}

	public boolean getPowerConnected() {
		if (sharedPreferences != null) {
			// Defaults to false when the key is unset, while the fallback below returns true when
			// no preferences are loaded.
			return sharedPreferences.getBoolean("powerConnected", false);
		}

		return true;
	}

	public boolean setPowerConnected(boolean state) {
		if (sharedPreferences != null) {
			return sharedPreferences.edit().putBoolean("powerConnected", state).commit();
		}

		return false;
	}

	public long getLastSpeedChargingTime() {
		if (sharedPreferences != null) {
			return sharedPreferences.getLong("lastSpeedChargingTime", 0);
		}

		return 0;
	}

	/**
	 * Returns 0 whether or not the write happened, not the stored time.
	 */
	public long setLastSpeedChargingTime(long time) {
		if (sharedPreferences != null) {
			sharedPreferences.edit().putLong("lastSpeedChargingTime", time).commit();
		}

		return 0;
	}

	public long getLastPreloadAdTime() {
		if (sharedPreferences != null) {
			return sharedPreferences.getLong("lastPreloadAdTime", 0);
		}

		return 0;
	}

	public long setLastPreloadAdTime(long time) {
		if (sharedPreferences != null) {
			sharedPreferences.edit().putLong("lastPreloadAdTime", time).commit();
		}

		return 0;
	}

	public boolean getLockScreenEnabled() {
		if (sharedPreferences != null) {
			return sharedPreferences.getBoolean("lockScreenEnabled", false);
		}

		return false;
	}

	public void setLockScreenEnabled(boolean enabled) {
		if (sharedPreferences != null) {
			sharedPreferences.edit().putBoolean("lockScreenEnabled", enabled).commit();
		}
	}

	/**
	 * True only when the stored lsConfig parses as a JSON object whose result field reads as
	 * boolean true. A missing key, malformed JSON, or an absent or non-boolean result all leave
	 * the value false.
	 */
	public boolean isLockScreenConfigValid() {
		boolean valid = false;
		if (sharedPreferences != null) {
			String localLockScreenConfig = sharedPreferences.getString("lsConfig", null);
			if (localLockScreenConfig != null) {
				try {
					JSONObject jsonResult = new JSONObject(localLockScreenConfig);
					valid = jsonResult.getBoolean("result");
				} catch (Exception e) {
				}
			}
		}
		return valid;
	}

	public void setLockScreenConfig(String config) {
		if (sharedPreferences != null) {
			sharedPreferences.edit().putString("lsConfig", config).commit();
		}
	}

	public String getServer1() {
		if (sharedPreferences != null) {
			// Gives an empty string when the key was never written.
			return sharedPreferences.getString("lockScreenServer1", "");
		}

		return "";
	}

	public void setServer1(String server) {
		if (sharedPreferences != null) {
			sharedPreferences.edit().putString("lockScreenServer1", server).commit();
		}
	}

	public String getServer2() {
		if (sharedPreferences != null) {
			return sharedPreferences.getString("lockScreenServer2", "");
		}

		return "";
	}

	public void setServer2(String server) {
		if (sharedPreferences != null) {
			sharedPreferences.edit().putString("lockScreenServer2", server).commit();
		}
	}

	public boolean hasLSSettingShown() {
		if (sharedPreferences != null) {
			return sharedPreferences.getBoolean("LSSettingShown", false);
		}

		return false;
	}

	public void setLSSettingShown(boolean hasShown) {
		if (sharedPreferences != null) {
			sharedPreferences.edit().putBoolean("LSSettingShown", hasShown).commit();
		}
	}

	public String getAppName() {
		if (sharedPreferences != null) {
			return sharedPreferences.getString("Appname", "");
		}

		return "";
	}

	public void setAppName(String appName) {
		if (sharedPreferences != null) {
			sharedPreferences.edit().putString("Appname", appName).commit();
		}
	}

}
