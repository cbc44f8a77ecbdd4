/*
 * Fills a dropdown of search suggestions from a list of strings, using the cursor only for its row
 * count and current position, and tints each row's background blue.
 */
package com.drabevia.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.drabevia.android.R;

import java.util.List;

public class SearchSuggestionsAdapter extends CursorAdapter
{
	private Context mContext;

	private final LayoutInflater mInflater;
	private List<String> items;

	public SearchSuggestionsAdapter(Context context, Cursor c, List<String> list)
	{
		// false turns off automatic requery of the cursor.
		super(context, c, false);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		items = list;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		return mInflater.inflate(R.layout.search_suggestion, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		TextView text = (TextView) view.findViewById(R.id.suggestion_label);

		// The label comes from the list at the cursor's row index, so the list needs an entry for
		// every cursor row; cursor columns are never read.
		String value = items.get(cursor.getPosition());
		text.setText(value);

		Drawable mBackground = view.getBackground();
		// Multiplies the row's background by the blue color on each bind.
		PorterDuffColorFilter filter =
				new PorterDuffColorFilter(
						view.getResources().getColor(R.color.colorBlue),
						PorterDuff.Mode.MULTIPLY);
		mBackground.setColorFilter(filter);
	}
}
