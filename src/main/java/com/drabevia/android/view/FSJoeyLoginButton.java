/*
 * Draws a login button whose background is a state-coloured shape with square top corners and
 * rounded bottom corners. While disabled, it covers itself with a tinted shape and plays a frame
 * animation centred on top. The constructor reads the radius and colour list and prepares the
 * shapes. onLayout turns these into a state-list background and sizes the overlay and animation,
 * and onDraw paints the overlay. Attach and detach start and stop the animation, and the
 * Drawable.Callback methods route its frame redraws and timing through this view's message queue.
 */
package com.drabevia.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.drabevia.android.R;

/**
 * Special effects for the login button
 */
public class FSJoeyLoginButton extends FSJoeyButton implements Drawable.Callback  {

	private float cornerRadius = 0;

	int defaultColor = android.R.color.transparent;

	// Basic color scheme
	int [][] statesValues= new int[][]{
		new int[] { 
			android.R.attr.state_checked
		}, // use a different color when checked
		new int[] { 
			android.R.attr.state_pressed
		}, // use a different color when pressed
		new int[] { 
			-android.R.attr.state_enabled
		}, // use a different color when disabled 
		new int[] { 
			android.R.attr.state_enabled
		}, // use a different color when enabled
		new int[] { } // this should be empty to make a default color
	};

	/**
	 * Paired index by index with the state sets above, so entry 0 is the checked colour and entry
	 * 4 the catch-all.
	 */
	int [] coloursValues = new int[] { 
		defaultColor, // checked
		defaultColor, // pressed
		defaultColor, // disabled
		defaultColor, // enabled
		defaultColor // default
	};

	private ColorStateList backgroundStates = new ColorStateList(
			statesValues, 
			coloursValues
			);
	
	private float [] corners;
	private RoundRectShape shape;
	private AnimationDrawable mAnim;
	private ShapeDrawable dimmendShapeDrawable;
	
	public FSJoeyLoginButton(Context context) {
		this(context, null);
	}

	public FSJoeyLoginButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.loginButtonStyle);
	}

	public FSJoeyLoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	    // a style set in the layout overrides the default style
	    if (attrs != null) {
	        int attrStyle = attrs.getStyleAttribute();
	        if (attrStyle != 0) defStyle = attrStyle;
	    }
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FSJoeyLoginButton, defStyle, 0);
		try {
			// corner radius
			cornerRadius = ta.getDimension(R.styleable.FSJoeyLoginButton_cornerRadius, 0);
			
			// get the list of background colours
			ColorStateList backgroundStates = ta.getColorStateList(R.styleable.FSJoeyLoginButton_backgroundColors);
			if (backgroundStates != null) {
				this.backgroundStates = backgroundStates;
			}
		} finally {
			ta.recycle();
		}
		
	    // RoundRectShape takes x and y radii for top-left, top-right, bottom-right and bottom-left
	    // in that order, so the four leading zeros keep the top square; with cornerRadius 8 the
	    // array is {0,0,0,0,8,8,8,8}.
	    corners = new float[]{0,0,0,0,cornerRadius,cornerRadius,cornerRadius,cornerRadius};

	    shape = new RoundRectShape(corners, null, null); 
		
		mAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.launcher_small_frame_anim);
		dimmendShapeDrawable = new ShapeDrawable(shape);
		dimmendShapeDrawable.getPaint().setColor(getResources().getColor(R.color.blue80_login));
	}

	@Override
	protected void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    // Starting on attach and stopping on detach ties the animation's callback to the window
	    // lifetime, so frame runnables are not left posted after the view leaves.
	    start();
	}

	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    stop();
	}	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Rect parentRect = new Rect();
		getDrawingRect(parentRect);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		 // one rounded shape per state, coloured from the background states
	    StateListDrawable stateListBackgroundDrawable = new StateListDrawable();
		// A StateListDrawable uses the first entry whose set matches the current state, so adding
		// in array order lets checked win over pressed, and the empty set added last matches
		// anything; white is used only when the colour list has no entry for a set.
		for (final int[] state: statesValues) {
			ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
			int color = backgroundStates.getColorForState(state, getResources().getColor(R.color.white));
			shapeDrawable.getPaint().setColor(color);
			stateListBackgroundDrawable.addState(state, shapeDrawable);
		}
		
		// setBackground exists only from API 16, so older devices take the deprecated setter.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(stateListBackgroundDrawable);
		} else {
			setBackground(stateListBackgroundDrawable);
		}
		
		// set up animation bounds
		int drawableBoundLeft = (getWidth()/2) - (mAnim.getIntrinsicWidth()/2);
		// Centres the animation by its intrinsic size: a 200 px wide button with a 48 px frame
		// gives left 100 - 24 = 76 and right 124; an odd size like 49 loses a pixel to integer
		// division.
		int drawableBoundRight = (getWidth()/2) + (mAnim.getIntrinsicWidth()/2);
		int drawableBoundTop = (getHeight()/2) - (mAnim.getIntrinsicHeight()/2);
		int drawableBoundBottom = (getHeight()/2) + (mAnim.getIntrinsicHeight()/2);
		// set up the dimmed rectangle
		mAnim.setBounds(drawableBoundLeft, drawableBoundTop, drawableBoundRight, drawableBoundBottom);
		dimmendShapeDrawable.setBounds(0, 0, getWidth(), getHeight());
	}

	public void start(){
	    // Registering this view as callback is what makes each frame change reach
	    // invalidateDrawable and scheduleDrawable below.
	    mAnim.setCallback(this);
	    mAnim.start();
	}

	public void stop(){
	    mAnim.setCallback(null);
	    mAnim.stop();
	}

	@Override
    protected synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The overlay and animation are painted only while disabled, overlay first so the
        // animation sits on top; calling start here keeps the animation running whenever the
        // button is drawn disabled.
        if (!isEnabled()) {
        	start();
    		canvas.save();
    		dimmendShapeDrawable.draw(canvas);
    		mAnim.draw(canvas);
    		canvas.restore();
        }
    }
	
	@Override
	public void invalidateDrawable(Drawable who) {
	    postInvalidate();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
	    // when is an absolute uptime and postDelayed wants a delay: a frame due at 5100 when the
	    // clock reads 5000 is posted 100 ms ahead.
	    postDelayed(what, when - SystemClock.uptimeMillis());
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
	    removeCallbacks(what);
	}
}
