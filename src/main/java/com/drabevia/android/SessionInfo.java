package com.drabevia.android;

import android.provider.Settings;
import android.text.format.DateUtils;

import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.task.DiscoverGoogleAdvertisingId;
import com.drabevia.gangnam.common.domain.enums.AdvertisingSDKEnum;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import java.util.Locale;
import java.util.Map;

/**
 * Process-wide session state, reached only through INSTANCE since the constructor is private;
 * fields are public and unsynchronised.
 */
public class SessionInfo {

    public static final SessionInfo INSTANCE = new SessionInfo();

    public AdvertisingSDKEnum advertisingSDK;

    public String accountIdHex;

    public long currentlyPublishedVersionId;

    public boolean userHasAcceptedEULA;

    public String eulaText;

    public String userAgentOverride;

    public Boolean isMale;

    /** The client type, tablet or mobile. */
    public ClientEnum client;

    /** The Android ID of the device. */
    public String androidId;

    /** The Google Advertising Id. */
    public String googleAdvertisingId;

    /** The user's age; negative when unknown. */
    public int age = -1;

    public LoginStyleEnum loginStyle;

    public String accessToken;

    /**
     * -1 marks no session yet, which sessionHasExpired treats as expired.
     */
    public long sessionId = -1;

    /**
     * -1 marks the country as not yet known.
     */
    public short countryId = -1;

    public ApplicationModeEnum applicationMode;

    /** The language of DrabeVia we are using. */
    public LanguageEnum language;

    /** The folders for custom images. */
    public Map<CustomImageFolderEnum, String> customImageFolders;

    /** The time (in milliseconds) at which the current session was closed. */
    public long sessionWasClosedTime;

    /** The url of the images server, taken from the resources. */
    String imagesUrl;

    public String restUrl;

    /**
     * Must run before restUrl, imagesUrl, client or androidId are read; they stay null until then.
     */
    public void initialise(DrabeViaActivity activity) {
        restUrl = activity.getString(R.string.url_drabevia_rest);
        imagesUrl = activity.getString(R.string.url_images);

        // Mode name comes from resources, so each build flavour can set its own.
        applicationMode = ApplicationModeEnum.getByName(activity.getString(R.string.applicationMode));

        androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        client = activity.getResources().getBoolean(R.bool.isTablet) ? ClientEnum.TABLET_DEVICES : ClientEnum.MOBILE_DEVICES;

        // discover the google advertising id
        new DiscoverGoogleAdvertisingId(activity).start();
    }

    /**
     * Meaningful only when isAgeKnown(); an unknown age of -1 reads as under eighteen.
     */
    public boolean isOver18() {
        return age >= AppConstants.EIGHTEEN_PLUS;
    }

    /**
     * Any negative age counts as unknown; 0 counts as known.
     */
    public boolean isAgeKnown() {
        return age > -1;
    }

    public boolean isAuthenticatedUser() {
        return loginStyle != null && loginStyle.isAuthenticated();
    }

    /**
     * Expired when no positive session id, no recorded close time, or more than 30 minutes since
     * closing; e.g. closed at t gives expiry after t + 1,800,000 ms. A still-open session with
     * close time 0 also reads as expired.
     */
    public boolean sessionHasExpired() {
        // the session is expired when none is known or it was closed more than 30 minutes ago
        if (sessionId <= 0 || sessionWasClosedTime <= 0 || System.currentTimeMillis() > sessionWasClosedTime + DateUtils.MINUTE_IN_MILLIS * 30) {
            return true;
        }

        return false;
    }

    private SessionInfo() {
        advertisingSDK = AdvertisingSDKEnum.SMARTCLIP;

        // Zero means the session has not been closed, which makes sessionHasExpired report true.
        sessionWasClosedTime = 0;

        // use the device language, falling back to English
        Locale locale = Locale.getDefault();
        // Only the language part of the locale is used, so region variants share one language.
        language = LanguageEnum.getByCode(locale.getLanguage(), LanguageEnum.en);
    }

}
