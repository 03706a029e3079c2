/*
 * Stand-in for the WaveView widget library (not served by a registry as a jar): a View that fills
 * the given percentage of its height from the bottom.
 */
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
	private final Paint paint = new Paint();
	private int progress;

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF28C850);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		// A flat, still fill, where the WaveView library draws a moving wave at this level.
		canvas.drawRect(0, height - height * progress / 100f, getWidth(), height, paint);
	}
}
