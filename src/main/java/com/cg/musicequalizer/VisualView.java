/*
 * Keeps the last byte array it was given and redraws from it. Each pair of neighbouring samples
 * becomes one line segment, with x spread evenly across the width and y centred vertically.
 */
package com.cg.musicequalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the last captured waveform as a line across the view; each byte is one unsigned 8-bit
 * sample with 128 as silence.
 */
public class VisualView extends View {
	private byte[] mBytes;
	private float[] mPoints;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VisualView(Context context) {
		super(context);
		mPaint.setStrokeWidth(2f);
		mPaint.setColor(Color.rgb(0x00, 0xe5, 0xff));
	}

	public void updateVisualizer(byte[] bytes) {
		mBytes = bytes;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A single sample makes no segment, so nothing is drawn.
		if (mBytes == null || mBytes.length < 2)
			return;
		// The points buffer is reused while it is big enough, and grown only for a longer capture.
		if (mPoints == null || mPoints.length < mBytes.length * 4)
			mPoints = new float[mBytes.length * 4];
		int w = getWidth(), h = getHeight();
		for (int i = 0; i < mBytes.length - 1; i++) {
			mPoints[i * 4] = w * i / (float) (mBytes.length - 1);
			// Adding 128 moves the unsigned sample to a signed one around zero: 128 maps to 0 at
			// mid-height, 0 maps to -128 at the top, and 255 maps to 127 near the bottom.
			mPoints[i * 4 + 1] = h / 2f + ((byte) (mBytes[i] + 128)) * (h / 2f) / 128;
			mPoints[i * 4 + 2] = w * (i + 1) / (float) (mBytes.length - 1);
			mPoints[i * 4 + 3] = h / 2f + ((byte) (mBytes[i + 1] + 128)) * (h / 2f) / 128;
		}
		// Only the (n - 1) segments of four floats each are drawn, even if the buffer is larger.
		canvas.drawLines(mPoints, 0, (mBytes.length - 1) * 4, mPaint);
	}
}
