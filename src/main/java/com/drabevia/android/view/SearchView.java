/*
 * Wraps the platform search widget so that typed text fills a suggestion dropdown and a submitted
 * query opens a search results screen. After initialise wires in the activity, menu item and
 * listeners, each text change goes through loadAutoSuggestList. An empty query shows stored search
 * history, while a non-empty one starts a delayed autocomplete request; at most one request runs
 * at a time, and only the latest waiting query is kept. Results reach updateSuggestionList, which
 * rebuilds the cursor-backed adapter. Suggestion clicks and showSearchView set the analytics
 * action and label that onQueryTextSubmit reports before it navigates and drops focus.
 */
package com.drabevia.android.view;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.adapter.SearchSuggestionsAdapter;
import com.drabevia.android.analytic.AnalyticEvent;
import com.drabevia.android.analytic.AnalyticEventCategory;
import com.drabevia.android.analytic.AnalyticLogStyle;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.fragment.SearchResultsFragment;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.video.RestVideoAutocomplete;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.gangnam.dc.domain.request.video.RequestSearchVideos;
import com.drabevia.gangnam.dc.domain.response.ResponseStrings;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Simple extension of {@link android.widget.SearchView} purely
 * to allow for the required auto-complete options.
 */
public class SearchView extends android.widget.SearchView {

    private static final String TAG = "SearchView";

    /**
     * Both are set only by initialise, which must run before showSearchView or any typing, since
     * history loading, the adapter and the focus listener use them.
     */
    private DrabeViaActivity activity;
    private MenuItem itemSearch;

    /**
     * These are read on submit. showSearchView sets action "Manual" with no label, and a
     * suggestion click sets that list's action and a one-based position label, so clicking the
     * third entry gives label "3". The values stay until the next such call.
     */
    private String actionForAnalytics, labelForAnalytics;

