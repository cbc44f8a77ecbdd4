/*
 * Runs one search for a term and shows the matching videos and artists in two lists, with an
 * empty-state panel when nothing is found. setSearchTerm supplies the term beforehand, and
 * onCreateView builds both adapters over empty lists. fragmentIsBeingDisplayed records the term in
 * a ten-entry history and starts the REST request. Its response fills the adapters or hides
 * whichever list came back empty, and logs a timing analytic with the source and elapsed time.
 * onStop cancels an outstanding request and flags it so the next display searches again, and each
 * video played sends an analytic with its row and the delay since the results appeared.
 */
package com.drabevia.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.adapter.ArtistsAdapter;
import com.drabevia.android.adapter.VideosAdapter;
import com.drabevia.android.analytic.AnalyticEvent;
import com.drabevia.android.analytic.AnalyticEventCategory;
import com.drabevia.android.analytic.AnalyticLogStyle;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.menu.VideoOverviewsMenu;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.video.RestVideoSearchWithArtist;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.backstack.FragmentDisplayReasonEnum;
import com.drabevia.gangnam.dc.domain.request.video.RequestSearchVideos;
import com.drabevia.gangnam.dc.domain.response.ResponseVideoOverviewsAndArtistsLists;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;
import java.util.Deque;

public class SearchResultsFragment extends BaseStarEnabledFragment {

    public static final String TAG = "SearchResultsFragment";

    private String searchTerm;

    private LinearLayout artistList;
    private LinearLayout progressLoader;
    private LinearLayout searchResultsLists;
    private LinearLayout videoList;
    private TextView noSearchQuery;
    /**
     * Non-null only while a request is outstanding; both callbacks and onStop set it back to null.
     */
    private RestVideoSearchWithArtist restVideoSearchWithArtist;
    /**
     * Set when onStop cancels a pending request, which makes the next display repeat the search
     * even when it is not a START.
     */
    private boolean searchCancelled;

    private LinearLayout noSearchResults;
    private VideosAdapter<SearchResultsFragment> videosAdapter;
    private ArtistsAdapter<SearchResultsFragment> artistsAdapter;

