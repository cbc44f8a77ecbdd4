/*
 * Shows the terms and conditions text, fetched from the server each time the fragment is
 * displayed. onViewCreated caches the TextView, and later the request's success callback fills it.
 * fragmentIsBeingDisplayed builds an authenticated request from the shared SessionInfo values and
 * starts it. Both callbacks clear the stored request field, so onStop cancels only a request that
 * is still in flight. On failure the error is logged and a long toast replaces the text.
 */
package com.drabevia.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.legal.RestLegalGetEULA;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.util.backstack.FragmentDisplayReasonEnum;
import com.drabevia.gangnam.dc.domain.request.EmptyAuthenticatedRequest;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.legal.ResponseEula;

/**
 * Fragment that displays the DrabeVia Terms and Conditions, this is just text over a screen.
 */
public class TermsAndConditionsFragment extends BaseFragment<DrabeViaActivity, DirtyElementEnum> {

    private static final String TAG = "TermsAndConditionsFragment";

    private TextView termsView;

    // Rest calls that this fragment makes
    private RestLegalGetEULA restLegalGetEULA;                      // Gets the EULA text


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
    }

    @Override
    public int getActionBarTitleIcon() {
        return R.drawable.ic_paragraph_zone;
    }

    @Override
    public CharSequence getActionBarTitleText() {
        return getString(R.string.terms_and_conditions);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The success callback writes to this field, so it relies on this lookup having already
        // run.
        this.termsView = (TextView) view.findViewById(R.id.termsView);
    }

    @Override
    protected void fragmentIsBeingDisplayed(FragmentDisplayReasonEnum displayReason) {
        // Kept as a final local so the anonymous failure callback can pass it to the toast.
        final DrabeViaActivity activity = (DrabeViaActivity) this.getActivity();

        // A new request replaces the field on every display. Session values are read from
        // SessionInfo at this moment, so the request carries whatever session state is current
        // then.
        this.restLegalGetEULA = new RestLegalGetEULA(SessionInfo.INSTANCE.restUrl, new EmptyAuthenticatedRequest(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language,SessionInfo.INSTANCE.age), new RestRequestResponseListener<ResponseEula>() {

            @Override
            public void success(ResponseEula response) {
                // Clearing the field marks the request as finished, so onStop skips cancelling it.
                TermsAndConditionsFragment.this.restLegalGetEULA = null;

                // Each display fetches the text again, overwriting what was shown before.
                TermsAndConditionsFragment.this.termsView.setText(response.getEula());
            }

            @Override
            public void failure(StatusEnum status, String dcErrorMessage, Throwable throwable) {
                // The field is cleared on failure too, so a failed request is never cancelled
                // later.
                TermsAndConditionsFragment.this.restLegalGetEULA = null;

                VZAlert.logError(TAG, "T&C's problem", "Failed to load the EULA - " + dcErrorMessage, throwable);
                Toast.makeText(activity, getString(R.string.message_http_request_failure), Toast.LENGTH_LONG).show();
            }

        }, true);
        this.restLegalGetEULA.setRetryPolicyIncremental(3, 1000, 1.5f);
        this.restLegalGetEULA.makeRequest();

    }

    @Override
    public String getScreenName() {
        return "T&C";
    }

    @Override
    protected boolean refreshDirtyElement(DirtyElementEnum dirtyPageElement) {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Null means no request is pending: either none was started or a callback has already run.
        if (this.restLegalGetEULA != null) {
            this.restLegalGetEULA.cancelRequest();
        }
    }
}
