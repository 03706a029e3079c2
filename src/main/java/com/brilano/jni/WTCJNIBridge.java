/*
 * Exposes static helpers that report device, app and platform details and trigger app-level
 * actions, all working through one Context stored by initialize, which has to run before any other
 * method reads mContext. Device identity comes from getDeviceId, which prefers the Wi-Fi MAC
 * address and falls back to getUniqueDeviceId, an upper-case MD5 hex digest of the IMEI, a
 * Build-derived string and the Android ID. The other helpers query PackageManager, Build,
 * AccountManager and the lock-screen preferences. They turn booleans into 1 or 0 and return fixed
 * defaults such as "null", -1 or "" when a lookup fails. Two methods are declared native and have
 * their bodies outside Java.
 */
package com.brilano.jni;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.brilano.log.MyLog;
import com.brilano.platform.PlatformController;
import com.brilano.vegasstarcasino.R;
import com.brilano.worldtourcasino.BaseMain;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.prirovik.lockscreen.PreferencesUtil;

import org.codechimp.apprater.AppRater;

public class WTCJNIBridge {
	/**
	 * Set only by initialize and shared by every helper; getDPI casts it to Activity, so for that
	 * call it has to hold an Activity.
	 */
	private static Context mContext;
	
	private static String TAG = "SlotssagaBridge";
	/**
	 * A MAC equal to either of these placeholder values counts as unusable and sends getDeviceId
	 * to the hashed fallback.
	 */
	private static String DEFAULT_MAC_ADDRESS = "00:00:00:00:00:00";
    private static String DEFAULT_MAC_ADDRESS_2 = "02:00:00:00:00:00";

	public static void initialize(Context context) {
		mContext = context;
	}

