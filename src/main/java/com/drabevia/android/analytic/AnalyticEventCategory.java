/*
 * Event categories whose text, with underscores turned into spaces, is the key AnalyticManager
 * looks up in the server's category rules.
 */
package com.drabevia.android.analytic;

public enum AnalyticEventCategory {
    Zone_Carousel_Interaction,
    App_Rating,
    Queue_Population,
    Login_Interaction,
    Play_reasons_and_order,
    Age_restriction_dialog,
    Search_type,
    Interaction_with_Cast,
    Search_video_play_activity,
    Related_video_play_activity,
    Content_Starring,
    Search_requests,
    Ad_request,
    Ad_click_interaction,
    Startup,
    Video_start_times,
    Star_is_born_interaction;

    /**
     * Example: Zone_Carousel_Interaction becomes "Zone Carousel Interaction".
     */
    public String getText() {
        return this.name().replace('_',' ');
    }

}
