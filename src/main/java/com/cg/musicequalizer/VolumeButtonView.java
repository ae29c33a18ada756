/*
 * Draws a round volume knob whose dot turns as the user drags, and reports the new angle to the
 * hosting WelcomeScreen. A touch down in the top 70% of the knob starts a drag by recording the
 * finger's angle around the center. Each move adds the change in angle to da, which stays between
 * 180 and 360 degrees and drives both the dot's rotation in onDraw and onAngleChage. setVolume
 * works the other way, turning a volume step into da.
 */
package com.cg.musicequalizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cg.fragments.WelcomeScreen;

public class VolumeButtonView extends View implements View.OnTouchListener{

	Bitmap volumeButton,volumeDot;
	float prevX,prevY;
	Context context;
	float angle=0.0f,prevAngle=0.0f;
	/**
	 * Total rotation of the dot in degrees, kept within 180..360.
	 */
	float da=0.0f;
	public VolumeButtonView(Context context) {
		super(context);
		init(context);
	}

	public VolumeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VolumeButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	void init(Context context)
	{
		this.context=context;
		volumeButton= BitmapFactory.decodeResource(getResources(), R.drawable.volume_button);
		volumeDot=BitmapFactory.decodeResource(getResources(), R.drawable.volume_dots);
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled=false;
		float deltaAngle=0.0f;
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			prevX=event.getX();
			prevY=event.getY();
			// Returning false outside the touch area means the rest of this gesture is not
			// delivered here.
			handled=isVolumePointTouched(event);
			break;
		case MotionEvent.ACTION_MOVE:
			float present_angle=getAngle(event);
			deltaAngle=present_angle-prevAngle;
			Log.i("angle", "angle is "+(da+deltaAngle));
			// A move that would leave 180..360 is dropped without updating prevAngle, so the next
			// move is measured from the last accepted angle.
			if(da+deltaAngle>=180 && da+deltaAngle<=360)
			{
				da+=deltaAngle;
				((WelcomeScreen) context).onAngleChage(da);
				invalidate();
				prevAngle=present_angle;
				prevX=event.getX();
				prevY=event.getY();
			}
			handled=true;
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(volumeButton, 0,0, null);
		canvas.save();
		canvas.rotate(da,volumeButton.getWidth()*0.5f,volumeButton.getHeight()*0.5f);
		canvas.drawBitmap(volumeDot, volumeButton.getWidth()*0.75f,volumeButton.getHeight()*0.5f,null);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view is always exactly the knob bitmap's size, whatever the parent offers.
		setMeasuredDimension(volumeButton.getWidth(), volumeButton.getHeight());
	}

	boolean isVolumePointTouched(MotionEvent event)
	{
		boolean touched=false;
		if(event.getX()>0 && event.getX()<volumeButton.getWidth() && event.getY()>0 &&event.getY()<(volumeButton.getHeight()*0.70f))
		{
			Log.i("point", "x y touched x is "+event.getX()+" y is "+event.getY());
			touched=true;
			prevAngle=getAngle(event);
		}
		else 
			touched=false;
		return touched;
	}
	
	float getAngle(MotionEvent event)
	{
		// Vector from the touch to the center; atan2 gives -180..180, so a touch straight left of
		// center gives 0 and one straight right gives 180.
		float y=volumeButton.getHeight()*0.5f-event.getY();
		float x=volumeButton.getWidth()*0.5f-event.getX();
		float angle=(float) Math.toDegrees(Math.atan2(y, x));
		return angle;
	}
	public int getCircumference() {
		// For example, a knob 200 pixels wide gives radius 100 and a circumference of 628.
		float radius=0.5f*volumeButton.getWidth();
		return (int) (2*Math.PI*radius);
	}

	public void setVolume(int dvolume)
	{
		int max=((WelcomeScreen) context).audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 180 degrees are split over max steps, e.g. max 15 gives 12 degrees per step and max 16
		// gives 11.25; full volume gives 360.
		float division=180f/max;
		da=division*dvolume+180;
		invalidate();
	}
}
