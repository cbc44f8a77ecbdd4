/*
 * Tab whose header shows an icon, one or two lines of text and a badge. It swaps the icon and
 * fades the header when the tab is not selected. The header views are looked up once in
 * inflateHeaderLayout and reused by updateTabHeader, so the header must be inflated before any
 * selection change.
 */
package com.drabevia.android.tab;

import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.view.BadgeView;
import com.drabevia.android.view.SlidingTabStrip;

public abstract class IconAndTwoLineTextTab<FRAGMENT extends BaseFragment<DrabeViaActivity, DirtyElementEnum>> extends BaseTab<FRAGMENT> {

    private final String headerTextLine1;
    private final String headerTextLine2;
    /**
     * Drawable resource ids: headerImage is used for the unselected state and at first inflation,
     * selectedHeaderImage for the selected state.
     */
    @DrawableRes
    private final int headerImage;
    @DrawableRes
    private final int selectedHeaderImage;

    private ImageView image;
    private TextView line1;
    private TextView line2;
    /**
     * Looked up here but not otherwise used by this class; subclasses set its text.
     */
    protected BadgeView headerBadge;

    protected IconAndTwoLineTextTab(FRAGMENT fragmentPassed, String headerTextLine1Passed, String headerTextLine2Passed, @DrawableRes int headerImagePassed,
                                @DrawableRes int selectedHeaderImagePassed) {
        super(fragmentPassed);
        headerTextLine1 = headerTextLine1Passed;
        headerTextLine2 = headerTextLine2Passed;
        headerImage = headerImagePassed;
        selectedHeaderImage = selectedHeaderImagePassed;
    }

    @Override
    public View inflateHeaderLayout(SlidingTabStrip slidingTabStrip) {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.tab_header_icon_2_line_text, slidingTabStrip, false);
        image = (ImageView) headerView.findViewById(R.id.image);
        line1 = (TextView) headerView.findViewById(R.id.line1);
        line2 = (TextView) headerView.findViewById(R.id.line2);
        // The unselected icon is shown first, and updateTabHeader switches it once selection is
        // known.
        image.setImageResource(headerImage);
        line1.setText(headerTextLine1);
        // A null or empty second line hides that row entirely, so "" gives a one-line header. The
        // row stays GONE afterwards because nothing here shows it again.
        if (headerTextLine2 == null || headerTextLine2.length() == 0) {
            line2.setVisibility(View.GONE);
        } else {
            line2.setText(headerTextLine2);
        }
        headerBadge = (BadgeView) headerView.findViewById(R.id.badgeText);
        return headerView;
    }

    @Override
    public final void updateTabHeader(boolean isSelected) {
        final int imageToUse;
        final float alphaToUse;
        if (isSelected) {
            imageToUse = selectedHeaderImage;
            alphaToUse = 1.0f;
        } else {
            imageToUse = headerImage;
            alphaToUse = 0.6f;
        }
        // Alpha is still applied to line2 when it is hidden, which has no visible effect.
        image.setImageResource(imageToUse);
        image.setAlpha(alphaToUse);
        line1.setAlpha(alphaToUse);
        line2.setAlpha(alphaToUse);
    }

}
