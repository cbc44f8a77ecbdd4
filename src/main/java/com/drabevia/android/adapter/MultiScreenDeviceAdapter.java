/*
 * Shows a list of discovered MultiScreen devices, one row each with the device name and a fixed
 * type label. It holds no devices until setData supplies a list, and counts as empty until then.
 */
package com.drabevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.multiscreen.device.Device;
import com.drabevia.android.R;

import java.util.List;

/**
 * Lists discovered Samsung MultiScreen devices.
 */
public class MultiScreenDeviceAdapter extends BaseAdapter {

    private Context context;
    private List<Device> listDevices;

    private static int resource = R.layout.list_item_multiscreen;

    public MultiScreenDeviceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RelativeLayout rowView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent means the row root's XML layout params are not applied.
            rowView = (RelativeLayout) inflater.inflate(resource, null, false);
        } else
            rowView = (RelativeLayout) view;

        // Null only when no list has been set, in which case the row keeps whatever text it had.
        Device item = (Device) getItem(i);
        if (item != null) {
            TextView txtName = (TextView) rowView.findViewById(R.id.deviceName);
            txtName.setText(item.getName());

            TextView txtType = (TextView) rowView.findViewById(R.id.deviceType);
            txtType.setText("Samsung TV");
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return listDevices != null ? listDevices.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // The list is used as given, so an out-of-range index throws from the list.
        return listDevices != null ? listDevices.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so they follow the order of the current list.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setData(List<Device> listDevices) {
        // Keeps the caller's list rather than a copy, then tells attached views to redraw.
        this.listDevices = listDevices;
        notifyDataSetChanged();
    }

}