    /**
     * Non-null while an autocomplete request is outstanding; it is the busy flag that
     * loadAutoSuggestList checks and requestHasCompleted clears.
     */
    private RestVideoAutocomplete restVideoAutocomplete;
    /**
     * Holds the latest query typed while a request was busy; each newer one overwrites it, so only
     * the last is replayed when the request ends.
     */
    private String queryPending;
    /**
     * With the next field, this lets a query that extends one which returned no results skip the
     * network.
     */
    private String lastQueryUsed;
    private boolean lastRetrievedResultWasEmpty;
    /**
     * Makes only the first autocomplete failure of this view go to VZAlert; later failures are
     * only logged.
     */
    private boolean alertHasBeenSent;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        this.lastRetrievedResultWasEmpty = false;
        this.alertHasBeenSent = false;
    }

    /**
     * Rebuilds the dropdown from list unless the text has changed since the request began. A null
     * list gives an empty dropdown, and actionForAnalytics is the action that a click on one of
     * these entries reports.
     */
    private void updateSuggestionList(String query, List<String> list, String actionForAnalytics) {
        setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        //double check the query hasn't changed between the time the results were fetched, and now
        //could happen if the request was delayed for some reason; a null query (showSearchView) is whatever the field holds
        if (query == null || TextUtils.equals(getQuery(), query)) {
            final String[] columns = new String[] { BaseColumns._ID, "text" };
            // Each row is written into this same two-element array, with the list index as _ID and
            // the entry as text.
            Object[] temp = new Object[]{0, "default"};
            final MatrixCursor cursor = new MatrixCursor(columns);

            // Keeps the adapter's list non-null while the cursor stays empty.
            if (list == null) {
                list = new ArrayList<String>(0);
            } else {

                for (int i = 0; i < list.size(); i++) {
                    temp[0] = i;
                    temp[1] = list.get(i);
                    cursor.addRow(temp);
                }

            }

            setSuggestionsAdapter(new SearchSuggestionsAdapter(activity, cursor, list));
            setOnSuggestionListener(new android.widget.SearchView.OnSuggestionListener() {

                @Override
                public boolean onSuggestionSelect(int position) {
                    return false;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    // The fields are set before setQuery submits the chosen text, because that
                    // submit runs onQueryTextSubmit, which reports them.
                    SearchView.this.actionForAnalytics = actionForAnalytics;
                    SearchView.this.labelForAnalytics = String.valueOf(position + 1);

                    // Column 1 is "text", so the chosen entry's string becomes the query.
                    cursor.moveToPosition(position);
                    String name = cursor.getString(1);
                    setQuery(name, true);
                    return true;
                }
            });

            getSuggestionsAdapter().notifyDataSetChanged();
            invalidate();
        }
    }

    /**
     * Does nothing without a positive session id. If a request is in flight, the query is only
     * parked in queryPending. Otherwise a null or empty query shows history at once, and any other
     * query either shows an empty list or starts a request whose callbacks each end in
     * requestHasCompleted.
     */
    private void loadAutoSuggestList(final String query) {

        if (SessionInfo.INSTANCE.sessionId > 0) {

            if (restVideoAutocomplete == null) {

                if (query == null || query.length() == 0) {
                    Deque<String> deque = SharedPreferencesUtil.getStringDequeFromFile(activity, "prefs_search_history");
                    //create  a list from the deque so that the adapter can query for the correct item using the index (via getItem)
                    List<String> list = new ArrayList<String>();

                    for (String value : deque) {
                        list.add(value);
                    }

                    updateSuggestionList(query, list, "History");
                } else {

                    // For example, if "abc" returned nothing, typing "abcd" starts with it and so
                    // shows an empty list without a request; lastQueryUsed is set only on success.
                    if (lastRetrievedResultWasEmpty && lastQueryUsed != null && query.startsWith(lastQueryUsed)) {
                        updateSuggestionList(query, null, null);
                    } else {

                        restVideoAutocomplete = new RestVideoAutocomplete(SessionInfo.INSTANCE.restUrl,
                                new RequestSearchVideos(SessionInfo.INSTANCE.client,
                                        SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION,
                                        AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA",
                                        SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId,
                                        SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language,
                                        SessionInfo.INSTANCE.age, query),
                                new RestRequestResponseListener<ResponseStrings>() {

                                    @Override
                                    public void success(ResponseStrings response) {
                                        SearchView.this.lastRetrievedResultWasEmpty = response.getValues() == null || response.getValues().size() == 0;
                                        SearchView.this.lastQueryUsed = query;

                                        // A waiting newer query means this result is out of date,
                                        // so the dropdown is left for the replay that
                                        // requestHasCompleted starts.
                                        if (queryPending == null) {
                                            updateSuggestionList(query, response.getValues(), "Auto-suggest");
                                        }

                                        requestHasCompleted();
                                    }

                                    @Override
                                    public void failure(StatusEnum status, String statusMessage, Throwable e) {

                                        if (SearchView.this.alertHasBeenSent) {
                                            Log.e(TAG, "Autocomplete failed - " + statusMessage, e);
                                        } else {
                                            String errorMessage = "Failure response received - only 1 email is sent per session. "
                                                    + "query:" + query + ", statusMessage:" + statusMessage + ", status:" + status;
                                            VZAlert.logError(TAG, "Autocomplete failed", errorMessage, e);
                                            SearchView.this.alertHasBeenSent = true;
                                        }

                                        requestHasCompleted();
                                    }

                                    @Override
                                    public void cancelled() {
                                        // Every outcome, cancellation included, has to clear the
                                        // busy state, or later queries would stay parked.
                                        requestHasCompleted();
                                    }
                                }, true);

                        //wait 250ms before each request so that typing doesn't cause a flood of requests
                        restVideoAutocomplete.setMillisecondsToWaitBeforeNetworkRequestAttempt(250);
                        restVideoAutocomplete.makeRequest();
                    }
                }
            } else {
                // A null query from showSearchView arriving now clears any parked query, so
                // nothing is replayed.
                queryPending = query;
            }
        }
    }

    private void requestHasCompleted() {
        // This is cleared before the replay, since loadAutoSuggestList would otherwise see a busy
        // request and just park the query again.
        this.restVideoAutocomplete = null;

        if (queryPending != null) {
            // queryPending is emptied before the call so that the replayed query is not treated as
            // still waiting. An empty string is non-null, so it replays as a history lookup.
            String query = queryPending;
            queryPending = null;
            loadAutoSuggestList(query);
        }
    }

    public void initialise(DrabeViaActivity activity, MenuItem itemSearch, SearchManager searchManager) {
        this.activity = activity;
        this.itemSearch = itemSearch;

        //align the layout to the right
        setLayoutParams(new ActionBar.LayoutParams(Gravity.RIGHT));
        // Takes the searchable configuration declared for the hosting activity from the system
        // SearchManager.
        setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        setOnQueryTextFocusChangeListener(onFocusChangeListener);
        setOnQueryTextListener(onQueryTextListener);
    }

    public void showSearchView() {
        actionForAnalytics = "Manual";
        labelForAnalytics = null;

        //to attempt to show all suggestions, regardless of any current query
        loadAutoSuggestList(null);
    }

    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        public void onFocusChange(View view, boolean queryTextFocused) {

            // Losing focus, including through clearFocus after a submit, collapses the search menu
            // item and asks the activity to close its drawer.
            if (!queryTextFocused) {
                itemSearch.collapseActionView();
                activity.ensureDrawerIsClosed();
            }
        }
    };

    private final android.widget.SearchView.OnQueryTextListener onQueryTextListener = new android.widget.SearchView.OnQueryTextListener() {

        public boolean onQueryTextSubmit(final String searchTerm) {
            Log.w(TAG, "onQueryTextSubmit creating a new SearchResultsFragment for query:" + searchTerm
                    + ", actionForAnalytics:" + actionForAnalytics + ", labelForAnalytics:" + labelForAnalytics);

            // The event uses the current screen name and the stored action and label, for example
            // "Auto-suggest" with "2" after a click on the second suggestion.
            AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(activity.getCurrentlyShownFragmentScreenName(),
                    AnalyticLogStyle.EVENT, AnalyticEventCategory.Search_type, actionForAnalytics, labelForAnalytics));

            activity.navigateToFragment(SearchResultsFragment.class, new FragmentInitializing<DirtyElementEnum, SearchResultsFragment>() {
                @Override
                public void initialiseFragment(SearchResultsFragment newFragment) {
                    //initialise a new fragment as the search term has changed (ie always unique)
                    newFragment.setSearchTerm(searchTerm);
                }
            }, null);

            // Dropping focus triggers onFocusChangeListener, which collapses the action view.
            SearchView.this.clearFocus();
            // Returning true tells the widget the submit was handled, so it does not launch its
            // own search intent.
            return true;
        }

        public boolean onQueryTextChange(String newText) {
            // Trimming turns whitespace-only text into an empty query, which loads history instead
            // of autocomplete.
            String query = newText.trim();
            SearchView.this.loadAutoSuggestList(query);
            return true;
        }
    };


}
