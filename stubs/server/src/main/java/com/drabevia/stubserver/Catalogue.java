/*
 * Stand-in for the app's REST server (not the real server): the catalogue of the local StubServer
 * (videos, artists, editorial playlists, zones, notifications and session settings), read from
 * stubserver/data.json and turned into the app's own view classes, plus the look-ups the endpoints
 * need (search, related, auto-play).
 */
package com.drabevia.stubserver;

import com.drabevia.gangnam.common.domain.enums.RenderTypeEnum;
import com.drabevia.gangnam.dc.domain.artist.ArtistView;
import com.drabevia.gangnam.dc.domain.collection.CollectionAssetView;
import com.drabevia.gangnam.dc.domain.notification.NotificationView;
import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.zone.ZoneBasicView;
import com.drabevia.gangnam.dc.domain.zone.ZoneCollectionAssetView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Catalogue {

    final JsonNode settings;
    final JsonNode seedAccounts;
    final Map<Long, VideoOverviewView> videos = new LinkedHashMap<>();
    final Map<Long, ArtistView> artists = new LinkedHashMap<>();
    final Map<Long, PlaylistView> playlists = new LinkedHashMap<>();
    final List<ZoneBasicView> zones = new ArrayList<>();
    final Map<Long, List<ZoneCollectionAssetView>> zoneRows = new LinkedHashMap<>();
    final List<NotificationView> notifications = new ArrayList<>();

    private final Map<Long, List<Long>> videoArtistIds = new LinkedHashMap<>();
    private final Map<Long, List<String>> artistTags = new LinkedHashMap<>();
    private final Map<Long, List<Long>> playlistVideoIds = new LinkedHashMap<>();

    Catalogue(ObjectMapper mapper, String streamBaseUrl) throws IOException {
        JsonNode root;
        try (InputStream in = Catalogue.class.getResourceAsStream("/stubserver/data.json")) {
            if (in == null) {
                throw new IOException("stubserver/data.json is not on the class path");
            }
            root = mapper.readTree(in);
        }
        settings = root.get("settings");
        seedAccounts = root.get("accounts");

        Map<Long, String> artistNames = new LinkedHashMap<>();
        for (JsonNode a : root.get("artists")) {
            artistNames.put(a.get("id").asLong(), a.get("name").asText());
            artistTags.put(a.get("id").asLong(), texts(a.get("tags")));
        }
        for (JsonNode v : root.get("videos")) {
            long id = v.get("id").asLong();
            List<Long> ids = longs(v.get("artists"));
            List<String> names = new ArrayList<>();
            for (Long artistId : ids) {
                names.add(artistNames.get(artistId));
            }
            String stream = streamBaseUrl + "%s/" + id + ".mp4";
            videos.put(id, new VideoOverviewView(id, String.join(" feat. ", names), ids.get(0), names.get(0), v.get("title").asText(),
                    v.get("durationMs").asLong(), String.format(stream, "HLS_Low"), String.format(stream, "HLS_Med"), String.format(stream, "HLS_High"),
                    String.format(stream, "HLS_HD720p"), null, null, v.path("ageRating").asInt(0), "http", 1, v.path("hasBorders").asBoolean(false)));
            videoArtistIds.put(id, ids);
        }
        for (JsonNode p : root.get("playlists")) {
            long id = p.get("id").asLong();
            long artistId = p.path("artistId").asLong(0);
            List<Long> ids = p.has("videos") ? longs(p.get("videos")) : ids(artistVideos(artistId));
            playlistVideoIds.put(id, ids);
            playlists.put(id, new PlaylistView(id, p.get("typeId").asLong(), p.get("type").asText(), p.get("name").asText(),
                    p.path("subText").asText(null), ids.size(), artistId, artistNames.get(artistId)));
        }
        for (Map.Entry<Long, String> a : artistNames.entrySet()) {
            long playlistTypeIdForImage = 0;
            for (PlaylistView p : playlists.values()) {
                if (p.getArtistId() == a.getKey()) {
                    playlistTypeIdForImage = p.getPlaylistTypeId();
                }
            }
            List<VideoOverviewView> own = artistVideos(a.getKey());
            artists.put(a.getKey(), new ArtistView(a.getKey(), a.getValue(), playlistTypeIdForImage,
                    own.isEmpty() ? 0 : own.get(0).getId(), own.size(), false));
        }
        for (JsonNode z : root.get("zones")) {
            long id = z.get("id").asLong();
            zones.add(new ZoneBasicView(id, z.get("zoneTypeId").asLong(), z.get("zoneType").asText(), z.get("name").asText(),
                    z.get("colourHex").asText(), z.path("selectedOnStartup").asBoolean(false), z.path("autoRandomise").asBoolean(false)));
            List<ZoneCollectionAssetView> rows = new ArrayList<>();
            for (JsonNode row : z.get("rows")) {
                List<CollectionAssetView> assets = new ArrayList<>();
                for (Long videoId : longs(row.get("videos"))) {
                    assets.add(new CollectionAssetView(videos.get(videoId)));
                }
                for (Long playlistId : longs(row.get("playlists"))) {
                    assets.add(new CollectionAssetView(playlists.get(playlistId)));
                }
                rows.add(new ZoneCollectionAssetView(row.get("title").asText(), row.get("titleForAnalytics").asText(),
                        RenderTypeEnum.valueOf(row.get("renderType").asText()),
                        row.has("autoRandomise") ? row.get("autoRandomise").asBoolean() : null, assets));
            }
            zoneRows.put(id, rows);
        }
        for (JsonNode n : root.get("notifications")) {
            notifications.add(mapper.treeToValue(n, NotificationView.class));
        }
    }

    /** The videos for the ids, in the given order, unknown ids skipped. */
    List<VideoOverviewView> videos(Collection<Long> ids) {
        List<VideoOverviewView> result = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                if (id != null && videos.containsKey(id)) {
                    result.add(videos.get(id));
                }
            }
        }
        return result;
    }

    /** Every video the artist plays on, as primary or featured artist. */
    List<VideoOverviewView> artistVideos(long artistId) {
        List<VideoOverviewView> result = new ArrayList<>();
        for (VideoOverviewView v : videos.values()) {
            if (videoArtistIds.get(v.getId()).contains(artistId)) {
                result.add(v);
            }
        }
        return result;
    }

    List<VideoOverviewView> playlistVideos(long playlistId) {
        return videos(playlistVideoIds.getOrDefault(playlistId, Collections.emptyList()));
    }

    PlaylistView playlistByTypeId(long playlistTypeId) {
        for (PlaylistView p : playlists.values()) {
            if (p.getPlaylistTypeId() == playlistTypeId) {
                return p;
            }
        }
        return null;
    }

    /** Other artists sharing at least one tag with the artist. */
    List<ArtistView> relatedArtists(long artistId) {
        List<ArtistView> result = new ArrayList<>();
        List<String> tags = artistTags.getOrDefault(artistId, Collections.emptyList());
        for (ArtistView a : artists.values()) {
            if (a.getId() != artistId && !Collections.disjoint(tags, artistTags.get(a.getId()))) {
                result.add(a);
            }
        }
        return result;
    }

    /** How close a video is to another: 2 = shares an artist, 1 = shares a tag, 0 = unrelated. */
    private int closeness(long videoId, long otherId) {
        List<Long> mine = videoArtistIds.get(videoId);
        List<Long> theirs = videoArtistIds.get(otherId);
        if (!Collections.disjoint(mine, theirs)) {
            return 2;
        }
        Set<String> tags = new HashSet<>();
        for (Long a : mine) {
            tags.addAll(artistTags.get(a));
        }
        for (Long a : theirs) {
            if (!Collections.disjoint(tags, artistTags.get(a))) {
                return 1;
            }
        }
        return 0;
    }

    /** Videos related to the video: same artist first, then same genre tag. */
    List<VideoOverviewView> relatedVideos(long videoId) {
        List<VideoOverviewView> result = new ArrayList<>();
        if (!videos.containsKey(videoId)) {
            return result;
        }
        for (int level = 2; level >= 1; level--) {
            for (VideoOverviewView v : videos.values()) {
                if (v.getId() != videoId && closeness(videoId, v.getId()) == level) {
                    result.add(v);
                }
            }
        }
        return result;
    }

    /**
     * The video to play after the history (newest first, as the app keeps it): not in the history nor
     * excluded, rated for the viewer's age (-1 unknown), the closest to the last video played
     * (catalogue order breaks ties); null when every video was used.
     */
    VideoOverviewView nextVideo(List<Long> history, List<Long> excluded, int age) {
        Set<Long> used = new HashSet<>();
        if (history != null) {
            used.addAll(history);
        }
        if (excluded != null) {
            used.addAll(excluded);
        }
        Long last = history == null || history.isEmpty() ? null : history.get(0);
        VideoOverviewView best = null;
        int bestCloseness = -1;
        for (VideoOverviewView v : videos.values()) {
            if (used.contains(v.getId()) || (v.getAgeRating() >= 18 && age < 18)) {
                continue;
            }
            int c = last != null && videos.containsKey(last) ? closeness(last, v.getId()) : 0;
            if (c > bestCloseness) {
                best = v;
                bestCloseness = c;
            }
        }
        return best;
    }

    /** Videos whose title or artist contains the term, or that are in an editorial playlist whose name does. */
    List<VideoOverviewView> searchVideos(String term) {
        String t = normalise(term);
        Set<VideoOverviewView> result = new LinkedHashSet<>();
        if (t.isEmpty()) {
            return new ArrayList<>();
        }
        for (VideoOverviewView v : videos.values()) {
            if (normalise(v.getTitle()).contains(t) || normalise(v.getArtist()).contains(t)) {
                result.add(v);
            }
        }
        for (PlaylistView p : playlists.values()) {
            if (p.getArtistId() == 0 && normalise(p.getName()).contains(t)) {
                result.addAll(playlistVideos(p.getId()));
            }
        }
        return new ArrayList<>(result);
    }

    List<ArtistView> searchArtists(String term) {
        String t = normalise(term);
        List<ArtistView> result = new ArrayList<>();
        for (ArtistView a : artists.values()) {
            if (!t.isEmpty() && normalise(a.getName()).contains(t)) {
                result.add(a);
            }
        }
        return result;
    }

    /** Up to ten distinct video titles and artist names containing the term, those starting with it first. */
    List<String> autocomplete(String term) {
        String t = normalise(term);
        List<String> names = new ArrayList<>();
        for (ArtistView a : artists.values()) {
            names.add(a.getName());
        }
        for (VideoOverviewView v : videos.values()) {
            names.add(v.getTitle());
        }
        Set<String> result = new LinkedHashSet<>();
        if (!t.isEmpty()) {
            for (boolean prefix : new boolean[] {true, false}) {
                for (String name : names) {
                    String n = normalise(name);
                    if (prefix ? n.startsWith(t) : n.contains(t)) {
                        result.add(name);
                    }
                }
            }
        }
        return new ArrayList<>(result).subList(0, Math.min(10, result.size()));
    }

    private static String normalise(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static List<Long> ids(List<VideoOverviewView> views) {
        List<Long> ids = new ArrayList<>();
        for (VideoOverviewView v : views) {
            ids.add(v.getId());
        }
        return ids;
    }

    static List<Long> longs(JsonNode array) {
        List<Long> result = new ArrayList<>();
        if (array != null) {
            for (JsonNode n : array) {
                result.add(n.asLong());
            }
        }
        return result;
    }

    private static List<String> texts(JsonNode array) {
        List<String> result = new ArrayList<>();
        if (array != null) {
            for (JsonNode n : array) {
                result.add(n.asText());
            }
        }
        return result;
    }
}
