/*
 * Stand-in for the app's REST server (not the real server): one account of the local StubServer,
 * held in memory. Tests read it through StubServer.getAccounts() / findAccountByEmail().
 */
package com.drabevia.stubserver;

import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Account {

    /** One playlist the account made itself. */
    public static class Playlist {
        final long id;
        String title;
        boolean isPrivate;
        final List<Long> videoIds = new ArrayList<>();

        Playlist(long id, String title, boolean isPrivate) {
            this.id = id;
            this.title = title;
            this.isPrivate = isPrivate;
        }

        public long getId() { return id; }
        public String getTitle() { return title; }
        public boolean isPrivate() { return isPrivate; }
        public List<Long> getVideoIds() { return videoIds; }
    }

    /** The server's copy of one star: whether it is set, its order and when the server last saw it change. */
    public static class Star {
        final boolean starred;
        final int ordering;
        final long changedAt;

        Star(boolean starred, int ordering, long changedAt) {
            this.starred = starred;
            this.ordering = ordering;
            this.changedAt = changedAt;
        }

        public boolean isStarred() { return starred; }
        public int getOrdering() { return ordering; }
    }

    final long id;
    final LoginStyleEnum loginStyle;
    final String accessToken;
    String email;
    String password;
    Date dateOfBirth;
    String givenName;
    String familyName;
    Boolean male;
    String samsungUserId;
    boolean marketingAccepted;
    boolean eulaAccepted;
    boolean notifyFollowedArtists = true;
    boolean notifyArtistsByFollowedVideos = true;
    boolean notifyPlayedArtists = true;
    boolean notifyGeneralInfo = true;
    String gcmRegistrationId;
    int passwordEmailsRequested;
    final Set<Long> acknowledgedNotifications = new HashSet<>();
    final List<Playlist> playlists = new ArrayList<>();
    /** Stars by "type:id", type being one of p, v, a, ch (playlists, videos, artists, channels). */
    final Map<String, Star> stars = new HashMap<>();

    Account(long id, LoginStyleEnum loginStyle, String accessToken) {
        this.id = id;
        this.loginStyle = loginStyle;
        this.accessToken = accessToken;
    }

    /** The account id as the app's StarsDB keys it (ResponseNewSession "aId"). */
    public String getAccountIdHex() { return String.format("%08x", id); }

    /** Age in whole years by the server's clock, or -1 when the date of birth is unknown. */
    public int getAge() {
        if (dateOfBirth == null) {
            return -1;
        }
        LocalDate born = dateOfBirth.toInstant().atZone(ZoneOffset.UTC).toLocalDate();
        return Period.between(born, LocalDate.now(ZoneOffset.UTC)).getYears();
    }

    Playlist playlist(long playlistId) {
        for (Playlist playlist : playlists) {
            if (playlist.id == playlistId) {
                return playlist;
            }
        }
        return null;
    }

    public long getId() { return id; }
    public LoginStyleEnum getLoginStyle() { return loginStyle; }
    public String getAccessToken() { return accessToken; }
    public String getEmail() { return email; }
    public Date getDateOfBirth() { return dateOfBirth; }
    public String getGivenName() { return givenName; }
    public String getFamilyName() { return familyName; }
    public Boolean getMale() { return male; }
    public boolean isMarketingAccepted() { return marketingAccepted; }
    public boolean isEulaAccepted() { return eulaAccepted; }
    public boolean[] getNotificationSettings() {
        return new boolean[] {notifyFollowedArtists, notifyArtistsByFollowedVideos, notifyPlayedArtists, notifyGeneralInfo};
    }
    public int getPasswordEmailsRequested() { return passwordEmailsRequested; }
    public Set<Long> getAcknowledgedNotifications() { return acknowledgedNotifications; }
    public List<Playlist> getPlaylists() { return playlists; }
    public Map<String, Star> getStars() { return stars; }
}
