/*
 * Linear layout that, on every layout pass, gives each collected descendant a state-coloured
 * background with rounded corners, rounding only the corners the view shares with this layout's
 * edges. The constructor resolves four corner radii, each falling back to a shared radius, and two
 * colour lists. onLayout gathers descendants through getAllChildren and finds each one's rectangle
 * in this layout's coordinates through the getRelative helpers. It then builds a state-list
 * drawable per view, so backgrounds set elsewhere on those views are replaced whenever layout runs
 * again.
 */
package com.drabevia.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabevia.android.R;

import java.util.HashSet;
import java.util.Set;

public class RoundedMenuLayout extends LinearLayout {

	private float cornerRadius;
	private float cornerRadiusLeftTop;
	private float cornerRadiusRightTop;
	private float cornerRadiusRightBottom;
	private float cornerRadiusLeftBottom;
	
	// Basic color scheme
	int defaultColor = android.R.color.transparent;

	/**
	 * Order matters: a StateListDrawable uses the first matching entry, so checked beats pressed
	 * and the trailing empty set matches any state.
	 */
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
	 * Paired index by index with statesValues.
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

	/**
	 * Used instead of backgroundStates for views tagged with the tag_social_bg string; starts as
	 * the same fallback list.
	 */
	private ColorStateList extraBackgroundStates = new ColorStateList(
			statesValues, 
			coloursValues
			);
	
	public RoundedMenuLayout(Context context) {
		this(context, null);
	}

