/*
 * Manages fragment navigation for an activity by keeping its own deque of fragments as a back
 * stack next to the support FragmentManager, with settings for each fragment class registered up
 * front. Subclasses register every fragment class in registerFragments, which runs at the end of
 * onCreate, giving a loading style, a drawer style and a lifetime. navigateToFragment reads those
 * settings to create or reuse a fragment, hide or remove the outgoing one, append the new one to
 * the deque and commit. onBackPressed, removeSpecificFragment and closeMiniWindowFragment pop or
 * prune the deque. The deque's last element is treated as the fragment on screen and sets the
 * action bar title, icon and drawer lock state. The methods that change the deque do so while
 * holding its monitor.
 */
package com.drabevia.android.util.backstack;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BackstackFragmentActivity<ACTIVITY extends BackstackFragmentActivity<ACTIVITY, DIRTY_ELEMENT>, DIRTY_ELEMENT> extends FragmentActivity {
	
	private static final String TAG = "Backstack";
	
	private final int fragmentContainerId;
	/**
	 * A value of 0 means there is no miniwindow container: onCreate then leaves
	 * miniWindowContainer null, and registerFragment rejects any miniwindow class.
	 */
	private final int miniWindowContainerId;
	private final int actionbarTitleId;
	
	/**
	 * The tail is the fragment treated as currently shown. Navigation appends at the tail and back
	 * presses remove from it. The deque also serves as the lock for every synchronized block in
	 * this class.
	 */
	private final Deque<BackstackFragment<DIRTY_ELEMENT>> fragmentBackStack;
	/**
	 * Keyed by exact runtime class, and every lookup uses getClass(). A subclass of a registered
	 * class therefore has no entry, and reading a field of the null result throws
	 * NullPointerException.
	 */
	private final Map<Class<? extends BaseFragment>, FragmentInteraction> registeredFragments;
	
	/**
	 * Set once a miniwindow-capable class has been registered. Any later miniwindow class is
	 * rejected, so at most one can exist.
	 */
	private boolean hasMiniWindowFragment;
	
	private ViewGroup miniWindowContainer;
	/**
	 * Holds the container's full-size layout params, captured the first time a fragment shrinks
	 * into miniwindow mode so they can be restored later. Stays null until that first shrink.
	 */
	private ViewGroup.LayoutParams originalMiniWindowLayoutParams;
	
	protected ActionBar actionBar;
	protected DrawerControls drawerControls;
	
	public BackstackFragmentActivity(@IdRes final int fragmentContainerId, @IdRes final int actionbarTitleId)
	{
		// Passing 0 as the miniwindow container id turns miniwindow support off for this activity.
		this(fragmentContainerId, 0, actionbarTitleId);
	}
	
	public BackstackFragmentActivity(@IdRes final int fragmentContainerId, @IdRes final int miniWindowContainerId, @IdRes final int actionbarTitleId)
	{
		this.fragmentContainerId = fragmentContainerId;
		this.miniWindowContainerId = miniWindowContainerId;
		this.actionbarTitleId = actionbarTitleId;

		fragmentBackStack = new ArrayDeque<BackstackFragment<DIRTY_ELEMENT>>();
		registeredFragments = new HashMap<Class<? extends BaseFragment>, FragmentInteraction>();
	}
	
	protected abstract void requestActivityFeatures();
	protected abstract ActionBar initActionBar();
	protected abstract DrawerControls initDrawerControls();
	
	// Subclasses supply the layout params used when a fragment is shown as a miniwindow
	protected abstract ViewGroup.LayoutParams getMiniWindowLayoutParams();
	
	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState)
	{
		// The subclass hooks run in a fixed order. registerFragments runs last because
		// registerFragment checks miniWindowContainer, which has to be looked up first.
		super.onCreate(savedInstanceState);
		
		requestActivityFeatures();

		actionBar = initActionBar();
		
		drawerControls = initDrawerControls();
		
		if (miniWindowContainerId != 0)
		{
			miniWindowContainer = (ViewGroup) findViewById(miniWindowContainerId);
		}
		
		registerFragments();
	}
	
	@Override
	protected void onPostCreate(@Nullable final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// drawerControls may be null when the activity has no drawer, so drawer calls here are
		// guarded.
		if (drawerControls != null)
		{
			// Sync the toggle state after onRestoreInstanceState has occurred.
			drawerControls.getDrawerToggle().syncState();
		}
	}
	
	@Override
	public void onConfigurationChanged(@NonNull final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (drawerControls != null)
		{
			drawerControls.getDrawerToggle().onConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * Throws if the class is already registered. For miniwindow classes it also throws without a
	 * container, for a second miniwindow class, or for a REMOVE lifetime. The map entry is written
	 * before those miniwindow checks, so a class that fails them stays registered.
	 */
	protected final <FRAGMENT extends BaseFragment> void registerFragment(
			final Class<FRAGMENT> fragmentClass,
			final FragmentLoadingStyle fragmentLoadingStyle,
			final DrawerStyle drawerStyle,
			final FragmentManagerLifetime fragmentManagerLifetime)
	{
		if (registeredFragments.containsKey(fragmentClass))
		{
			throw new RuntimeException("The class:" + fragmentClass.getName() + " has already been registered");
		}
		registeredFragments.put(fragmentClass, new FragmentInteraction(fragmentLoadingStyle, drawerStyle, fragmentManagerLifetime));
		
		if (MiniWindowFragment.class.isAssignableFrom(fragmentClass))
		{
			if (miniWindowContainer == null)
			{
				throw new RuntimeException("Since you supplied the class:" + fragmentClass.getName() + " as miniwindow capable, you must use the correct constructor that accepts a resource id for the miniwindow container as well");
			}
			else if (hasMiniWindowFragment)
			{
				throw new RuntimeException("Since you supplied the class:" + fragmentClass.getName() + " as miniwindow capable, you must use the correct constructor that accepts a resource id for the miniwindow container as well");
			}
			else if (fragmentManagerLifetime != FragmentManagerLifetime.KEEP && fragmentManagerLifetime != FragmentManagerLifetime.KEEP_BUT_NO_BACKSTACK)
			{
				throw new RuntimeException("Since you supplied the class:" + fragmentClass.getName() + " as miniwindow capable, the FragmentManagerLifetime must be \"KEEP\" or \"KEEP_BUT_NO_BACKSTACK\"");
			}
			hasMiniWindowFragment = true;
		}
	}
	
	protected abstract void registerFragments();
	
	public final boolean isBackstackEmpty()
	{
		return fragmentBackStack.size() == 0;
	}
	
	/**
	 * Returns the deque tail, or null when the deque is empty. The cast is unchecked, so a wrong T
	 * only fails where the caller uses the result.
	 */
	@Nullable
	public final <T extends BackstackFragment<DIRTY_ELEMENT>> T getCurrentlyShownFragment()
	{
		//noinspection unchecked
		return (T) fragmentBackStack.peekLast();
	}
	
	/**
	 * This will allow the interrogation of whether a specific fragment is either
	 * already on the backstack or even displayed as a dialog
	 * @param fragmentClass - the class of the fragment to search for
	 * @return NULL if no instance is found
	 */
	@Nullable
	protected final <T extends BaseFragment> T findFragmentByClass(
			final Class<T> fragmentClass)
	{
		// The lookup works because navigateToFragment and showDialogFragment add every fragment
		// with its class name as the tag. It finds only fragments still held by the manager, so a
		// fragment already removed under the REMOVE lifetime is not found.
		final FragmentManager fragmentManager = getSupportFragmentManager();
		
		return (T) fragmentManager.findFragmentByTag(fragmentClass.getName());
	}
	
	/**
	 * Dialogs are neither registered nor put on the back stack. An instance found by tag is reused
	 * unless alwaysCreateNew is set. The initializer runs before show for a new dialog and right
	 * after lookup for a reused one. The ready listener is called in both cases.
	 */
	public final <T extends BaseDialogFragment<ACTIVITY, DIRTY_ELEMENT>> T showDialogFragment(
			@NonNull final Class<T> fragmentClass,
			@Nullable final FragmentInitializing<DIRTY_ELEMENT, T> fragmentInitializing,
			final FragmentIsReady fragmentIsReady,
			final boolean alwaysCreateNew)
	{
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final T nextFragment;
		final Fragment fragment = (alwaysCreateNew ? null : fragmentManager.findFragmentByTag(fragmentClass.getName()));
		if (fragment == null)
		{
			try
			{
				nextFragment = fragmentClass.newInstance();
			}
			catch (final Exception e)
			{
				throw new RuntimeException("Could not create instance of fragment:" + fragmentClass.getName() + ", do you have a default parameter-less public constructor?");
			}
			
			if (fragmentInitializing != null) fragmentInitializing.initialiseFragment(nextFragment);
			
			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			try
			{
				nextFragment.show(transaction, fragmentClass.getName());
				
				// Executing at once attaches the dialog before fragmentIsReady is called.
				fragmentManager.executePendingTransactions();
				
				Log.d(TAG, "Created new dialog fragment:" + fragmentClass.getName() + " as no instance was currently found in fragmentManager");
			}
			catch (final IllegalStateException e)
			{
				// The exception is swallowed, so the unshown instance is still passed to the
				// listener and returned.
				Log.e(TAG, "IllegalStateException during the dialog show method has been suppressed - app is shutting down");
			}
		}
		else
		{
			//noinspection unchecked
			nextFragment = (T) fragment;
			
			if (fragmentInitializing != null) fragmentInitializing.initialiseFragment(nextFragment);
			
			Log.d(TAG, "Re-using dialog fragment:" + fragmentClass.getName() + " that was found in fragmentManager");
		}
		if (fragmentIsReady != null) fragmentIsReady.fragmentIsReady(nextFragment);
		
		return nextFragment;
	}
	
	/**
	 * Example: A (SINGLE_INSTANCE, KEEP) is on top and the caller navigates to B (ALWAYS_NEW). A
	 * is hidden, a new B is added with its class name as tag, and the deque goes from [A] to [A,
	 * B].
	 */
	public final <T extends BaseFragment> T navigateToFragment(
			@NonNull final Class<T> fragmentClass,
			@Nullable final FragmentInitializing fragmentInitializing,
			final FragmentIsReady fragmentIsReady)
	{
		synchronized (fragmentBackStack)
		{
			final BackstackFragment<DIRTY_ELEMENT> currentFragment = getCurrentlyShownFragment();
			final FragmentInteraction currentFragmentInteraction;
			// When the top entry is not a BaseFragment there are no settings for it, so the
			// outgoing fragment is neither hidden nor removed below.
			if (currentFragment == null || !(currentFragment instanceof BaseFragment)) currentFragmentInteraction = null;
			else
			{
				currentFragmentInteraction = registeredFragments.get(currentFragment.getClass());
				
				// Navigating to the SINGLE_INSTANCE class already on top makes no transaction. The
				// action bar is refreshed and the ready listener is called, but
				// fragmentInitializing is not.
				if (fragmentClass == currentFragment.getClass() && currentFragmentInteraction.fragmentLoadingStyle == FragmentLoadingStyle.SINGLE_INSTANCE)
				{
					updateActionBarTitleAndImage((BaseFragment) currentFragment);
					Log.w(TAG, "Cancelled navigation to the SINGLE_INSTANCE fragment:" + currentFragment.getClass().getName() + " because it is already on screen.  Check why navigation is trying to re-navigate.....");
					if (fragmentIsReady != null) fragmentIsReady.fragmentIsReady(currentFragment);
					return (T) currentFragment;
				}
			}
			
			final FragmentInteraction nextFragmentInteraction = registeredFragments.get(fragmentClass);
			if (nextFragmentInteraction == null)
			{
				throw new RuntimeException("The class:" + fragmentClass.getName() + " has not been registered for use with the backstack manager, have you called registerFragment() ?");
			}

			final FragmentManager fragmentManager = getSupportFragmentManager();

			{
				final boolean fragmentIsNew;
				T nextFragment;
				switch (nextFragmentInteraction.fragmentLoadingStyle)
				{
					case SINGLE_INSTANCE:
						// The instance is looked up in the fragment manager, not the deque. This
						// can bring back a hidden fragment that sits deeper in the deque, or one a
						// KEEP_BUT_NO_BACKSTACK lifetime already dropped from it.
						nextFragment = findFragmentByClass(fragmentClass);
						if (nextFragment == null)
						{
							try
							{
								nextFragment = fragmentClass.newInstance();
							}
							catch (final Exception e)
							{
								throw new RuntimeException("Could not create instance of fragment:" + fragmentClass.getName() + ", do you have a default parameter-less public constructor?");
							}
							fragmentIsNew = true;
							
							Log.d(TAG, "Created new fragment:" + fragmentClass.getName() + " as no instance was currently found in fragmentManager");
						}
						else
						{
							fragmentIsNew = false;
							
							Log.d(TAG, "Re-using fragment:" + fragmentClass.getName() + " that was found in fragmentManager");
						}
						break;
					
					case ALWAYS_NEW:
						try
						{
							nextFragment = fragmentClass.newInstance();
						}
						catch (final Exception e)
						{
							throw new RuntimeException("Could not create instance of fragment:" + fragmentClass.getName() + ", do you have a default parameter-less public constructor?");
						}
						fragmentIsNew = true;
						
						Log.d(TAG, "Created new fragment:" + fragmentClass.getName() + " as it's instance type was set to ALWAYS_NEW");
						break;
					
					default:
						throw new RuntimeException("Unhandled fragmentLoadingStyle:" + nextFragmentInteraction.fragmentLoadingStyle);
				}

				final FragmentTransaction transaction = fragmentManager.beginTransaction();

				// We remove or hide the existing fragment
				if (currentFragmentInteraction != null)
				{
					// This runs before the tail check further down. A KEEP_BUT_NO_BACKSTACK or
					// REMOVE lifetime drops the outgoing fragment from the deque here, so that
					// check then sees the entry beneath it.
					changeFragmentDueToLifetime(transaction, currentFragment, currentFragmentInteraction);
				}

				// We allow the fragment to be initialised and populated with data
				if (fragmentInitializing != null) fragmentInitializing.initialiseFragment(nextFragment);

				// If the new fragment does not already exist, we create it and add it to the back stack, otherwise we just show the existing fragment
				if (fragmentIsNew)
				{
					if (nextFragment instanceof MiniWindowFragment)
					{
						transaction.add(miniWindowContainerId, nextFragment, fragmentClass.getName());
						Log.d(TAG, "Added newly created fragment to miniwindow container:" + fragmentClass.getName());
						
						miniWindowContainer.setVisibility(View.VISIBLE);
						// If an earlier fragment shrank the container, its full-size params are
						// put back before the new miniwindow fragment is shown.
						if (originalMiniWindowLayoutParams != null) miniWindowContainer.setLayoutParams(originalMiniWindowLayoutParams);
					}
					else
					{
						transaction.add(fragmentContainerId, nextFragment, fragmentClass.getName());
						Log.d(TAG, "Added newly created fragment to fragment container:" + fragmentClass.getName());
					}
				}
				else
				{
					showExistingFragment(transaction, nextFragment);
				}

				// A single instance fragment that is already last on the back stack is not added again
				if (nextFragmentInteraction.fragmentLoadingStyle == FragmentLoadingStyle.SINGLE_INSTANCE &&
						fragmentBackStack.size() > 0 &&
						//noinspection ObjectEquality
						fragmentBackStack.peekLast().getClass() == fragmentClass)
				{
					Log.d(TAG, "Single instance fragment was found last in the back stack, so it is not being re-added again");
				}
				else
				{
					fragmentBackStack.add(nextFragment);
				}

				try
				{
					// Executing right after the commit attaches the fragment before the action bar
					// reads its title and before the hooks run. If the commit throws, the deque
					// has already been changed.
					transaction.commit();
					fragmentManager.executePendingTransactions();
				}
				catch (final IllegalStateException e)
				{
					Log.e(TAG, "IllegalStateException during the commit method has been suppressed - app is shutting down");
				}
				updateActionBarTitleAndImage(nextFragment);

				fragmentIsNowBeingShown(nextFragment, fragmentIsNew);

				// Call a listener if passed in as a parameter
				if (fragmentIsReady != null) fragmentIsReady.fragmentIsReady(nextFragment);

				return nextFragment;
			}
		}
	}
	
	/**
	 * Called after each commit that brings a fragment to the front. fragmentIsNew is true only
	 * when navigateToFragment created the instance; the back-press and removal paths pass false.
	 */
	protected <T extends BaseFragment> void fragmentIsNowBeingShown(final T focusedFragment, final boolean fragmentIsNew)
	{
		// Hook for subclasses
	}
	
	/**
	 * Adds a show to the caller's transaction. For a miniwindow fragment that is currently
	 * windowed, it also restores the container's full-size params saved when the fragment shrank.
	 * fragmentIsBeingDisplayedInternal(FOCUSED) is called on every miniwindow fragment shown here,
	 * windowed or not.
	 */
	private <T extends BaseFragment> void showExistingFragment(
			final FragmentTransaction transaction,
			final T fragment)
	{
		if (fragment instanceof MiniWindowFragment)
		{
			final MiniWindowFragment miniWindowFragment = (MiniWindowFragment) fragment;

			if (miniWindowFragment.isCurrentlyShownWindowed())
			{
				miniWindowFragment.setCurrentlyShownWindowed(false);
				miniWindowContainer.setLayoutParams(originalMiniWindowLayoutParams);
				miniWindowContainer.setVisibility(View.VISIBLE);
			}

			miniWindowFragment.fragmentIsBeingDisplayedInternal(FragmentDisplayReasonEnum.FOCUSED);
		}

		transaction.show(fragment);

		Log.d(TAG, "Showing existing fragment:" + fragment.getClass().getName());
	}
	
	/**
	 * Applies the outgoing fragment's lifetime. KEEP hides it, or shrinks it into miniwindow mode
	 * when it can go miniwindow. KEEP_BUT_NO_BACKSTACK does the same and also drops it from the
	 * deque. REMOVE drops it from both the deque and the manager. Deque changes happen at once;
	 * manager changes wait for the caller's commit.
	 */
	private void changeFragmentDueToLifetime(
			final FragmentTransaction transaction,
			final BackstackFragment<DIRTY_ELEMENT> fragment,
			final FragmentInteraction currentFragmentInteraction)
	{
		switch (currentFragmentInteraction.fragmentManagerLifetime)
		{
			case KEEP:
			case KEEP_BUT_NO_BACKSTACK:
				if (fragment instanceof MiniWindowFragment
						&& ((MiniWindowFragment) fragment).canGoMiniWindow())
				{
					final MiniWindowFragment miniWindowFragment = (MiniWindowFragment) fragment;
					
					// Captured only once, so a later shrink cannot overwrite the full-size params
					// with miniwindow params.
					if (originalMiniWindowLayoutParams == null) originalMiniWindowLayoutParams = miniWindowContainer.getLayoutParams();
					
					// The miniwindow fragment is not hidden. Its container is resized and stays
					// visible while the next fragment is shown.
					miniWindowContainer.setLayoutParams(getMiniWindowLayoutParams());
					miniWindowFragment.setCurrentlyShownWindowed(true);
					Log.d(TAG, "Fragment:" + fragment.getClass().getName()
							+ " is now in miniwindow mode - "
							+ miniWindowContainer.getLayoutParams().width + "x" + miniWindowContainer.getLayoutParams().height
							+ ", measured:" + miniWindowContainer.getMeasuredWidth() + "x" + miniWindowContainer.getMeasuredHeight());
				}
				else
				{
					transaction.hide((Fragment) fragment);
					Log.d(TAG, "Fragment:" + fragment.getClass().getName() + " has been hidden");
				}
				if (currentFragmentInteraction.fragmentManagerLifetime == FragmentManagerLifetime.KEEP_BUT_NO_BACKSTACK)
				{
					fragmentBackStack.remove(fragment);
					Log.d(TAG, "Fragment:" + fragment.getClass().getName() + " has been removed from the backstack, although kept by fragment manager");
				}
				break;
			
			case REMOVE:
				transaction.remove((Fragment) fragment);
				fragmentBackStack.remove(fragment);
				Log.d(TAG, "Fragment:" + fragment.getClass().getName() + " has been removed");
				break;
			
			default:
				throw new RuntimeException("Unhandled fragmentManagerLifetime:" + currentFragmentInteraction.fragmentManagerLifetime);
		}
	}
	
	/**
	 * Logs the fragments in the manager, then the deque from tail to head, so entry 1 is the
	 * current fragment. The cast on each manager fragment assumes all of them are
	 * BackstackFragments and throws ClassCastException otherwise.
	 */
	protected final void debugBackstack()
	{
		synchronized (fragmentBackStack)
		{
			int managedFragmentCount = 0;
			String fragmentDebug = "";
			final FragmentManager fragmentManager = getSupportFragmentManager();
			final List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null)
			{
				for (final Fragment fragment : fragments)
				{
					if (fragment == null) continue;
					
					managedFragmentCount++;
					final BackstackFragment<DIRTY_ELEMENT> fragmentFound = (BackstackFragment) fragment;
					fragmentDebug += "\n    [" + fragmentFound.getClass().getName() + "]";
				}
			}
			fragmentDebug = "There are now " + managedFragmentCount + " fragment(s) managed by the fragmentManager:-" + fragmentDebug;
			
			fragmentDebug += "\nThe back stack looks like:-";
			// Listed from the most recently added fragment downwards
			final Iterator<BackstackFragment<DIRTY_ELEMENT>> backStackFragments = fragmentBackStack.descendingIterator();
			int backstackPosition = 1;
			while (backStackFragments.hasNext())
			{
				final BackstackFragment<DIRTY_ELEMENT> fragmentFound = backStackFragments.next();
				fragmentDebug += "\n    " + backstackPosition + ". " + fragmentFound.getClass().getName();
				backstackPosition++;
			}
			
			Log.d(TAG, fragmentDebug);
		}
	}
	
	<ACTIVITY extends BackstackFragmentActivity> void closeMiniWindowFragment(final MiniWindowFragment fragment, final boolean alwaysRemove)
	{
		// alwaysRemove takes the fragment out of the manager even under a keep lifetime. KEEP
		// leaves the deque entry, while the other lifetimes drop it. The container is set to GONE
		// after the transaction. executePendingTransactions sits outside the try, so it runs even
		// after a suppressed commit failure.
		synchronized (fragmentBackStack)
		{
			final FragmentManager fragmentManager = getSupportFragmentManager();
			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			
			final FragmentInteraction fragmentInteraction = registeredFragments.get(fragment.getClass());
			switch (fragmentInteraction.fragmentManagerLifetime)
			{
				case KEEP:
					if (alwaysRemove) transaction.remove(fragment);
					else transaction.hide(fragment);
					Log.d(TAG, "Fragment:" + fragment.getClass().getName() + " has been hidden");
					break;
				
				case KEEP_BUT_NO_BACKSTACK:
					if (alwaysRemove)
					{
						transaction.remove(fragment);
					}
					else
					{
						transaction.hide(fragment);
					}
					fragmentBackStack.remove(fragment);
					Log.d(TAG, "Fragment:" + fragment.getClass().getName() + " has been hidden and also removed from backstack");
					break;
				
				case REMOVE:
					transaction.remove(fragment);
					fragmentBackStack.remove(fragment);
					Log.d(TAG, "Fragment:" + fragment.getClass().getName() + " has been removed");
					break;
				
				default:
					throw new RuntimeException("Unhandled fragmentManagerLifetime:" + fragmentInteraction.fragmentManagerLifetime);
			}
			try
			{
				transaction.commit();
			}
			catch (final IllegalStateException e)
			{
				Log.e(TAG, "IllegalStateException during the commit method has been suppressed - app is shutting down");
			}
			
			fragmentManager.executePendingTransactions();
			
			miniWindowContainer.setVisibility(View.GONE);
		}
	}
	
	void removeSpecificFragment(final BaseFragment fragment)
	{
		final boolean removingCurrentlyShownFragment;
		
		synchronized (fragmentBackStack)
		{
			// This has to be worked out before the deque changes, because afterwards the tail is a
			// different fragment.
			removingCurrentlyShownFragment = (fragment == getCurrentlyShownFragment());
			Log.d(TAG, "Removing specific fragment:" + fragment + ", currently shown:" + removingCurrentlyShownFragment);
			final FragmentManager fragmentManager = getSupportFragmentManager();
			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			
			final FragmentInteraction interaction = registeredFragments.get(fragment.getClass());
			
			transaction.remove(fragment);
			while (fragmentBackStack.remove(fragment)) Log.d(TAG, "\tremoved 1 reference");
			
			// Logged before the commit, so the manager listing still includes the fragment being
			// removed.
			debugBackstack();
			
			// When a fragment that is not on top is removed, the removal is committed on its own,
			// without showing another fragment.
			if (removingCurrentlyShownFragment)
			{
				final BackstackFragment<DIRTY_ELEMENT> fragmentToShow = getCurrentlyShownFragment();
				if (fragmentToShow == null)
				{
					Log.w(TAG, "Unexpected scenario where a specific fragment was asked to close leaving nothing left in the fragment back stack, so the app has closed");
					// No fragment is left to show, so the activity finishes.
					finish();
				}
				else
				{
					// The next fragment is shown in the same transaction as the removal, so the
					// change happens in one step.
					if (fragmentToShow instanceof BaseFragment) showExistingFragment(transaction, (BaseFragment) fragmentToShow);

					try
					{
						transaction.commit();
					}
					catch (final IllegalStateException e)
					{
						Log.e(TAG, "IllegalStateException during the commit method has been suppressed - app is shutting down");
					}

					fragmentManager.executePendingTransactions();
					
					if (fragmentToShow instanceof BaseFragment)
					{
						updateActionBarTitleAndImage((BaseFragment) fragmentToShow);
						fragmentIsNowBeingShown((BaseFragment) fragmentToShow, false);
					}
				}
			}
			else
			{
				try
				{
					transaction.commit();
				}
				catch (final IllegalStateException e)
				{
					Log.e(TAG, "IllegalStateException during the commit method has been suppressed - app is shutting down");
				}

				fragmentManager.executePendingTransactions();
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// An open drawer takes the press and only closes. Otherwise the current fragment gets the
		// first chance through handledBackPress. Example: with the deque [A, B] an unhandled press
		// pops B, applies B's lifetime and shows A. A second unhandled press with [A] finishes the
		// activity.
		synchronized (fragmentBackStack)
		{
			final boolean drawerIsOpen = isDrawerOpen();
			if (drawerIsOpen)
			{
				drawerControls.getDrawerToggle().setDrawerIndicatorEnabled(true);
				drawerControls.getDrawerLayout().closeDrawer(drawerControls.getDrawerLayoutView());
			}
			else
			{
				BackstackFragment<DIRTY_ELEMENT> fragmentToShow = getCurrentlyShownFragment();
				if (fragmentToShow == null)
				{
					// An empty deque means nothing to go back to, so the activity finishes.
					finish();
				}
				else if (!fragmentToShow.handledBackPress())
				{
					if (fragmentBackStack.size() > 1)
					{
						final FragmentManager fragmentManager = getSupportFragmentManager();
						final FragmentTransaction transaction = fragmentManager.beginTransaction();
		
						final BackstackFragment<DIRTY_ELEMENT> poppedFragment = fragmentBackStack.removeLast();
		
						// Depending upon the kind of fragment we are navigating back from, we either remove or hide it
						if (poppedFragment instanceof BaseFragment)
						{
							final FragmentInteraction fragmentInteraction = registeredFragments.get(poppedFragment.getClass());
							// The popped fragment is already off the deque, but its lifetime rule
							// still decides whether the manager hides or removes it. A KEEP
							// fragment stays hidden in the manager, where a later SINGLE_INSTANCE
							// navigation can reuse it.
							changeFragmentDueToLifetime(transaction, poppedFragment, fragmentInteraction);
						}
		
						// Show the fragment now at the top of the back stack
						fragmentToShow = getCurrentlyShownFragment();
						if (fragmentToShow instanceof BaseFragment) showExistingFragment(transaction, (BaseFragment) fragmentToShow);
		
						try
						{
							transaction.commit();
						}
						catch (final IllegalStateException e)
						{
							Log.e(TAG, "IllegalStateException during the commit method has been suppressed - app is shutting down");
						}
		
						fragmentManager.executePendingTransactions();
		
						if (fragmentToShow instanceof BaseFragment)
						{
							updateActionBarTitleAndImage((BaseFragment) fragmentToShow);
							fragmentIsNowBeingShown((BaseFragment) fragmentToShow, false);
						}
					}
					else
					{
						finish();
					}
				}
			}
		}
	}
	
	/**
	 * Removes every fragment the manager holds, including dialogs shown through
	 * showDialogFragment, in one transaction, then empties the deque. The action bar is not
	 * updated here.
	 */
	protected final void clearBackStack()
	{
		synchronized (fragmentBackStack)
		{
			Log.d(TAG, "Clearing backstack which currently has " + fragmentBackStack.size() + " item(s)");
			
			final FragmentManager fragmentManager = getSupportFragmentManager();
			final List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null)
			{
				final FragmentTransaction transaction = fragmentManager.beginTransaction();
				
				for (final Fragment fragment : fragments)
				{
					if (fragment == null) continue;
					Log.d(TAG, "Removing fragment out in the clear back stack transaction:" + fragment.getClass().getName());
					transaction.remove(fragment);
				}
				
				try
				{
					transaction.commit();
				}
				catch (final IllegalStateException e)
				{
					Log.e(TAG, "IllegalStateException during the commit method has been suppressed - app is shutting down", e);
				}
			}
			
			// This runs even when the manager returned no list or the commit threw, so the deque
			// is cleared in every case.
			fragmentManager.executePendingTransactions();
			
			fragmentBackStack.clear();
			Log.d(TAG, "Backstack has been cleared, now has " + fragmentBackStack.size() + " item(s)");
		}
	}
	
	/**
	 * Does nothing when the deque is empty or its tail is not a BaseFragment.
	 */
	public void updateActionBarTitleAndImage()
	{
		final BackstackFragment<DIRTY_ELEMENT> currentFragment = getCurrentlyShownFragment();
		if (currentFragment == null || !(currentFragment instanceof BaseFragment)) return;
		
		updateActionBarTitleAndImage((BaseFragment) currentFragment);
	}
	
	/**
	 * Does nothing, including to the drawer, when there is no action bar. SHOWN_UNLOCKED and
	 * SHOWN_LOCKED show the bar and set the drawer lock. HIDDEN hides the bar and leaves the
	 * drawer lock as it was.
	 */
	public <T extends BaseFragment> void updateActionBarTitleAndImage(final T fragment)
	{
		if (actionBar != null)
		{
			final FragmentInteraction fragmentInteraction = registeredFragments.get(fragment.getClass());
			switch (fragmentInteraction.drawerStyle)
			{
				case SHOWN_UNLOCKED:
					updateActionBar(fragment);
					adjustLockedStatsOnDrawer(false);
					break;
				
				case HIDDEN:
					actionBar.hide();
					break;
				
				case SHOWN_LOCKED:
					updateActionBar(fragment);
					adjustLockedStatsOnDrawer(true);
					break;
				
				default:
					throw new RuntimeException("Unhandled drawerStyle:" + fragmentInteraction.drawerStyle);
			}
		}
	}
	
	/**
	 * Expects the action bar to have a custom view holding a TextView with actionbarTitleId. A
	 * null title becomes an empty string. An IllegalStateException thrown while the header is
	 * built is logged and swallowed.
	 */
	public <T extends BaseFragment> void refreshActionBarHeaderText(final T fragment)
	{
		Drawable drawable = null;
		try
		{
			CharSequence actionBarText = fragment.getActionBarTitleText();
			if (actionBarText == null)
			{
				Log.w(TAG, "The action bar is configured to be shown but the method returning the title is returning NULL.... blank will be used instead but this should be reviewed");
				actionBarText = "";
			}
			
			final int actionBarIconResId = fragment.getActionBarTitleIcon();
			// An icon id of 0 or below means no icon. Passing the null drawable then clears any
			// icon left by the previous fragment.
			if (actionBarIconResId > 0) drawable = ResourcesCompat.getDrawable(getResources(), actionBarIconResId, null);
			
			final TextView titleView = (TextView) actionBar.getCustomView().findViewById(actionbarTitleId);
			titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			titleView.setText(actionBarText);
		}
		catch (final IllegalStateException e)
		{
			Log.w(TAG, "Can't refresh header as fragment is no longer attached", e);
		}
	}
	
	protected <T extends BaseFragment> void updateActionBar(final T fragment)
	{
		refreshActionBarHeaderText(fragment);
		
		actionBar.show();
	}
	
	/**
	 * Locked means LOCK_MODE_LOCKED_CLOSED, so the drawer cannot be swiped open, and the toggle's
	 * drawer indicator is turned off. onOptionsItemSelected pairs with this by treating a press in
	 * a SHOWN_LOCKED fragment as back.
	 */
	protected void adjustLockedStatsOnDrawer(final boolean isLocked)
	{
		if (drawerControls != null)
		{
			if (isLocked)
			{
				drawerControls.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				drawerControls.getDrawerToggle().setDrawerIndicatorEnabled(false);
			}
			else
			{
				drawerControls.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				drawerControls.getDrawerToggle().setDrawerIndicatorEnabled(true);
			}
		}
	}
	
	protected final void drawerToggleSetDrawerIndicatorEnabled(final boolean enable)
	{
		// No null guard here, so this must only be called when initDrawerControls returned
		// controls.
		drawerControls.getDrawerToggle().setDrawerIndicatorEnabled(enable);
	}
	
	protected abstract boolean drawerMenuItemSelected(MenuItem item);

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item)
	{
		// Read before the toggle acts, so when the toggle consumes the item, the indicator is set
		// from the drawer state before the press.
		final boolean drawerIsOpen = isDrawerOpen();
		Log.d(TAG, "onOptionsItemSelected itemId:" + item.getItemId() + ", title:" + item.getTitle() + ", drawerIsOpen:" + drawerIsOpen);

		if (drawerControls != null && drawerControls.getDrawerToggle().onOptionsItemSelected(item))
		{
			drawerControls.getDrawerToggle().setDrawerIndicatorEnabled(drawerIsOpen);
		}
		else
		{
			final BackstackFragment<DIRTY_ELEMENT> currentFragment = getCurrentlyShownFragment();
			
			final FragmentInteraction currentFragmentInteraction;
			if (currentFragment == null || !(currentFragment instanceof BaseFragment)) currentFragmentInteraction = null;
			else currentFragmentInteraction = registeredFragments.get(currentFragment.getClass());

			// Under SHOWN_LOCKED, any item the toggle did not consume acts as a back press. The
			// subclass's drawerMenuItemSelected is not consulted.
			if (currentFragmentInteraction != null && currentFragmentInteraction.drawerStyle == DrawerStyle.SHOWN_LOCKED)
			{
				onBackPressed();
			}
			else if (!drawerMenuItemSelected(item))
			{
				// The item is unhandled. An open drawer is closed; otherwise the drawer indicator
				// is turned off.
				if (drawerIsOpen)
				{
					drawerControls.getDrawerToggle().setDrawerIndicatorEnabled(true);
					drawerControls.getDrawerLayout().closeDrawer(drawerControls.getDrawerLayoutView());
				}
				else if (drawerControls != null)
				{
					drawerControls.getDrawerToggle().setDrawerIndicatorEnabled(false);
				}
			}
		}
		
		// Every item is reported as consumed, whichever branch ran.
		return true;
	}
	
	protected final boolean isDrawerOpen()
	{
		// Without drawer controls the drawer counts as closed.
		return (drawerControls != null ? drawerControls.getDrawerLayout().isDrawerOpen(drawerControls.getDrawerLayoutView()) : false);
	}

	/**
	 * The verdict returned for each fragment checked by markFragmentsOfTypeAsDirty. REMOVE takes
	 * the fragment out through removeSpecificFragment, DIRTY hands it the dirty element, and
	 * IGNORE leaves it alone.
	 */
	public enum FragmentDirtyState
	{
		REMOVE,
		DIRTY,
		IGNORE;
	}
	
	public interface FragmentIsDirtyCheck<FRAGMENTCLASS>
	{
		FragmentDirtyState checkFragmentIsDirty(FRAGMENTCLASS fragment);
	}

	/**
	 * Scans the manager rather than the deque, so hidden and dropped fragments are checked too.
	 * Removals wait until the scan ends, because removeSpecificFragment commits and executes
	 * transactions that change the manager's fragments. Its nested lock on the deque is fine
	 * because Java monitors are reentrant.
	 */
	protected <FRAGMENTCLASS> void markFragmentsOfTypeAsDirty(final DIRTY_ELEMENT dirtyElement, final Class<FRAGMENTCLASS> clazz, final FragmentIsDirtyCheck<FRAGMENTCLASS> fragmentIsDirtyCheck)
	{
		synchronized (fragmentBackStack)
		{
			final FragmentManager fragmentManager = getSupportFragmentManager();
			final List<android.support.v4.app.Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null)
			{
				final Set<BaseFragment> fragmentsToRemove = new HashSet<BaseFragment>();
				for (final android.support.v4.app.Fragment fragment : fragments)
				{
					if (fragment != null && fragment instanceof BaseFragment && clazz.isInstance(fragment))
					{
						@SuppressWarnings("unchecked") final BaseFragment<ACTIVITY, DIRTY_ELEMENT> baseFragment = (BaseFragment<ACTIVITY, DIRTY_ELEMENT>) fragment;
					
						final FragmentDirtyState fragmentDirtyState = fragmentIsDirtyCheck.checkFragmentIsDirty((FRAGMENTCLASS) baseFragment);
						switch (fragmentDirtyState)
						{
							case REMOVE:
								fragmentsToRemove.add(baseFragment);
								break;
							
							case DIRTY:
								baseFragment.setDirtyElement(dirtyElement);
								break;
							
							case IGNORE:
								break;
							
							default:
								throw new RuntimeException("Unhandled fragmentDirtyState:" + fragmentDirtyState);
						}
					}
				}
				
				for (final BaseFragment baseFragment : fragmentsToRemove)
				{
					removeSpecificFragment(baseFragment);
				}
			}
		}

		// This runs after any removals, so it checks the fragment that is on top once they finish.
		// Only that fragment is told to refresh now; the others just keep their dirty element.
		final BackstackFragment<DIRTY_ELEMENT> currentFragment = getCurrentlyShownFragment();
		if (currentFragment != null && currentFragment.containsDirtyElements())
		{
			Log.d(TAG, "The current fragment is flagged as dirty, requesting to reload:" + currentFragment);
			currentFragment.refreshDirtyElements();
		}
	}

	// True when the back stack is empty although the fragment manager still holds fragments
	protected boolean backstackHasExpired()
	{
		// After the activity is recreated from saved state, the support FragmentManager restores
		// its fragments while the new instance's deque starts empty. That is one case that returns
		// true.
		if (fragmentBackStack.size() == 0)
		{
			final FragmentManager fragmentManager = getSupportFragmentManager();
			final List<android.support.v4.app.Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null && fragments.size() > 0) return true;
		}

		return false;
	}


	/**
	 * The immutable settings stored for one registered fragment class. Navigation, back presses,
	 * removal and the action bar read them.
	 */
	private class FragmentInteraction
	{
		final FragmentLoadingStyle fragmentLoadingStyle;
		final DrawerStyle drawerStyle;
		final FragmentManagerLifetime fragmentManagerLifetime;
		
		FragmentInteraction(
				final FragmentLoadingStyle fragmentLoadingStyle,
				final DrawerStyle drawerStyle,
				final FragmentManagerLifetime fragmentManagerLifetime)
		{
			this.fragmentLoadingStyle = fragmentLoadingStyle;
			this.drawerStyle = drawerStyle;
			this.fragmentManagerLifetime = fragmentManagerLifetime;
		}
	}
}
