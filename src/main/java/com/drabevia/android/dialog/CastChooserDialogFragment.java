/*
 * Shows a dialog listing cast targets and connects to the one the user taps. Targets are either
 * media router routes or Samsung multiscreen devices. onCreateView copies the cast manager's
 * available devices into the list behind the adapter and registers for updates, and
 * deviceListUpdated then refills that list. onStart speeds up both scanners while the chooser is
 * open, and cancelling or dismissing unregisters the listener and slows the scanners again.
 */
package com.drabevia.android.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.multiscreen.device.Device;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.cast.CastManager;
import com.drabevia.android.util.backstack.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CastChooserDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> implements CastManager.CastChangesListener {

    /**
     * Backs the adapter directly, so updates must change this list in place rather than assign a
     * new one. Each element must be a RouteInfo or a Device; any other type makes getView and
     * onItemClick throw.
     */
    private ArrayList<Object> routes;
    private CastDevicesAdapter castDevicesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the content is set, so this comes first; the
        // icon itself is filled in by onStart.
        getDialog().getWindow().requestFeature(Window.FEATURE_LEFT_ICON);

        // The copy means the later clear and addAll in deviceListUpdated do not alter the
        // manager's own collection.
        routes = new ArrayList<>(activity.getCastManager().getAvailableDevices());

        // Must follow the assignment of routes, because the adapter constructor binds to that
        // field.
        castDevicesAdapter = new CastDevicesAdapter();

        // Registered here and unregistered in dismiss, or in onCancel when the dialog is
        // cancelled.
        activity.getCastManager().registerCastChangesListener(this);

        getDialog().setTitle(R.string.cast_choose_device);
        View view = inflater.inflate(R.layout.cast_chooser_dialog, container, false);

        final ListView mListView = (ListView) view.findViewById(R.id.media_route_list);
        mListView.setAdapter(castDevicesAdapter);
        // The adapter also handles taps, so connecting and the per-row enabled checks live in one
        // class.
        mListView.setOnItemClickListener(castDevicesAdapter);
        // The empty view shows while routes has no elements, for example before any scan has found
        // a device.
        mListView.setEmptyView(view.findViewById(android.R.id.empty));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Supplies the drawable for the left-icon feature requested in onCreateView.
        getDialog().getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.mr_ic_media_route_holo_dark);

        // Makes both scanners more aggressive while the user is choosing.
        // stopListeningAndSlowTheScanners switches back to discovery mode and a 15000 gap between
        // scans.
        activity.getCastManager().getChromecastScanner().switchScanModeToActive();
        activity.getCastManager().getSamsungMultiscreenScanner().setTimeBetweenScans(7000, true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        stopListeningAndSlowTheScanners();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        stopListeningAndSlowTheScanners();
    }

    /**
     * Shared by onCancel and dismiss, so either way of closing the dialog unregisters the listener
     * and restores the slower scanning.
     */
    private void stopListeningAndSlowTheScanners() {
        activity.getCastManager().unregisterCastChangesListener(this);
        activity.getCastManager().getChromecastScanner().switchScanModeToDiscovery();
        activity.getCastManager().getSamsungMultiscreenScanner().setTimeBetweenScans(15000, false);
    }

    private final class CastDevicesAdapter extends ArrayAdapter<Object> implements AdapterView.OnItemClickListener {
        CastDevicesAdapter() {
            super(activity, 0, routes);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the ListView ask isEnabled for each row, so disabled routes
            // cannot be tapped.
            return false;
        }

        /**
         * A RouteInfo follows its own enabled flag, and a Device is always selectable. Any other
         * object is reported as disabled.
         */
        @Override
        public boolean isEnabled(int position) {
            Object o = getItem(position);
            if(o instanceof MediaRouter.RouteInfo) {
                MediaRouter.RouteInfo route = (MediaRouter.RouteInfo) o;
                return route.isEnabled();
            } else if(o instanceof Device) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Reuses recycled rows, keeping the TextView lookup in a ViewHolder stored as the view's
         * tag so findViewById runs once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.cast_chooser_list_item, parent, false);

                holder = new ViewHolder((TextView) view.findViewById(android.R.id.text1));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Object o = getItem(position);
            if(o instanceof MediaRouter.RouteInfo) {
                MediaRouter.RouteInfo route = (MediaRouter.RouteInfo) o;
                holder.text1.setText(route.getName());
                view.setEnabled(route.isEnabled());
            } else if(o instanceof Device) {
                Device route = (Device) o;
                holder.text1.setText(route.getName());
                view.setEnabled(true);
            } else {
                throw new RuntimeException("Cast device not supported:"+o.getClass().getName());
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object o = getItem(position);
            if(o instanceof MediaRouter.RouteInfo) {
                // The cast manager has one overload per device kind, so the cast picks the right
                // connection path.
                activity.getCastManager().connectToDevice((MediaRouter.RouteInfo) o);
            } else if(o instanceof Device) {
                activity.getCastManager().connectToDevice((Device) o);
            } else {
                throw new RuntimeException("Cast device not supported:"+o.getClass().getName());
            }

            // Dismissing after connecting also runs the shared teardown that unregisters the
            // listener and slows the scanners.
            dismiss();
        }

        class ViewHolder {
            final TextView text1;

            ViewHolder(TextView text1) {
                this.text1 = text1;
            }
        }
    }

    /**
     * The list contents change at once on the calling thread. The adapter refresh is posted to the
     * main looper, so the ListView is only touched on the UI thread whatever thread delivers the
     * update.
     */
    @Override
    public void deviceListUpdated(final List<Object> devices) {
        routes.clear();
        routes.addAll(devices);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                castDevicesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The chooser does not react to connection state; only the device list matters here.
     */
    @Override
    public void castStateHasChanged(CastManager.CastState newState) {

    }
}