    /**
     * Baseline in epoch milliseconds for the play analytic; set on every display and set again
     * when results arrive.
     */
    private long timeSearchResultsWereRendered;
    private ImageButton barOptions;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        progressLoader = (LinearLayout) view.findViewById(R.id.progress_drabevia);
        searchResultsLists = (LinearLayout) view.findViewById(R.id.searchResultsLists);
        artistList = (LinearLayout) view.findViewById(R.id.artistList);
        videoList = (LinearLayout) view.findViewById(R.id.videoList);
        RecyclerView videoListView = (RecyclerView) view.findViewById(R.id.searchResultsVideoList);
        RecyclerView artistListView = (RecyclerView) view.findViewById(R.id.searchResultsArtistList);
        noSearchResults = (LinearLayout) view.findViewById(R.id.noSearchResults);
        noSearchQuery = (TextView) noSearchResults.findViewById(R.id.noSearchQuery);
        barOptions = (ImageButton) view.findViewById(R.id.toggleOptions);
        barOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu acts on the videos currently in the adapter, which stays empty until a
                // successful response fills it.
                if (videosAdapter != null) {
                    VideoOverviewsMenu videoOverviewsMenu =
                            new VideoOverviewsMenu(activity, v,
                                    VideoQueuedFromEnum.SEARCH_RESULTS, videosAdapter.getVideos());
                    videoOverviewsMenu.show();
                }
            }
        });

        TextView barTitle = (TextView) view.findViewById(R.id.barTitle);
        // searchTerm must be set before the view is created, otherwise the title shows empty.
        barTitle.setText(searchTerm);

        // Starts with an empty list that updateVideos fills on success; each played row reports
        // its position through sendSearchInteractionAnalytic.
        videosAdapter = new VideosAdapter<>(this, videoListView, VideosAdapter.DisplayMode.SMALL_ROW,
                VideoQueuedFromEnum.SEARCH_RESULTS, new ArrayList<VideoOverviewView>(0),
                R.color.colorBlue, new VideosAdapter.RowPositionPlayedListener() {
            @Override
            public void rowPlayed(int rowNumber, VideoOverviewView videoOverview) {
                sendSearchInteractionAnalytic(rowNumber);
            }
        }, false);
        videoListView.setAdapter(videosAdapter);

        artistsAdapter = new ArtistsAdapter<>(this, artistListView,
                ArtistsAdapter.DisplayMode.SMALL_IMAGE, VideoQueuedFromEnum.SEARCH_RESULTS_ARTISTS,
                new ArrayList<>(0), R.color.colorBlue, false);
        artistListView.setAdapter(artistsAdapter);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling a live request sets searchCancelled so the search reruns on the next display;
        // with no request outstanding, the results already shown are kept.
        if (restVideoSearchWithArtist != null) {
            restVideoSearchWithArtist.cancelRequest();
            restVideoSearchWithArtist = null;
            searchCancelled = true;
        }
    }

    @Override
    public int getActionBarTitleIcon() {
        return R.drawable.ic_search_zone;
    }

    @Override
    public CharSequence getActionBarTitleText() {
        return getString(R.string.title_search);
    }

    @Override
    protected void fragmentIsBeingDisplayed(FragmentDisplayReasonEnum displayReason) {

        // Stamped on every display, so play timings are measured from when the screen reappeared
        // until a response stamps it again.
        timeSearchResultsWereRendered = System.currentTimeMillis();

        // The search runs on START, or again when an earlier one was cancelled; otherwise
        // returning to the fragment keeps the results already shown.
        if (displayReason == FragmentDisplayReasonEnum.START || searchCancelled) {
            searchCancelled = false;
            // The loader replaces the result lists and the empty panel is hidden before the
            // request; the no-results text is filled with the term in case the search comes back
            // empty.
            updateProgressLoaderVisibility(true);
            noSearchQuery.setText(searchTerm);
            noSearchResults.setVisibility(View.GONE);

            addSearchTermToHistory(searchTerm);

            // Perform Search
            restVideoSearchWithArtist = new RestVideoSearchWithArtist(
                    SessionInfo.INSTANCE.restUrl,
                    new RequestSearchVideos(SessionInfo.INSTANCE.client,
                            SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION,
                            AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA",
                            SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId,
                            SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language,
                            SessionInfo.INSTANCE.age, searchTerm),
                    new RestRequestResponseListener<ResponseVideoOverviewsAndArtistsLists>() {
                        // The timing analytic is logged before the field is cleared, because the
                        // cache flag and the elapsed time are read from the request object.
                        @Override
                        public void success(ResponseVideoOverviewsAndArtistsLists response) {
                            AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(
                                    activity.getCurrentlyShownFragmentScreenName(),
                                    AnalyticLogStyle.TIMING, AnalyticEventCategory.Search_requests,
                                    searchTerm, (restVideoSearchWithArtist.wasLoadedFromCache() ? "Cache" : "ReST"),
                                    restVideoSearchWithArtist.getResponseReceivedAfterMS()));

                            restVideoSearchWithArtist = null;

                            timeSearchResultsWereRendered = System.currentTimeMillis();

                            // Views are updated only while the fragment is visible; otherwise the
                            // response is dropped, and the loader and lists stay as they were.
                            if (isVisible()) {

                                updateProgressLoaderVisibility(false);
                                // Null and empty lists count alike. With neither videos nor
                                // artists the empty panel is shown. If only one list is empty,
                                // that list alone is hidden, and with no videos the options button
                                // is hidden too, since its menu would have nothing to act on.
                                if ((response.getVideoOverviews() == null || response.getVideoOverviews().size() == 0) &&
                                        (response.getArtists() == null || response.getArtists().size() == 0)) {
                                    showNoResultsFound();
                                } else {
                                    if (response.getVideoOverviews() != null && response.getVideoOverviews().size() != 0) {
                                        videosAdapter.updateVideos(response.getVideoOverviews());
                                    } else {
                                        videoList.setVisibility(View.GONE);
                                        barOptions.setVisibility(View.GONE);
                                    }

                                    if (response.getArtists() != null && response.getArtists().size() != 0) {
                                        artistsAdapter.updateArtists(response.getArtists());
                                    } else {
                                        artistList.setVisibility(View.GONE);
                                    }
                                }

                            }
                        }

                        @Override
                        public void failure(StatusEnum status, String statusMessage, Throwable throwable) {
                            AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(
                                    activity.getCurrentlyShownFragmentScreenName(), AnalyticLogStyle.TIMING,
                                    AnalyticEventCategory.Search_requests, searchTerm, "Error",
                                    restVideoSearchWithArtist.getResponseReceivedAfterMS()));
                            // Every failure ends in the no-results panel; unlike the success path,
                            // this one does not check whether the fragment is visible.
                            restVideoSearchWithArtist = null;

                            updateProgressLoaderVisibility(false);
                            showNoResultsFound();

                            // Report the error only if the user has a session
                            if(SessionInfo.INSTANCE.sessionId > 0) {
                                VZAlert.logError(TAG, "Search failed", "Error when searching for:"+searchTerm+" - "+statusMessage, throwable);
                            }
                        }
                    }, true);

            // The retry policy is configured on the request object before makeRequest sends it.
            restVideoSearchWithArtist.setRetryPolicyIncremental(3, 1000, 1.5);
            restVideoSearchWithArtist.makeRequest();
        }
    }

    /**
     * Sends the row as the label, the term, and the delay since the results were rendered: results
     * stamped at 10,000 ms and a row played at 14,500 ms give 4,500.
     */
    private void sendSearchInteractionAnalytic(int rowNumber) {
        AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(activity.getCurrentlyShownFragmentScreenName(),
                AnalyticLogStyle.EVENT, AnalyticEventCategory.Search_video_play_activity,
                String.valueOf(rowNumber), searchTerm,
                Long.valueOf(System.currentTimeMillis() - timeSearchResultsWereRendered)));
    }

    @Override
    public void refreshDueToStarChanges() {
        // Only the video rows are redrawn to pick up the new star state; the artist list is not
        // notified.
        videosAdapter.notifyDataSetChanged();
    }

    /**
     * The loader and the result lists are always toggled together, so after any call exactly one
     * of them is visible.
     */
    private void updateProgressLoaderVisibility(boolean isLoading) {
        if (isLoading) {
            progressLoader.setVisibility(View.VISIBLE);
            searchResultsLists.setVisibility(View.GONE);
        } else {
            progressLoader.setVisibility(View.GONE);
            searchResultsLists.setVisibility(View.VISIBLE);
        }
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    private void addSearchTermToHistory(String searchTerm) {
        // Null or empty terms are not recorded.
        if (searchTerm != null && searchTerm.length() > 0) {
            Deque<String> history = SharedPreferencesUtil.getStringDequeFromFile(activity, "prefs_search_history");
            // Searching a term again moves it to the front instead of adding a duplicate: [a, b,
            // c] searched for b becomes [b, a, c]. A new term added to a full list of ten makes
            // eleven, and removeLast then drops the oldest.
            if (history.contains(searchTerm))
                history.remove(searchTerm);

            history.addFirst(searchTerm);

            if (history.size() > 10)
                history.removeLast();

            SharedPreferencesUtil.saveStringsDequeToFile(activity, "prefs_search_history", history);
        }
    }

    private void showNoResultsFound() {
        // Hides the result lists and the options button along with showing the empty panel, so it
        // serves both the success and the failure paths.
        noSearchResults.setVisibility(View.VISIBLE);
        searchResultsLists.setVisibility(View.GONE);
        barOptions.setVisibility(View.GONE);
    }

    @Override
    public String getScreenName() {
        return "Search Results";
    }

    @Override
    protected boolean refreshDirtyElement(DirtyElementEnum dirtyPageElement) {
        // No dirty element affects search results, so none is reported as handled.
        return false;
    }
}