	public RoundedMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.roundedLayoutStyle);
	}

	public RoundedMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// a style set in the layout overrides the default style
		if (attrs != null) {
			int attrStyle = attrs.getStyleAttribute();
			if (attrStyle != 0) {
				defStyle = attrStyle;
			}
		}

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedMenuLayout, defStyle, 0);
		
		try {
			// overall radius, then per-corner radii falling back to it when unset
			cornerRadius = ta.getDimension(R.styleable.RoundedMenuLayout_cornerRadius, 0);
			// getDimension returns the -1 default only when the attribute is unset, so any set
			// value, even 0, overrides cornerRadius: with cornerRadius 12 and only
			// cornerRadiusLeftTop set to 0, that corner is square and the other three use 12.
			float cornerRadiusTmp = ta.getDimension(R.styleable.RoundedMenuLayout_cornerRadiusLeftTop, -1);
			if (cornerRadiusTmp > -1) {
				cornerRadiusLeftTop = cornerRadiusTmp;
			} else {
				cornerRadiusLeftTop = cornerRadius;
			}
			cornerRadiusTmp = ta.getDimension(R.styleable.RoundedMenuLayout_cornerRadiusRightTop, -1);
			if (cornerRadiusTmp > -1) {
				cornerRadiusRightTop = cornerRadiusTmp;
			} else {
				cornerRadiusRightTop = cornerRadius;
			}
			cornerRadiusTmp = ta.getDimension(R.styleable.RoundedMenuLayout_cornerRadiusRightBottom, -1);
			if (cornerRadiusTmp > -1) {
				cornerRadiusRightBottom = cornerRadiusTmp;
			} else {
				cornerRadiusRightBottom = cornerRadius;
			}
			cornerRadiusTmp = ta.getDimension(R.styleable.RoundedMenuLayout_cornerRadiusLeftBottom, -1);
			if (cornerRadiusTmp > -1) {
				cornerRadiusLeftBottom = cornerRadiusTmp;
			} else {
				cornerRadiusLeftBottom = cornerRadius;
			}
			// get the list of background colours
			ColorStateList backgroundStates = ta.getColorStateList(R.styleable.RoundedMenuLayout_backgroundColors);
			if (backgroundStates != null) {
				this.backgroundStates = backgroundStates;
			}
			
			ColorStateList extraBackgroundStates = ta.getColorStateList(R.styleable.RoundedMenuLayout_extraBackgroundColors);
			if (extraBackgroundStates != null) {
				this.extraBackgroundStates = extraBackgroundStates;
			}
		} finally {
			ta.recycle();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		Rect parentRect = new Rect();
		// getDrawingRect includes scroll offsets; unscrolled it spans 0,0 to width,height, the
		// same frame the child rectangles are measured in.
		getDrawingRect(parentRect);
		float [] corners = new float[]{cornerRadiusLeftTop,cornerRadiusLeftTop,
    			cornerRadiusRightTop,cornerRadiusRightTop,
    			cornerRadiusRightBottom,cornerRadiusRightBottom,
    			cornerRadiusLeftBottom,cornerRadiusLeftBottom};
	    RoundRectShape shape = new RoundRectShape(corners, null, null); 
	    StateListDrawable stateListBackgroundDrawable = new StateListDrawable();
	    for (final int[] state: statesValues) {
			ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
			int color = backgroundStates.getColorForState(state, getResources().getColor(R.color.white));
			shapeDrawable.getPaint().setColor(color);
			stateListBackgroundDrawable.addState(state, shapeDrawable);
		}
	    
	    // Runs after super.onLayout, so child positions are final when compared with the layout's
	    // edges.
	    Set<View> allChildren = getAllChildren(this);
	    for (final View v: allChildren) {
	    	Rect childrenRect = new Rect();
	    	getChildrenInParentPositionRect(v, childrenRect);
	    	
	    	// round only the corners the child shares with this layout
	    	corners = new float[]{0,0,
	    			0,0,
	    			0,0,
	    			0,0};
	    	// A corner is rounded only when both edges meeting there coincide with the layout's:
	    	// in a 300 by 200 layout, a row at 0,0,300,50 gets both top corners rounded, while its
	    	// bottom at 50 is not 200, so its bottom corners stay square.
	    	if (parentRect.left == childrenRect.left &&
	    		parentRect.top == childrenRect.top) {
	    		corners[0] = cornerRadiusLeftTop;
	    		corners[1] = cornerRadiusLeftTop;
	    	}
	    	
	    	if (parentRect.top == childrenRect.top &&
    			parentRect.right == childrenRect.right) {
	    		corners[2] = cornerRadiusRightTop;
	    		corners[3] = cornerRadiusRightTop;
	    	}
	    	
	    	if (parentRect.right == childrenRect.right &&
	    		parentRect.bottom == childrenRect.bottom) {
	    		corners[4] = cornerRadiusRightBottom;
	    		corners[5] = cornerRadiusRightBottom;
	    	}
	    	
	    	if (parentRect.bottom == childrenRect.bottom &&
	    		parentRect.left == childrenRect.left) {
	    		corners[6] = cornerRadiusLeftBottom;
	    		corners[7] = cornerRadiusLeftBottom;
	    	}
	    	
	    	RoundRectShape childrenShape = new RoundRectShape(corners, null, null); 
	    	StateListDrawable childrenStateListBackgroundDrawable = new StateListDrawable();
	    	// One shape per state set, in statesValues order so the first match wins.
	    	for (final int[] state: statesValues) {
				ShapeDrawable shapeDrawable = new ShapeDrawable(childrenShape);
				int color;
				// TextUtils.equals treats a null tag as unequal, so untagged views use
				// backgroundStates with white as fallback; tagged ones use extraBackgroundStates
				// with a separate fallback colour.
				if (TextUtils.equals((String)v.getTag(), getResources().getString(R.string.tag_social_bg))) {
					color = extraBackgroundStates.getColorForState(state, getResources().getColor(R.color.googleRed));
				} else {
					color = backgroundStates.getColorForState(state, getResources().getColor(R.color.white));
				}
				shapeDrawable.getPaint().setColor(color);
				childrenStateListBackgroundDrawable.addState(state, shapeDrawable);
			}
	    	
	    	// setBackground exists only from API 16; earlier versions use the deprecated setter.
	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    		v.setBackgroundDrawable(childrenStateListBackgroundDrawable);
			} else {
				v.setBackground(childrenStateListBackgroundDrawable);
			}			
	    }
	}
	
	/**
	 * Fills outRect with v's edges measured from this layout by summing offsets along its parent
	 * chain.
	 */
	public void getChildrenInParentPositionRect(View v, Rect outRect) {
        outRect.left    = getRelativeLeft(v);
        outRect.top     = getRelativeTop(v);
        outRect.right   = getRelativeRight(v);
        outRect.bottom  = getRelativeBottom(v);
    }	

	private int getRelativeLeft(View myView) {
		// Recursion stops at a view whose parent is this layout or the root view; otherwise the
		// parent's own left is added, so a child at left 10 inside a group at left 20 gives 30.
		if (myView.getParent() == this || myView.getParent() == myView.getRootView() )
			return myView.getLeft();
		else
			return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}

	private int getRelativeTop(View myView) {
		if (myView.getParent() == this || myView.getParent() == myView.getRootView())
			return myView.getTop();
		else
			return myView.getTop() + getRelativeTop((View) myView.getParent());
	}
	
	/**
	 * Adds the parent's relative left, not its right: right 80 inside a group at left 20 gives
	 * 100.
	 */
	private int getRelativeRight(View myView) {
		if (myView.getParent() == this || myView.getParent() == myView.getRootView())
			return myView.getRight();
		else
			return myView.getRight() + getRelativeLeft((View) myView.getParent());
	}

	private int getRelativeBottom(View myView) {
		if (myView.getParent() == this || myView.getParent() == myView.getRootView())
			return myView.getBottom();
		else
			return myView.getBottom() + getRelativeTop((View) myView.getParent());
	}	
	
	/**
	 * Collects leaf views that are not GONE plus every nested ViewGroup with at least one child,
	 * excluding this layout; nested groups are added whatever their visibility. HashSet order does
	 * not matter because each view's background is computed on its own.
	 */
	private Set<View> getAllChildren(View v) {

	    if (!(v instanceof ViewGroup)) {
	        Set<View> views = new HashSet<>();
	        if (v.getVisibility() != View.GONE) {
	        	views.add(v);
	        }
	        return views;
	    }

	    Set<View> result = new HashSet<>();

	    ViewGroup viewGroup = (ViewGroup) v;
	    for (int i = 0; i < viewGroup.getChildCount(); i++) {

	        View child = viewGroup.getChildAt(i);

	        Set<View> views = new HashSet<>();
	        // The group is added once per child; the set keeps a single copy.
	        if (v != this) {
	        	views.add(v);
	        }
	        views.addAll(getAllChildren(child));

	        result.addAll(views);
	    }
	    return result;
	}
}
