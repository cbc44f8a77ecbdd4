/*
 * Lets the user pick the stream quality of the video a VzPlayer is playing. initialise must supply
 * the player before the view is created. onCreateView lists only the qualities the current video
 * offers, or all five when nothing is playing. It also works out which row to highlight from the
 * saved preference, stepping down when that quality is missing. Each row click tells the player
 * about a change of quality and then closes the dialog.
 */
package com.drabevia.android.dialog;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.Utils;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.player.BaseVideo;
import com.drabevia.android.player.StreamQuality;
import com.drabevia.android.player.VzPlayer;
import com.drabevia.android.util.backstack.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ChooseStreamQualityDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {

    public static final String TAG = "ChooseStreamQuality";

    private VzPlayer player;
    private StreamQuality selectedStreamQuality;
    /**
     * Filled in onCreateView from highest to lowest quality, so rows appear in that order.
     */
    private List<QualityTranslated> qualities = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setTitle(getString(R.string.choose_quality));

        BaseVideo video = player.getMediaCurrentlyPlaying();

        // With no current video every quality counts as available, so all five rows are offered.
        boolean hd1080pAvailable = video == null || video.getHd1080p() != null;
        boolean hd720pAvailable = video == null || video.getHd720p() != null;

        // Only the highlight is adjusted here; the saved preference is unchanged. With a saved
        // HD1080P and no 1080p stream, the first check gives HD720P. If 720p is also missing, the
        // second check gives HIGH. There is no further step, so if HIGH is missing too, no row is
        // highlighted.
        selectedStreamQuality = Utils.getStreamQuality(activity);
        if(selectedStreamQuality == StreamQuality.HD1080P && !hd1080pAvailable) {
            selectedStreamQuality = StreamQuality.HD720P;
        }
        if(selectedStreamQuality == StreamQuality.HD720P && !hd720pAvailable) {
            selectedStreamQuality = StreamQuality.HIGH;
        }

        if(hd1080pAvailable) {
            qualities.add(new QualityTranslated(R.string.hd_1080p, StreamQuality.HD1080P));
        }
        if(hd720pAvailable) {
            qualities.add(new QualityTranslated(R.string.hd_720p, StreamQuality.HD720P));
        }

        if(video == null || video.getSdHigh() != null) {
            qualities.add(new QualityTranslated(R.string.high_quality, StreamQuality.HIGH));
        }
        if(video == null || video.getSdMed() != null) {
            qualities.add(new QualityTranslated(R.string.medium_quality, StreamQuality.MEDIUM));
        }
        if(video == null || video.getSdLow() != null) {
            qualities.add(new QualityTranslated(R.string.low_quality, StreamQuality.LOW));
        }

        View view = inflater.inflate(R.layout.dialog_choose_stream_quality, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new StreamQualityAdapter());

        return view;
    }

    public void initialise(VzPlayer player) {
        this.player = player;
    }

    /**
     * Hand-written ListAdapter over qualities. The list is complete before setAdapter and is not
     * changed afterwards, so the observer methods keep nothing.
     */
    private class StreamQualityAdapter implements ListAdapter {
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observers) {
        }

        @Override
        public int getCount() {
            return qualities.size();
        }

        @Override
        public Object getItem(int position) {
            return qualities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, which stay stable because the list never changes while shown.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_quality, parent, false);
                viewHolder = new ViewHolder(
                    (LinearLayout) convertView.findViewById(R.id.layoutRow),
                    (ImageView) convertView.findViewById(R.id.image),
                    (TextView) convertView.findViewById(R.id.title)
                );
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final QualityTranslated quality = (QualityTranslated) getItem(position);
            // Highlights the row matching the effective quality worked out in onCreateView.
            viewHolder.layoutRow.setBackgroundResource(selectedStreamQuality == quality.streamQuality ? R.color.colorBlue : R.color.black);
            viewHolder.title.setText(quality.stringResId);
            // The listener is set on every bind because a recycled row may now show a different
            // quality.
            viewHolder.layoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares with the saved preference, not the highlighted value. With HD1080P
                    // saved but HD720P highlighted, tapping the HD720P row still calls
                    // setStreamQuality(HD720P).
                    StreamQuality currentQuality = Utils.getStreamQuality(v.getContext());
                    if (currentQuality != quality.streamQuality) {
                        Log.d(TAG, "Switching stream quality to:"+quality.streamQuality);
                        player.setStreamQuality(quality.streamQuality);
                    }
                    dismiss();
                }
            });
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // All rows use one layout, so every position reports view type 0.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return qualities.size();
        }

        @Override
        public boolean isEmpty() {
            // Always reports non-empty, whatever qualities holds.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        private class ViewHolder {
            final LinearLayout layoutRow;
            final ImageView image;
            final TextView title;

            ViewHolder(LinearLayout layoutRow, ImageView image, TextView title) {
                this.layoutRow = layoutRow;
                this.image = image;
                this.title = title;
            }
        }
    }

    /**
     * Pairs the label's string resource with the quality value passed to the player.
     */
    private class QualityTranslated {
        private int stringResId;
        private StreamQuality streamQuality;

        QualityTranslated(@StringRes int stringResId, StreamQuality streamQuality) {
            this.stringResId = stringResId;
            this.streamQuality = streamQuality;
        }
    }
}
