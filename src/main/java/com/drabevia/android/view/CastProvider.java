/*
 * An action-bar provider that shows a cast icon and keeps it in step with the activity's cast
 * manager. It registers itself as a listener when constructed. Its state and device callbacks
 * redraw the icon and ask the menu item to re-check visibility. A tap opens either a state dialog
 * for the current connection or a chooser dialog. The item is visible only when a connection
 * exists or devices are available, and only while no search view is shown.
 */
package com.drabevia.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ActionProvider;
import android.view.View;
import android.widget.ImageView;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.cast.BaseCastConnection;
import com.drabevia.android.cast.CastManager;
import com.drabevia.android.dialog.CastChooserDialogFragment;
import com.drabevia.android.dialog.CastStateDialogFragment;
import com.drabevia.android.util.backstack.FragmentInitializing;

import java.util.List;

public class CastProvider extends ActionProvider implements CastManager.CastChangesListener
{
	private final DrabeViaActivity activity;
	private ImageView castImage;
	private boolean searchViewShown = false;

	public CastProvider(Context context)
	{
		super(context);

		// The context has to be a DrabeViaActivity or this cast throws; the provider registers
		// itself with the activity's cast manager here.
		this.activity = (DrabeViaActivity)context;
		activity.getCastManager().registerCastChangesListener(this);
		activity.setCastProvider(this);
	}

	@Override
	public View onCreateActionView()
	{
		castImage = new ImageView(activity);
		// This call comes after castImage is created, because setImageDrawableBasedOnState writes
		// to it unguarded.
		setImageDrawableBasedOnState(activity.getCastManager().getCastState());
		castImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.ensureDrawerIsClosed();

				BaseCastConnection castConnection = activity.getCastConnection();

				/* If there is an active cast connection show the cast state dialog */
				if (castConnection != null)
				{
					activity.showDialogFragment(CastStateDialogFragment.class, new FragmentInitializing<DirtyElementEnum, CastStateDialogFragment>()
					{
						@Override
						public void initialiseFragment(CastStateDialogFragment fragment)
						{
							// The connection is read again when the fragment is initialised,
							// rather than reusing the local value checked above.
							fragment.setCastConnection(activity.getCastConnection());
						}
					}, null, false);
				}
				/* or else show the cast chooser dialog */
				else
				{
					activity.showDialogFragment(CastChooserDialogFragment.class, null, null, false);
				}
			}
		});
		return castImage;
	}

	@Override
	public boolean overridesItemVisibility()
	{
		// Returning true makes the menu item take its visibility from isVisible instead of its own
		// flag.
		return true;
	}

	@Override
	public boolean isVisible()
	{
		// Example: with no connection, two devices found and no search view, the result is true;
		// once the search view is shown it becomes false, whatever the devices.
		return (activity.getCastConnection() != null || activity.getCastManager().getAvailableDevices().size() > 0) && !searchViewShown;
	}

	private void setImageDrawableBasedOnState(CastManager.CastState castState)
	{
		// While a connection object exists, the "on" icon is shown whatever state was passed in.
		if(activity.getCastConnection() == null)
		{
			switch (castState)
			{
				case DISCONNECTED:
					castImage.setImageResource(R.drawable.mr_ic_media_route_off_holo_dark);
					break;
				case CONNECTED:
					castImage.setImageResource(R.drawable.mr_ic_media_route_on_holo_dark);
					break;
				case CONNECTING:
					castImage.setImageResource(R.drawable.cast_ic_notification_connecting);
					break;
				default:
					// A state added to the enum but not listed here fails loudly instead of
					// leaving a stale icon.
					throw new RuntimeException("Not handled:" + castState);
			}
		}
		else
		{
			castImage.setImageResource(R.drawable.mr_ic_media_route_on_holo_dark);
		}

		// Animated icons must be started explicitly, or they show only their first frame.
		if (castImage.getDrawable() instanceof AnimationDrawable)
		{
			((AnimationDrawable)castImage.getDrawable()).start();
		}
	}

	@Override
	public void deviceListUpdated(List<Object> devices)
	{
		refreshVisibility();
	}

	@Override
	public void castStateHasChanged(CastManager.CastState newState)
	{
		// Callbacks can arrive before onCreateActionView has built the image.
		if (castImage != null)
		{
			setImageDrawableBasedOnState(newState);
		}
		refreshVisibility();
	}

	public void setSearchViewShown(boolean searchViewShown)
	{
		this.searchViewShown = searchViewShown;
		// The provider's visibility rule reads this flag.
		refreshVisibility();
	}
}
