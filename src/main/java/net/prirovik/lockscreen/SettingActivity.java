/*
 * Settings screen with a single checkbox that shows and flips the stored flag read by
 * getSpeedChargingState.
 */
package net.prirovik.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class SettingActivity extends Activity {

	private CheckBox speedChargingCheckbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appsetting);

		speedChargingCheckbox = (CheckBox) findViewById(R.id.speed_charging);
	}

	/**
	 * Sets the box from the negated stored value rather than the box's own state, then stores that
	 * same negation, so the view and the preference end up equal.
	 */
	public void speedCharging(View view) {
		boolean speedChargingState = PreferencesUtil.getInstance(this).getSpeedChargingState();
		speedChargingCheckbox.setChecked(!speedChargingState);

		PreferencesUtil.getInstance(this).setSpeedChargingState(!speedChargingState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Re-reads the flag on every start, so the box shows changes made while the screen was
		// hidden.
		boolean speedChargingState = PreferencesUtil.getInstance(this).getSpeedChargingState();
		speedChargingCheckbox.setChecked(speedChargingState);
	}

}
