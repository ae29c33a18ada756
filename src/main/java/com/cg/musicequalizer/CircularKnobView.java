package com.cg.musicequalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A drawn knob turned by dragging around its centre. The angle runs from 0 (pointing left) over
 * the top to 180 (pointing right). It turns only after initialize().
 */
public class CircularKnobView extends View {

	public interface RotaryKnobListener {
		void onKnobChanged(int arg);
	}

	private RotaryKnobListener listener;
	private float angle;
	private boolean initialized;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularKnobView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKnobListener(RotaryKnobListener listener) {
		this.listener = listener;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = Math.max(0f, Math.min(180f, angle));
		invalidate();
	}

	/**
	 * Readies the knob to be turned, taking off a touch listener that a power-off left on it.
	 */
	public void initialize() {
		initialized = true;
		setOnTouchListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!initialized)
			return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - getWidth() * 0.5f;
			float dy = getHeight() * 0.5f - event.getY();
			float a = (float) Math.toDegrees(Math.atan2(dy, -dx));
			// Below the centre the knob stays at the nearer end.
			if (a < 0)
				a = a < -90 ? 180 : 0;
			setAngle(a);
			if (listener != null)
				listener.onKnobChanged((int) angle);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() * 0.5f, cy = getHeight() * 0.5f;
		float r = Math.min(cx, cy) * 0.9f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(initialized ? Color.rgb(0x45, 0x5a, 0x64) : Color.DKGRAY);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(Color.rgb(0xff, 0xeb, 0x3b));
		paint.setStrokeWidth(r * 0.15f);
		double rad = Math.toRadians(angle);
		canvas.drawLine(cx, cy, (float) (cx - r * Math.cos(rad)), (float) (cy - r * Math.sin(rad)), paint);
	}
}
