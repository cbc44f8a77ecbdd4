/*
 * Shows a list of zones, each row inflated from the given layout with the zone name in its
 * zoneName text view. When a click listener is supplied, every row gets that one listener plus its
 * position as tag, so the listener can tell which zone was clicked.
 */
package com.drabevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevia.android.R;
import com.drabevia.gangnam.dc.domain.zone.ZoneBasicView;

import java.util.List;

public class ZonesMetadataAdapter extends ArrayAdapter<ZoneBasicView> {

	private final int resource;
	private final View.OnClickListener onClick;

	public ZonesMetadataAdapter(final Context context, final int resource, final List<ZoneBasicView> objects, final View.OnClickListener onClick) {
		super(context, resource, objects);

		this.resource = resource;
		this.onClick = onClick;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final LinearLayout linearLayout;
		if (convertView == null) {
			final LayoutInflater li = LayoutInflater.from(getContext());
			// Inflated without a parent, so the parent's layout params are not applied to the
			// layout's root.
			linearLayout = (LinearLayout) li.inflate(resource, null, false);
		} else {
			linearLayout = (LinearLayout) convertView;
		}

		// onClick is fixed for the adapter, so either every row gets the tag and listener or none
		// do; the tag is reset on reuse to the current position.
		if (onClick != null) {
			linearLayout.setTag(position);
			linearLayout.setOnClickListener(onClick);
		}

		final ZoneBasicView zone = getItem(position);
		final TextView textView = (TextView) linearLayout.findViewById(R.id.zoneName);
		textView.setText(zone.getName());

		return linearLayout;
	}
}
