/*
 * A ListPopupWindow for the app's menus that appears over any chosen view by way of a floating
 * anchor view owned by the activity. configureMenu must be called before show() or remeasure(). It
 * stores the activity and anchor, installs an adapter over the items, makes the popup modal with a
 * transparent background, and hooks dismissal to hide the floating anchor. show() moves the
 * floating anchor over the stored view and posts the real display to the main looper. A click on
 * any row first dismisses the window and then runs that item's own listener.
 */
package com.drabevia.android.menu;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.LayoutUtils;

public class MenuWindow extends ListPopupWindow {

    /**
     * Set by configureMenu and null until then, so show() and remeasure() depend on that call
     * happening first.
     */
    private DrabeViaActivity activity;
    private View anchorView;
    private MenuListAdapter menuListAdapter;

    public MenuWindow(@NonNull Context context) {
        super(context);
    }

    public MenuWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuWindow(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuWindow(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The menu classes here call this once per window, right after constructing it.
     */
    void configureMenu(DrabeViaActivity activity, View anchorView, MenuWindow.ListItem... listItems) {
        this.activity = activity;
        this.anchorView = anchorView;

        menuListAdapter = new MenuListAdapter(activity, listItems);
        setAdapter(menuListAdapter);
        // The popup's own background is transparent. Row colours come from each row's container
        // instead.
        setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.color.transparent, null));
        setModal(true);

        // Anchors to the activity's shared floating view rather than the given view; show() later
        // moves that floating view over anchorView.
        setAnchorView(activity.getFloatingAnchorView());
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The floating anchor is hidden again whenever the popup is dismissed, including
                // after a row click.
                activity.hideFloatingAnchorView();
            }
        });
        remeasure();
    }

    @Override
    public void show() {
        // The floating anchor is moved over the real view and set as the anchor again on every
        // show, because the target view may have moved since configureMenu.
        activity.moveFloatingAnchorOverView(anchorView);
        setAnchorView(activity.getFloatingAnchorView());
        // Show on a later pass of the main loop, once the floating anchor has moved
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                internalShow();
            }
        });

    }

    private void internalShow() {
        // Calls the ListPopupWindow show. It sits in its own method because a plain super.show()
        // inside the anonymous Runnable would not reach ListPopupWindow.
        super.show();
    }

    /**
     * Width is the widest row as measured by LayoutUtils for the current adapter, with a floor of
     * 200 pixels. For example, a measured 150 becomes 200, while 320 stays 320.
     */
    void remeasure() {
        int measuredWidth = LayoutUtils.measureMaxWidthOfListAdapter(activity, menuListAdapter);
        if ( measuredWidth < 200 ) {
            measuredWidth = 200;
        }
        setWidth(measuredWidth);
    }

    /**
     * Stored in each row's tag, so a recycled row reuses its child views without new findViewById
     * calls.
     */
    private static class ViewHolder {
        final ViewGroup outerContainer;
        final ImageView icon;
        final TextView title;
        final View separatorTop;
        final View separatorBottom;
        final View clickableArea;

        ViewHolder(ViewGroup outerContainer, ImageView icon, TextView title, View separatorTop, View separatorBottom, View clickableArea) {
            this.outerContainer = outerContainer;
            this.icon = icon;
            this.title = title;
            this.separatorTop = separatorTop;
            this.separatorBottom = separatorBottom;
            this.clickableArea = clickableArea;
        }
    }

    static class ListItem {

        /**
         * Icon and title are not final, so PlayQueueMenu can change them on an existing item
         * between shows.
         */
        @DrawableRes
        int iconResourceId;
        @StringRes
        int titleResourceId;
        final View.OnClickListener clickListener;
        /**
         * Zero means no custom colour; the row then uses black.
         */
        @ColorRes
        final int colorId;

        ListItem(@DrawableRes int iconResourceId, int titleResourceId, View.OnClickListener clickListener, @ColorRes int colorId) {
            this.iconResourceId = iconResourceId;
            this.titleResourceId = titleResourceId;
            this.clickListener = clickListener;
            this.colorId = colorId;
        }

        ListItem(@DrawableRes int iconResourceId, int titleResourceId, View.OnClickListener clickListener) {
            // Items built with this constructor have colorId 0, so they get the black background.
            this(iconResourceId, titleResourceId, clickListener, 0);
        }
    }

    /**
     * A fixed adapter over the item array. It never notifies observers, so edits to item fields
     * take effect only when rows are next bound.
     */
    private class MenuListAdapter implements ListAdapter {

        private final DrabeViaActivity activity;
        private final ListItem[] listItems;
        private final boolean atLeast1MenuHasAnIcon;

        MenuListAdapter(DrabeViaActivity activity, ListItem... listItems) {
            this.activity = activity;
            // The items are scanned once to note whether any has an icon, which decides whether
            // iconless rows keep an empty icon slot. A null array becomes an empty one.
            boolean atLeast1MenuHasAnIcon = false;
            if (listItems != null) {
                this.listItems = listItems;
                for (ListItem listItem : listItems) {
                    if (listItem.iconResourceId > 0) {
                        atLeast1MenuHasAnIcon = true;
                        break;
                    }
                }
            } else {
                this.listItems = new ListItem[0];
            }
            this.atLeast1MenuHasAnIcon = atLeast1MenuHasAnIcon;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {
            // Do nothing
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
            // Do nothing
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Every row reports itself disabled, so the list does not handle row clicks itself. Clicks
         * come only from each row's clickableArea listener.
         */
        @Override
        public boolean isEnabled(int i) {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return listItems.length == 0;
        }

        @Override
        public int getCount() {
            return listItems.length;
        }

        @Override
        public Object getItem(int i) {
            return listItems[i];
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, which stays stable because the array is never
            // replaced.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.menu_icon_and_text, parent, false);
                //noinspection ConstantConditions
                holder = new ViewHolder((ViewGroup) convertView.findViewById(R.id.outerContainer),
                        (ImageView) convertView.findViewById(R.id.image),
                        (TextView) convertView.findViewById(R.id.title),
                        convertView.findViewById(R.id.separatorTop),
                        convertView.findViewById(R.id.separatorBottom),
                        convertView.findViewById(R.id.clickableArea));
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ListItem listItem = (ListItem) getItem(i);
            // Wraps the item's listener so the popup is dismissed before the item's action runs.
            View.OnClickListener customClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuWindow.this.dismiss();
                    listItem.clickListener.onClick(view);
                }
            };

            if ( listItem.colorId != 0 ) {
                holder.outerContainer.setBackgroundResource(listItem.colorId);
            } else {
                holder.outerContainer.setBackgroundResource(R.color.black);
            }

            if ( listItem.iconResourceId > 0 ) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(listItem.iconResourceId);
            } else {
                // Example: with items [iconA, none], the second row's icon is INVISIBLE, so the
                // titles stay aligned. If no item has an icon, it is GONE and takes no space.
                holder.icon.setVisibility(atLeast1MenuHasAnIcon ? View.INVISIBLE : View.GONE);
            }
            holder.title.setText(activity.getString(listItem.titleResourceId));
            // Only the first row shows the top separator.
            holder.separatorTop.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            // The listener is reset on every bind, so a recycled row always acts for its current
            // position.
            holder.clickableArea.setOnClickListener(customClickListener);
            return convertView;
        }

        // For now, all views are homogeneous, so only 1 view type
        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

    }
}
