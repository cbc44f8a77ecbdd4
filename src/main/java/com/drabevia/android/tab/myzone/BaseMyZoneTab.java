/*
 * Sets up tabs shown inside MyZoneFragment so that each pushes its own main bar state when shown.
 * The three button-listener hooks return null by default and subclasses override only the ones
 * they need. isBeingShown is final, so every subclass updates the bar icons and header text the
 * same way.
 */
package com.drabevia.android.tab.myzone;

import android.view.View;

import com.drabevia.android.fragment.MyZoneFragment;
import com.drabevia.android.tab.BasicBadgeTab;

public abstract class BaseMyZoneTab extends BasicBadgeTab<MyZoneFragment> {

    BaseMyZoneTab(MyZoneFragment fragment, CharSequence tabTitle, CharSequence selectedTabTitle) {
        super(fragment, tabTitle, selectedTabTitle);
    }
    
    protected View.OnClickListener getListenerForPlayAllButton() {
        return null;
    }
    
    protected View.OnClickListener getListenerForCreateNewButton() {
        return null;
    }
    
    protected View.OnClickListener getListenerForOptionsButton() {
        return null;
    }
    
    @Override
    public final void isBeingShown() {
        // The third icon slot always receives null, so My Zone tabs never set a listener for it.
        fragment.setMainBarIcons(getListenerForCreateNewButton(), getListenerForOptionsButton(), null, getListenerForPlayAllButton());
        fragment.setMainBarText(getHeaderBarText());
    }
    
    protected abstract String getHeaderBarText();
    
    public abstract void clearData();
    
    public abstract String getTag();
}
