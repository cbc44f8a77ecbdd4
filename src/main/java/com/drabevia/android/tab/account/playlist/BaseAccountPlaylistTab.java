/*
 * Base for the tabs of an account playlist screen. Showing a tab first pushes its four main-bar
 * button listeners to the fragment, then runs the subclass's own show logic.
 */
package com.drabevia.android.tab.account.playlist;

import android.view.View;

import com.drabevia.android.fragment.AccountPlaylistFragment;
import com.drabevia.android.tab.BasicBadgeTab;

public abstract class BaseAccountPlaylistTab extends BasicBadgeTab<AccountPlaylistFragment> {

    BaseAccountPlaylistTab(AccountPlaylistFragment fragmentPassed, CharSequence tabTitlePassed, CharSequence selectedTabTitlePassed) {
        super(fragmentPassed, tabTitlePassed, selectedTabTitlePassed);
    }

    /**
     * Each listener getter returns null by default; a subclass overrides only the buttons it
     * supports.
     */
    protected View.OnClickListener getListenerForCreateNewButton() {
        return null;
    }

    protected View.OnClickListener getListenerForOptionsButton() {
        return null;
    }

    protected View.OnClickListener getListenerForStarButton() {
        return null;
    }

    protected View.OnClickListener getListenerForPlayAllButton() {
        return null;
    }

    @Override
    public final void isBeingShown() {
        // Final so the bar is always updated before isBeingShownInternal runs.
        fragment.setMainBarIcons(getListenerForCreateNewButton(), getListenerForOptionsButton(), getListenerForStarButton(), getListenerForPlayAllButton());
        isBeingShownInternal();
    }

    protected abstract void isBeingShownInternal();

}
