/*
 * Stand-in for the AppRater library (not served by a registry as a jar): a dialog that offers to
 * rate the app; its rate button opens the app's store page, the others dismiss it.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class AppRater {
	public static void showRateDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
						dialog.dismiss();
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No, thanks", null)
				.show();
	}
}