	// Get current device mac address, falling back to a generated unique id
	// when it is unavailable or a placeholder address.
	public static String getDeviceId() {
		String macAddress;
		// check permission of android.permission.ACCESS_WIFI_STATE
		if (mContext
				.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
			// Without ACCESS_WIFI_STATE the MAC is never read, so the id is always the hashed one.
			macAddress = getUniqueDeviceId();
		} else {
			WifiManager wifi = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			// The address may come back null or as a placeholder; a placeholder falls back at
			// once, while null first goes through the retry loop below.
			macAddress = wifi.getConnectionInfo().getMacAddress();
			if (macAddress != null) {
				if (macAddress.equals(DEFAULT_MAC_ADDRESS) || macAddress.equals(DEFAULT_MAC_ADDRESS_2)) {
					macAddress = getUniqueDeviceId();
				}
			} else {
				try {
					// Keeps the original Wi-Fi state so that Wi-Fi is switched off again after the
					// retries only if it was turned on here.
					boolean wifiEnable = wifi.isWifiEnabled();
					if (!wifiEnable) {
						wifi.setWifiEnabled(true);
					}
					// Up to ten reads, each after a 1 ms sleep; a real address breaks out early,
					// while null or a placeholder keeps the loop going.
					for (int i = 0; i < 10; ++i) {
						try {
							Thread.sleep(1);
							macAddress = wifi.getConnectionInfo().getMacAddress();
							if (macAddress != null) {
								if (macAddress.equals(DEFAULT_MAC_ADDRESS) || macAddress.equals(DEFAULT_MAC_ADDRESS_2)) {
									continue;
								}
								else
									break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (!wifiEnable) {
						wifi.setWifiEnabled(false);
					}
					// For example, if all ten reads return "02:00:00:00:00:00", the value is still
					// a placeholder here and the hashed id is returned instead.
					if (macAddress == null || macAddress.equals(DEFAULT_MAC_ADDRESS) || macAddress.equals(DEFAULT_MAC_ADDRESS_2)) {
						macAddress = getUniqueDeviceId();
					}
					return macAddress;
				} catch (Exception e) {
					// Any exception, such as one from setWifiEnabled, also falls back to the
					// hashed id.
					macAddress = getUniqueDeviceId();
				}
			}
		}
		return macAddress;
	}
	
	public static String getAndroidID() {
		return Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getDevIDShort() {
		// Builds "35" followed by thirteen digits, each the last digit of a Build field's length,
		// so the result is 15 characters; for example, a BRAND of length 6 adds "6" and a MODEL of
		// length 12 adds "2".
		return "35" + (Build.BOARD.length() % 10)
				+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
				+ (Build.DEVICE.length() % 10)
				+ (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
				+ (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
				+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
				+ (Build.USER.length() % 10);
	}

	public static String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns "" only when there is no telephony service; a null from getDeviceId would show
		// up as the text "null" in getUniqueDeviceId's concatenation.
		return telephonyManager != null ? telephonyManager.getDeviceId() : "";
	}

	public static String getUniqueDeviceId() {
		String m_szLongID = getIMEI() + getDevIDShort() + getAndroidID();

		MessageDigest m = null;

		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		m.update(m_szLongID.getBytes(), 0, m_szLongID.length());

		byte p_md5Data[] = m.digest();

		String m_szUniqueID = new String();

		// Each digest byte becomes two hex digits, zero-padded below 0x10, so the 16 MD5 bytes
		// give 32 characters; for example, byte 0x0A gives "0a", upper-cased later to "0A".
		for (int i = 0; i < p_md5Data.length; i++) {
			int b = (0xFF & p_md5Data[i]);
			if (b <= 0xF)
				m_szUniqueID += "0";
			m_szUniqueID += Integer.toHexString(b);
		}

		return m_szUniqueID.toUpperCase();
	}

	static long getCacheAvailableSize() {
		return Environment.getDataDirectory().getUsableSpace();
	}

	/**
	 * Returns 1 when the path opens under the app's assets and 0 when opening throws IOException.
	 */
	static int IsFileExist(String relativePath) {
		int ret = 0;
		try {
			InputStream stream = mContext.getAssets().open(relativePath);
			stream.available();
			ret = 1;
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	static void launchRate() {
		MyLog.v(TAG, "=====================Enter launchRate(), from JNI");

		// The rating dialog is shown on the UI thread through the BaseMain instance, and any
		// exception is logged instead of reaching the caller.
		BaseMain.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AppRater.showRateDialog(mContext);
				} catch (Exception e) {
					MyLog.e("launchRate", e.toString());
				}
			}
		});
	}

	static void openAppLink() {
		PlatformController.openAppLink();
	}

	static void openURL(String url) {
		// Hands the URL to whichever activity handles ACTION_VIEW for it.
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	static String getPlatformName() {
		return PlatformController.getCurrentPlatform();
	}

	static long getSysUpTime() {
		return SystemClock.elapsedRealtime();
	}

	static String getAppHttplink() {
    	return PlatformController.getAppHttplink();
    }

    static String getAppDisplayName() {
    	PackageManager packageManager = null;
    	ApplicationInfo applicationInfo = null;
    	try {
    	    packageManager = mContext.getApplicationContext().getPackageManager();
    	    applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
    	} catch (final PackageManager.NameNotFoundException e) {}
    	return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    static int getDPI()
    {
    	// The width and height are read only for logging; the return value is the density in dots
    	// per inch.
    	Activity acty = (Activity) mContext;
    	int screenWidth = acty.getWindowManager().getDefaultDisplay().getWidth();
    	int screenHeight = acty.getWindowManager().getDefaultDisplay().getHeight();
    	MyLog.e(TAG + "  getDefaultDisplay", "screenWidth=" + screenWidth + "; screenHeight=" + screenHeight);
		DisplayMetrics dm = acty.getResources().getDisplayMetrics();
    	return dm.densityDpi;
    }

    static String getHockeyAppId()
    {
        return mContext.getString(R.string.hockey_id);
    }

    static String getPackageName()
    {
        return mContext.getPackageName();
    }

    static String getVersionName() {
        // The literal text "null" is returned when the package lookup fails.
        String s = "null";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            s = info.versionName;
        } catch (Exception e) {
        }
        return s;
    }

    static int getVersionCode() {
        // -1 signals that the version code could not be read.
        int i = -1;
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            i = info.versionCode;
        } catch (Exception e) {
        }

        return i;
    }

    static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    static String getModel() {
        return android.os.Build.MODEL;
    }

    static String getManufacturer() { return android.os.Build.MANUFACTURER; }

    static int isAppInstalled(String appId) {
        PackageInfo pInfo = null;

        try {
            pInfo = mContext.getPackageManager().getPackageInfo(appId, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pInfo = null;
            e.printStackTrace();
        }

        MyLog.i(TAG, "appId = " + appId + "  " + (pInfo == null ? 0 : 1));
        // 1 when the package manager knows appId, 0 when the lookup throws NameNotFoundException.
        return pInfo != null ? 1 : 0;
    }

    public static String getAccounts()
    {
		String encodedAccounts = "";
    	try {

    		// Check for Permission  
    		if (mContext.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)  
			{  
    			// Without GET_ACCOUNTS the result is an empty string rather than an exception.
    			return "";  
			}

    		// Get all accounts on the device
    		AccountManager manager = AccountManager.get(mContext);
    		Account[] accounts = manager.getAccounts();

    		String result = "";
    		for (Account account : accounts) {
    			// Each account is appended as "name/type;", so two accounts give "a/x;b/y;", and
    			// no accounts leave an empty string.
    			result += account.name + "/" + account.type + ";";
    		}

			// Encode the UTF-8 string with merely Base64; keep it plain if encoding fails
	    	try {
	    		// Base64.DEFAULT wraps the output with line breaks, so callers receive the encoded
	    		// text including those newlines.
	    		encodedAccounts = Base64.encodeToString(result.getBytes("UTF-8"), Base64.DEFAULT);
	    	} catch (Exception e) {
	    		encodedAccounts = result;
	    	} 
		} catch (Exception e) {
			// Any other failure while reading accounts yields an empty string.
			encodedAccounts = "";
		}

    	return encodedAccounts;
    }

    static int isLockScreenEnabled()
    {
        // Converts the stored boolean into 1 or 0 for the caller.
        return PreferencesUtil.getInstance(mContext).getLockScreenEnabled() ? 1 : 0;
    }
    
    static void setLockScreenEnabled(boolean bEnabled)
    {
        PreferencesUtil.getInstance(mContext).setLockScreenEnabled(bEnabled);
    }

    public static native void openAppByRewardKey(String key);

	public static native void setUrlParameters(String parameters);
}
