/*
 * Tab whose header is a text button plus a badge. One title is shown while the tab is selected and
 * another while it is not. inflateHeaderLayout builds the header and keeps both views, and
 * updateTabHeader and subclasses then change them.
 */
package com.drabevia.android.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.view.BadgeView;
import com.drabevia.android.view.SlidingTabStrip;

public abstract class BasicBadgeTab<FRAGMENT extends BaseFragment<DrabeViaActivity, DirtyElementEnum>> extends BaseTab<FRAGMENT> {

    private final CharSequence tabTitle;
    private final CharSequence selectedTabTitle;

    /**
     * Both stay null until inflateHeaderLayout runs, so updateTabHeader and any subclass use of
     * them must come after it.
     */
    protected Button headerButton;
    protected BadgeView headerBadge;

    protected BasicBadgeTab(FRAGMENT fragmentPassed, CharSequence tabTitlePassed, CharSequence selectedTabTitlePassed) {
        super(fragmentPassed);
        tabTitle = tabTitlePassed;
        selectedTabTitle = selectedTabTitlePassed;
    }

    @Override
    public View inflateHeaderLayout(SlidingTabStrip slidingTabStrip) {
        // Inflated with attachToRoot false: the strip only supplies layout parameters, and the
        // caller adds the returned view.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.tab_header_badge, slidingTabStrip, false);
        headerButton = (Button) headerView.findViewById(R.id.tabText);
        headerBadge = (BadgeView) headerView.findViewById(R.id.badgeText);
        return headerView;
    }

    @Override
    public final void updateTabHeader(boolean isSelected) {
        final CharSequence textToUse;
        final float alphaToUse;
        // Unselected tabs fade both button and badge to 0.6 alpha; the selected one is fully
        // opaque.
        if (isSelected) {
            textToUse = selectedTabTitle;
            alphaToUse = 1.0f;
        } else {
            textToUse = tabTitle;
            alphaToUse = 0.6f;
        }
        headerButton.setText(textToUse);
        headerButton.setAlpha(alphaToUse);
        headerBadge.setAlpha(alphaToUse);
    }

}
