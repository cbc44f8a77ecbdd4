package com.drabevia.android.fragment;

import android.util.Log;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseFragment;

public abstract class BaseStarEnabledFragment extends BaseFragment<DrabeViaActivity, DirtyElementEnum> implements IStarEnabledFragment {
	
	private static final String TAG = "BaseStarEnabledFragment";
	
	/**
	 * -1 is below any change time, so the first check always refreshes.
	 */
	private long timeStarsLastRefreshed = -1;
	
	/**
	 * @return true if stars were force refreshed, otherwise false
	 */
	public final boolean checkIfStarsNeedRefreshing() {
		boolean starsHaveChanged = false;
		
		//Force refresh stars if needed
		Log.d(TAG, "timeStarsLastRefreshed: " + timeStarsLastRefreshed + ", activity.getStarredItemsLastChange():" + activity.getStarredItemsLastChange() + ", " + (timeStarsLastRefreshed < activity.getStarredItemsLastChange()));
		// Refreshes only when the activity records a star change newer than the last one this
		// fragment saw.
		if(timeStarsLastRefreshed < activity.getStarredItemsLastChange()) {
			Log.d(TAG, "Refreshing stars on fragment:" + getClass().getName());
			starsHaveChanged = true;
			
			refreshDueToStarChanges();
			
			//Set current timestamp as last time they were refreshed
			timeStarsLastRefreshed = activity.getStarredItemsLastChange();
		}
		
		return starsHaveChanged;
	}
	
	/**
	 * This method is called by checkIfStarsNeedRefreshing if it detects changes in the stars
	 */
	@Override
	public abstract void refreshDueToStarChanges();
}
