/*
 * Builds pager pages from two parallel string-array resources, one of titles and one of
 * descriptions, paired by index. The constructor fixes the page list once, and each page is an
 * inflated view that also serves as the pager's key object.
 */
package com.drabevia.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeatureStoriesAdapter extends PagerAdapter {
    private final DrabeViaActivity activity;
    private List<HolderStory> list;

    public FeatureStoriesAdapter(Context context) {
        // The context must be a DrabeViaActivity, or the cast throws ClassCastException.
        this.activity = (DrabeViaActivity) context;
        this.list = new ArrayList<HolderStory>();

        String[] storyTitles = getContext().getResources().getStringArray(R.array.feature_stories_titles);
        Iterator<String> storyTitlesIterator = Arrays.asList(storyTitles).iterator();
        String[] storyContents = getContext().getResources().getStringArray(R.array.feature_stories_descriptions);
        Iterator<String> storyContentsIterator = Arrays.asList(storyContents).iterator();

        Map<String, String> mapOfStories = new LinkedHashMap<String, String>();
        // Stops at the shorter array, so extra titles or descriptions are dropped.
        while (storyTitlesIterator.hasNext() && storyContentsIterator.hasNext()) {
            // Keyed by title, so a repeated title keeps its first position but takes the later
            // description. For example, titles A, B, A with descriptions 1, 2, 3 give two pages: A
            // with 3 and B with 2.
            mapOfStories.put(storyTitlesIterator.next(), storyContentsIterator.next());
        }

        for (Map.Entry<String, String> mapEntry : mapOfStories.entrySet()){
            this.list.add(new HolderStory(mapEntry.getKey(), mapEntry.getValue()));
        }

    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HolderStory storyItem = list.get(position);
        // list only holds constructed entries, so this null branch is reached only if a null entry
        // is ever stored.
        if (storyItem == null) { return null; }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_feature_story, container, false);

       TextView titleText = (TextView) view.findViewById(R.id.storyTitle);
        titleText.setText(storyItem.storyTitle);

        TextView contentText = (TextView) view.findViewById(R.id.storyContent);
        contentText.setText(storyItem.storyContent);

        container.addView(view, 0);

        return view;
    }

    private Context getContext() {
        return this.activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem, relying on the key being the page view.
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved.
        return null;
    }

    private class HolderStory {
        String storyTitle;
        String storyContent;

        public HolderStory(String storyTitle, String storyContent) {
            this.storyTitle = storyTitle;
            this.storyContent = storyContent;
        }

    }
}
