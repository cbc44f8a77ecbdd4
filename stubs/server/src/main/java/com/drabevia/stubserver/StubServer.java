/*
 * Stand-in for the app's REST server (not the real server), written from the app's callers: a
 * small in-memory server on 127.0.0.1:18089 that answers every path the app's jobs post to under /rest/
 * (accounts, sessions, catalogue, search, playlists, stars, plays, analytics, alerts), serves a
 * placeholder PNG for any image under /images/ and a few bytes of video/mp4 under /stream/.
 * It reads the app's own Request* classes and writes its Response* classes, so the JSON keys agree.
 * State comes from stubserver/data.json and is kept in memory; reset() reloads it.
 */
package com.drabevia.stubserver;

import com.drabevia.gangnam.common.domain.enums.AdvertisingSDKEnum;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.account.AccountPlaylistView;
import com.drabevia.gangnam.dc.domain.account.StarredItemView;
import com.drabevia.gangnam.dc.domain.advert.AdvertPlacementEnum;
import com.drabevia.gangnam.dc.domain.advert.AdvertView;
import com.drabevia.gangnam.dc.domain.analytics.AnalyticCategory;
import com.drabevia.gangnam.dc.domain.analytics.AnalyticItem;
import com.drabevia.gangnam.dc.domain.artist.ArtistView;
import com.drabevia.gangnam.dc.domain.notification.NotificationView;
import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;
import com.drabevia.gangnam.dc.domain.request.EmptyAuthenticatedRequest;
import com.drabevia.gangnam.dc.domain.request.EmptyRequest;
import com.drabevia.gangnam.dc.domain.request.RequestAlert;
import com.drabevia.gangnam.dc.domain.request.RequestAnalyticCollect;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.request.RequestIds;
import com.drabevia.gangnam.dc.domain.request.account.RequestAcceptEula;
import com.drabevia.gangnam.dc.domain.request.account.RequestAccountPlaylistVideoSync;
import com.drabevia.gangnam.dc.domain.request.account.RequestAccountPlaylistVideosInsert;
import com.drabevia.gangnam.dc.domain.request.account.RequestAuthenticateSamsungAccount;
import com.drabevia.gangnam.dc.domain.request.account.RequestCreateAccountPlaylist;
import com.drabevia.gangnam.dc.domain.request.account.RequestCreateAccountWithSession;
import com.drabevia.gangnam.dc.domain.request.account.RequestGetAccountPlaylists;
import com.drabevia.gangnam.dc.domain.request.account.RequestLoginAccountViaTokenWithSession;
import com.drabevia.gangnam.dc.domain.request.account.RequestLoginAccountWithSession;
import com.drabevia.gangnam.dc.domain.request.account.RequestPasswordEmail;
import com.drabevia.gangnam.dc.domain.request.account.RequestRegisterGCM;
import com.drabevia.gangnam.dc.domain.request.account.RequestSocialLogin;
import com.drabevia.gangnam.dc.domain.request.account.RequestStarredItemsToSync;
import com.drabevia.gangnam.dc.domain.request.account.RequestUpdateAccountPlaylist;
import com.drabevia.gangnam.dc.domain.request.account.RequestUpdateDOB;
import com.drabevia.gangnam.dc.domain.request.account.RequestUpdateNotifications;
import com.drabevia.gangnam.dc.domain.request.session.RequestNewSession;
import com.drabevia.gangnam.dc.domain.request.session.RequestNotificationAcknowledged;
import com.drabevia.gangnam.dc.domain.request.video.RequestPlayNextUsingPlayHistory;
import com.drabevia.gangnam.dc.domain.request.video.RequestSearchVideos;
import com.drabevia.gangnam.dc.domain.request.video.RequestUpdateVideoPlayed;
import com.drabevia.gangnam.dc.domain.request.video.RequestVideoPlayed;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.ResponseId;
import com.drabevia.gangnam.dc.domain.response.ResponseStrings;
import com.drabevia.gangnam.dc.domain.response.ResponseUserAndStarredPlaylists;
import com.drabevia.gangnam.dc.domain.response.ResponseVideoOverviewsAndArtistsLists;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAccountLoginWithSessionInfo;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAccountPlaylists;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAuthenticateSamsungAccount;
import com.drabevia.gangnam.dc.domain.response.account.ResponseExchangeOAuth2TokenForClient;
import com.drabevia.gangnam.dc.domain.response.account.ResponseNotificationSettings;
import com.drabevia.gangnam.dc.domain.response.account.ResponseSocialLogin;
import com.drabevia.gangnam.dc.domain.response.account.ResponseStarredItemsToSync;
import com.drabevia.gangnam.dc.domain.response.account.ResponseUpdateDOB;
import com.drabevia.gangnam.dc.domain.response.analytic.ResponseAnalyticCategories;
import com.drabevia.gangnam.dc.domain.response.artist.ResponseArtistAndVideos;
import com.drabevia.gangnam.dc.domain.response.artist.ResponseListArtists;
import com.drabevia.gangnam.dc.domain.response.legal.ResponseEula;
import com.drabevia.gangnam.dc.domain.response.playlist.ResponseListPlaylists;
import com.drabevia.gangnam.dc.domain.response.session.ResponseNewSession;
import com.drabevia.gangnam.dc.domain.response.session.ResponseSessionSettings;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;
import com.drabevia.gangnam.dc.domain.response.video.ResponseVideoOverview;
import com.drabevia.gangnam.dc.domain.response.video.ResponseVideoPlayed;
import com.drabevia.gangnam.dc.domain.response.video.ResponseVideoPlayedWithVideoOverview;
import com.drabevia.gangnam.dc.domain.response.zone.ResponseZoneAssetCollections;
import com.drabevia.gangnam.dc.domain.response.zone.ResponseZones;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.zone.ZoneCollectionAssetView;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18089;
    public static final String BASE_URL = "http://" + HOST + ":" + PORT + "/";
    /** The app's url_drabevia_rest. */
    public static final String REST_URL = BASE_URL + "rest/";
    /** The app's url_images. */
    public static final String IMAGES_URL = BASE_URL + "images/";
    public static final String STREAM_URL = BASE_URL + "stream/";

    private static StubServer instance;

    /** One play of a video: what video/play recorded and, once the app sent video/update, its stats. */
    public static class Play {
        final long sessionId;
        final long accountId;
        final long videoId;
        final Date date;
        final String queuedFrom;
        final String startReason;
        RequestUpdateVideoPlayed stats;

        Play(long sessionId, long accountId, long videoId, Date date, Object queuedFrom, Object startReason) {
            this.sessionId = sessionId;
            this.accountId = accountId;
            this.videoId = videoId;
            this.date = date;
            this.queuedFrom = queuedFrom == null ? null : queuedFrom.toString();
            this.startReason = startReason == null ? null : startReason.toString();
        }

        public long getSessionId() { return sessionId; }
        public long getAccountId() { return accountId; }
        public long getVideoId() { return videoId; }
        public String getQueuedFrom() { return queuedFrom; }
        public String getStartReason() { return startReason; }
        public RequestUpdateVideoPlayed getStats() { return stats; }
    }

    /** A failure answered with its status (HTTP 200, "status" = the enum name), as the app expects. */
    private static class StatusException extends Exception {
        final StatusEnum status;

        StatusException(StatusEnum status, String message) {
            super(message);
            this.status = status;
        }
    }

    private interface Handler<Q> {
        BaseResponse handle(Q request) throws StatusException;
    }

    private static final class Route<Q> {
        final Class<Q> requestType;
        final Handler<Q> handler;

        Route(Class<Q> requestType, Handler<Q> handler) {
            this.requestType = requestType;
            this.handler = handler;
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Route<?>> routes = new HashMap<>();
    private final byte[][] placeholderPngs;
    private final byte[] streamBytes;
    private HttpServer httpServer;
    private boolean verbose;

    // state, rebuilt by reset()
    private Catalogue catalogue;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> accountsByToken = new HashMap<>();
    /** Social accounts by login style and provider user (providerUser). */
    private final Map<String, Account> accountsByProviderUser = new HashMap<>();
    private final Map<String, Account> castTokens = new HashMap<>();
    private final Map<Long, Long> sessionAccounts = new LinkedHashMap<>();
    private final List<Play> plays = new ArrayList<>();
    private final List<RequestAlert> alerts = new ArrayList<>();
    private final List<AnalyticItem> analyticEvents = new ArrayList<>();
    private final Map<String, Integer> requestCounts = new HashMap<>();
    /** Statuses the next call of an endpoint answers with (failNext); kept across reset(). */
    private final Map<String, StatusEnum> failNext = new HashMap<>();
    private long nextAccountId;
    private long nextSessionId;
    private long nextPlaylistId;
    private long lastStarTime;
    /** The preroll advert settings sessions carry (session/new, session/settings); none unless a host sets them. */
    private AdvertView prerollAdvert;

    private StubServer() throws IOException {
        mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
        mapper.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        mapper.enable(SerializationFeature.INDENT_OUTPUT);

        Color[] colours = {new Color(0xE91E63), new Color(0x3F51B5), new Color(0xFF9800), new Color(0x009688)};
        placeholderPngs = new byte[colours.length][];
        for (int i = 0; i < colours.length; i++) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, colours[i].getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholderPngs[i] = out.toByteArray();
        }
        // an MP4 "ftyp" box: enough for a stand-in media player, which only needs a reachable stream
        streamBytes = new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

        registerRoutes();
        reset();
    }

    /** Starts the server and blocks. */
    public static void main(String[] args) throws Exception {
        StubServer server = ensureStarted();
        server.verbose = true;
        System.out.println("Stub REST server listening: rest " + REST_URL + ", images " + IMAGES_URL + ", streams " + STREAM_URL);
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM (daemon threads) and returns it. */
    public static synchronized StubServer ensureStarted() {
        if (instance == null) {
            try {
                StubServer server = new StubServer();
                server.httpServer = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
                server.httpServer.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.httpServer.createContext("/", server::serve);
                server.httpServer.start();
                instance = server;
            } catch (IOException e) {
                throw new IllegalStateException("Stub server could not start on " + BASE_URL, e);
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- test hooks

    /** Forgets every account, session, play, alert and event and reloads data.json. */
    public synchronized void reset() {
        try {
            catalogue = new Catalogue(mapper, STREAM_URL);
        } catch (IOException e) {
            throw new IllegalStateException("Stub server data set could not be read", e);
        }
        accounts.clear();
        accountsByToken.clear();
        accountsByProviderUser.clear();
        castTokens.clear();
        sessionAccounts.clear();
        plays.clear();
        alerts.clear();
        analyticEvents.clear();
        requestCounts.clear();
        nextAccountId = 1;
        nextSessionId = 1;
        nextPlaylistId = 9001;
        lastStarTime = 0;
        prerollAdvert = null;
        for (JsonNode seed : catalogue.seedAccounts) {
            Account account = newAccount(LoginStyleEnum.DRABEVIA, seed.get("accessToken").asText());
            account.email = seed.get("email").asText();
            account.password = seed.get("password").asText();
            account.dateOfBirth = Date.from(LocalDate.parse(seed.get("dateOfBirth").asText()).atStartOfDay(ZoneOffset.UTC).toInstant());
            account.givenName = seed.path("givenName").asText(null);
            account.familyName = seed.path("familyName").asText(null);
            account.male = seed.has("male") ? seed.get("male").asBoolean() : null;
            account.eulaAccepted = seed.path("eulaAccepted").asBoolean(false);
            account.acknowledgedNotifications.addAll(Catalogue.longs(seed.get("acknowledgedNotifications")));
            for (JsonNode p : seed.get("playlists")) {
                Account.Playlist playlist = new Account.Playlist(p.get("id").asLong(), p.get("title").asText(), p.path("private").asBoolean(false));
                playlist.videoIds.addAll(Catalogue.longs(p.get("videos")));
                account.playlists.add(playlist);
                nextPlaylistId = Math.max(nextPlaylistId, playlist.id + 1);
            }
        }
    }

    /** The preroll advert settings (VAST URL, delays, back-to-back counts) later sessions carry; null for none. */
    public synchronized void setPrerollAdvert(AdvertView advert) { prerollAdvert = advert; }
    public synchronized List<Account> getAccounts() { return new ArrayList<>(accounts.values()); }
    public synchronized Account findAccountByEmail(String email) { return byEmail(email); }
    public synchronized Account findAccountByToken(String accessToken) { return accountsByToken.get(accessToken); }
    /** The account a cast token from account/tokenExchange stands for, or null. */
    public synchronized Account findAccountByCastToken(String castToken) { return castTokens.get(castToken); }
    public synchronized List<RequestAlert> getAlerts() { return new ArrayList<>(alerts); }
    public synchronized List<AnalyticItem> getAnalyticEvents() { return new ArrayList<>(analyticEvents); }
    public synchronized List<Play> getPlays() { return new ArrayList<>(plays); }
    /** How many times the app called the endpoint (e.g. "zone/assets") since reset(). */
    public synchronized int getRequestCount(String endpoint) { return requestCounts.getOrDefault(endpoint, 0); }
    /** The next call of the endpoint answers with this status instead of its work; kept across reset(), used once. */
    public synchronized void failNext(String endpoint, StatusEnum status) { failNext.put(endpoint, status); }
    /** Changes one of the data set's session settings (e.g. "countryId", "minimumVersion") until reset(). */
    public synchronized void changeSetting(String name, Object value) {
        ((com.fasterxml.jackson.databind.node.ObjectNode) catalogue.settings).set(name, mapper.valueToTree(value));
    }
    /** GCM registration id by access token, for the accounts that registered one. */
    public synchronized Map<String, String> getGcmRegistrations() {
        Map<String, String> result = new LinkedHashMap<>();
        for (Account account : accounts.values()) {
            if (account.gcmRegistrationId != null) {
                result.put(account.accessToken, account.gcmRegistrationId);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String path = exchange.getRequestURI().getPath();
            byte[] body = in.readAllBytes();
            if (path.startsWith("/rest/")) {
                serveRest(exchange, path.substring("/rest/".length()), body);
            } else if (path.startsWith("/images/")) {
                Matcher m = Pattern.compile("(\\d+)\\D*$").matcher(path);
                send(exchange, 200, "image/png", placeholderPngs[m.find() ? (int) (Long.parseLong(m.group(1)) % placeholderPngs.length) : 0]);
            } else if (path.startsWith("/stream/") && isKnownStream(path)) {
                send(exchange, 200, "video/mp4", streamBytes);
            } else {
                send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private synchronized boolean isKnownStream(String path) {
        Matcher m = Pattern.compile("^/stream/[^/]+/(\\d+)\\.mp4$").matcher(path);
        return m.matches() && catalogue.videos.containsKey(Long.parseLong(m.group(1)));
    }

    private void serveRest(HttpExchange exchange, String endpoint, byte[] body) throws IOException {
        Route<?> route = routes.get(endpoint);
        if (route == null) {
            send(exchange, 404, "text/plain", ("Unknown endpoint: " + endpoint).getBytes(StandardCharsets.UTF_8));
            return;
        }
        BaseResponse response = call(endpoint, route, body.length == 0 ? "{}".getBytes(StandardCharsets.UTF_8) : body);
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " /rest/" + endpoint + " -> " + response.getStatus());
        }
        send(exchange, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(response));
    }

    private synchronized <Q> BaseResponse call(String endpoint, Route<Q> route, byte[] body) {
        requestCounts.merge(endpoint, 1, Integer::sum);
        StatusEnum forced = failNext.remove(endpoint);
        if (forced != null) {
            return new ResponseEmpty(forced, "Answered by failNext");
        }
        try {
            return route.handler.handle(mapper.readValue(body, route.requestType));
        } catch (StatusException e) {
            return new ResponseEmpty(e.status, e.getMessage());
        } catch (IOException e) {
            return new ResponseEmpty(StatusEnum.UNEXPECTED_ERROR, "Unreadable request: " + e.getMessage());
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private <Q> void route(String path, Class<Q> requestType, Handler<Q> handler) {
        routes.put(path, new Route<>(requestType, handler));
    }

    private Account newAccount(LoginStyleEnum loginStyle, String accessToken) {
        Account account = new Account(nextAccountId++, loginStyle, accessToken != null ? accessToken : "at-" + UUID.randomUUID());
        accounts.put(account.id, account);
        accountsByToken.put(account.accessToken, account);
        return account;
    }

    /**
     * The person a provider's token names, keyed with the login style. No identity provider here: the Google and
     * Facebook stand-ins' tokens carry their user between the first two dots ("prefix.user.rest"), while each
     * login's token may differ; any other token stands for itself.
     */
    private static String providerUser(LoginStyleEnum loginStyle, String token) {
        String[] parts = token.split("\\.");
        return loginStyle + ":" + (parts.length > 2 ? parts[1] : token);
    }

    private Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email != null && email != null && account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    /** The caller's account, from the access token every session request carries. */
    private Account caller(BaseSessionRequest request) throws StatusException {
        Account account = accountsByToken.get(request.getAccessToken());
        if (account == null) {
            throw new StatusException(StatusEnum.TOKEN_INVALID, "Unknown access token");
        }
        return account;
    }

    private Account.Playlist ownPlaylist(Account account, long playlistId) throws StatusException {
        Account.Playlist playlist = account.playlist(playlistId);
        if (playlist == null) {
            throw new StatusException(StatusEnum.INVALID_ACCESS, "Not a playlist of this account: " + playlistId);
        }
        return playlist;
    }

    private VideoOverviewView video(long id) throws StatusException {
        VideoOverviewView video = catalogue.videos.get(id);
        if (video == null) {
            throw new StatusException(StatusEnum.VIDEO_NOT_AVAILABLE, "No video " + id);
        }
        return video;
    }

    private static AccountPlaylistView view(Account.Playlist p) {
        return new AccountPlaylistView(p.id, p.title, p.isPrivate, p.videoIds.isEmpty() ? 0 : p.videoIds.get(0));
    }

    /** Anonymous visitors are asked for nothing; signed-in accounts get the EULA until they accept it, and notifications until acknowledged. */
    private ResponseNewSession newSession(Account account, LanguageEnum language) {
        long sessionId = nextSessionId++;
        sessionAccounts.put(sessionId, account.id);
        JsonNode s = catalogue.settings;
        Map<CustomImageFolderEnum, String> folders = new EnumMap<>(CustomImageFolderEnum.class);
        s.get("imageFolders").fields().forEachRemaining(e -> folders.put(CustomImageFolderEnum.valueOf(e.getKey()), e.getValue().asText()));
        List<NotificationView> notifications = new ArrayList<>();
        if (account.loginStyle.isAuthenticated()) {
            for (NotificationView n : catalogue.notifications) {
                if (!account.acknowledgedNotifications.contains(n.getId())) {
                    notifications.add(n);
                }
            }
        }
        ResponseNewSession r = new ResponseNewSession();
        r.setSessionId(sessionId);
        r.setCountryId((short) s.get("countryId").asInt());
        r.setLanguage(language != null ? language : LanguageEnum.en);
        r.setAge(account.getAge());
        r.setAccountIdHex(account.getAccountIdHex());
        r.setIsMale(account.male);
        r.setCustomImageFolders(folders);
        r.setEulaAcceptanceRequired(account.loginStyle.isAuthenticated() && !account.eulaAccepted);
        r.setEula(s.get("eula").asText());
        r.setAdvertisingSDK(AdvertisingSDKEnum.valueOf(s.get("advertisingSdk").asText()));
        r.setAccessToken(account.accessToken);
        r.setCurrentEditorialPublishId(s.get("currentEditorialPublishId").asLong());
        r.setAdvertSettings(advertSettings());
        r.setVotdVideoOverviewId(s.get("votdVideoId").asLong());
        r.setDrabeViaDBVersion(s.get("dbVersion").asInt());
        r.setLoginStyle(account.loginStyle);
        r.setZones(catalogue.zones);
        r.setNotifications(notifications);
        return r;
    }

    /** The advert settings a session carries, from session/new and again from each session/settings poll. */
    private EnumMap<AdvertPlacementEnum, AdvertView> advertSettings() {
        EnumMap<AdvertPlacementEnum, AdvertView> adverts = new EnumMap<AdvertPlacementEnum, AdvertView>(AdvertPlacementEnum.class);
        if (prerollAdvert != null) {
            adverts.put(AdvertPlacementEnum.PREROLL, prerollAdvert);
        }
        return adverts;
    }

    private ResponseAccountLoginWithSessionInfo loginSession(Account account, LanguageEnum language) {
        return mapper.convertValue(newSession(account, language), ResponseAccountLoginWithSessionInfo.class);
    }

    /** The app's version must be data.json's minimumVersion or later (session/versionCheck, session/new). */
    private void checkVersion(String applicationVersion) throws StatusException {
        String minimum = catalogue.settings.get("minimumVersion").asText();
        if (applicationVersion != null && compareVersions(applicationVersion, minimum) < 0) {
            throw new StatusException(StatusEnum.MUST_UPDATE, "Version " + minimum + " or later is needed");
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static final String[] STAR_TYPES = {"p", "v", "a", "ch"};

    private static List<StarredItemView> orEmpty(List<StarredItemView> items) {
        return items == null ? Collections.<StarredItemView>emptyList() : items;
    }

    // ---------------------------------------------------------------- endpoints

    private void registerRoutes() {
        // ---- session
        route("session/versionCheck", EmptyRequest.class, q -> {
            checkVersion(q.getApplicationVersion());
            return new ResponseEmpty();
        });
        route("session/new", RequestNewSession.class, q -> {
            checkVersion(q.getApplicationVersion());
            // no geolocation here: the server places every device in the settings' countryId
            JsonNode s = catalogue.settings;
            if (!Catalogue.longs(s.get("servedCountryIds")).contains(s.get("countryId").asLong())) {
                throw new StatusException(StatusEnum.COUNTRY_NOT_SUPPORTED, "Not served in country " + s.get("countryId"));
            }
            Account account = accountsByToken.get(q.getAccessToken());
            if (account == null) {
                if (q.getLoginStyle() != null && q.getLoginStyle() != LoginStyleEnum.ANONYMOUS) {
                    throw new StatusException(StatusEnum.TOKEN_INVALID, "Unknown access token");
                }
                account = newAccount(LoginStyleEnum.ANONYMOUS, null);
            }
            return newSession(account, q.getLanguage());
        });
        route("session/settings", EmptyAuthenticatedRequest.class, q -> {
            caller(q);
            JsonNode s = catalogue.settings;
            return new ResponseSessionSettings(StatusEnum.OK, null, s.get("currentEditorialPublishId").asLong(),
                    advertSettings(), s.get("votdVideoId").asLong(), s.get("dbVersion").asInt());
        });
        route("session/notification", RequestNotificationAcknowledged.class, q -> {
            caller(q).acknowledgedNotifications.add(q.getId());
            return new ResponseEmpty();
        });

        // ---- accounts
        route("account/loginWithDevice", RequestLoginAccountWithSession.class, q -> {
            Account account = byEmail(q.getEmail());
            if (account == null) {
                throw new StatusException(StatusEnum.EMAIL_NOT_FOUND, "No account for " + q.getEmail());
            }
            if (account.password == null || !account.password.equals(q.getPassword())) {
                throw new StatusException(StatusEnum.INCORRECT_PASSWORD, "Wrong password");
            }
            return loginSession(account, q.getLanguage());
        });
        route("account/createWithDevice", RequestCreateAccountWithSession.class, q -> {
            if (q.getEmail() == null || q.getEmail().trim().isEmpty()) {
                throw new StatusException(StatusEnum.UNEXPECTED_ERROR, "An e-mail address is needed");
            }
            if (byEmail(q.getEmail()) != null) {
                throw new StatusException(StatusEnum.EMAIL_USED, "E-mail already used: " + q.getEmail());
            }
            LoginStyleEnum style = q.getLoginStyle() == null || q.getLoginStyle() == LoginStyleEnum.ANONYMOUS ? LoginStyleEnum.DRABEVIA : q.getLoginStyle();
            Account account = newAccount(style, null);
            account.email = q.getEmail().trim();
            account.password = q.getPassword();
            account.dateOfBirth = q.getDateOfBirth();
            account.male = q.isMale();
            account.givenName = q.getGivenName();
            account.familyName = q.getFamilyName();
            account.samsungUserId = q.getSamsungUserId();
            account.marketingAccepted = q.isMarketingAccepted();
            return loginSession(account, q.getLanguage());
        });
        route("account/requestPassword", RequestPasswordEmail.class, q -> {
            Account account = byEmail(q.getEmail());
            if (account == null) {
                throw new StatusException(StatusEnum.EMAIL_NOT_FOUND, "No account for " + q.getEmail());
            }
            account.passwordEmailsRequested++;
            return new ResponseEmpty();
        });
        route("account/socialLogin", RequestSocialLogin.class, q -> {
            if (q.getAccessToken() == null || q.getLoginStyle() == null || !q.getLoginStyle().isAuthenticated()) {
                throw new StatusException(StatusEnum.TOKEN_INVALID, "A provider token and login style are needed");
            }
            String key = providerUser(q.getLoginStyle(), q.getAccessToken());
            Account account = accountsByProviderUser.get(key);
            if (account == null) {
                account = newAccount(q.getLoginStyle(), null);
                accountsByProviderUser.put(key, account);
            }
            return new ResponseSocialLogin(StatusEnum.OK, null, account.accessToken, account.email, account.givenName, account.familyName,
                    account.dateOfBirth, account.male, account.marketingAccepted, account.password != null);
        });
        route("account/loginViaTokenWithDevice", RequestLoginAccountViaTokenWithSession.class, q -> {
            Account account = accountsByToken.get(q.getAccessToken());
            if (account == null && q.getAccessToken() != null) {
                account = accountsByProviderUser.get(providerUser(q.getLoginStyle(), q.getAccessToken()));
            }
            if (account == null) {
                throw new StatusException(StatusEnum.TOKEN_INVALID, "Unknown access token");
            }
            return loginSession(account, q.getLanguage());
        });
        route("account/samsungAuthenticate", RequestAuthenticateSamsungAccount.class, q -> {
            if (q.getAccessToken() == null) {
                throw new StatusException(StatusEnum.TOKEN_INVALID, "A Samsung token is needed");
            }
            // No Samsung service here: the Samsung user id is derived from the token.
            String samsungUserId = "samsung-" + Integer.toHexString(q.getAccessToken().hashCode());
            for (Account account : accounts.values()) {
                if (samsungUserId.equals(account.samsungUserId)) {
                    return new ResponseAuthenticateSamsungAccount(StatusEnum.OK, null, false, account.email, account.dateOfBirth,
                            account.familyName, account.givenName, samsungUserId, account.accessToken);
                }
            }
            return new ResponseAuthenticateSamsungAccount(StatusEnum.OK, null, true, null, null, null, null, samsungUserId, null);
        });
        route("account/getEULA", EmptyAuthenticatedRequest.class, q -> new ResponseEula(StatusEnum.OK, null, catalogue.settings.get("eula").asText()));
        route("account/acceptEula", RequestAcceptEula.class, q -> {
            Account account = caller(q);
            account.eulaAccepted = q.isEulaAccepted();
            account.marketingAccepted = q.isMarketingAccepted();
            return new ResponseEmpty();
        });
        route("account/updateDOB", RequestUpdateDOB.class, q -> {
            Account account = caller(q);
            if (q.getDateOfBirth() == null || q.getDateOfBirth().after(new Date())) {
                throw new StatusException(StatusEnum.UNEXPECTED_ERROR, "A past date of birth is needed");
            }
            account.dateOfBirth = q.getDateOfBirth();
            return new ResponseUpdateDOB(StatusEnum.OK, null, account.getAge());
        });
        route("account/getNotificationSettings", EmptyAuthenticatedRequest.class, q -> {
            Account a = caller(q);
            return new ResponseNotificationSettings(StatusEnum.OK, null, a.notifyFollowedArtists, a.notifyArtistsByFollowedVideos,
                    a.notifyPlayedArtists, a.notifyGeneralInfo);
        });
        route("account/updateNotifications", RequestUpdateNotifications.class, q -> {
            Account a = caller(q);
            a.notifyFollowedArtists = q.isNotificationFollowedArtists();
            a.notifyArtistsByFollowedVideos = q.isNotificationArtistsByFollowedVideos();
            a.notifyPlayedArtists = q.isNotificationPlayedArtists();
            a.notifyGeneralInfo = q.isNotificationGeneralInfo();
            return new ResponseEmpty();
        });
        route("account/registerGCM", RequestRegisterGCM.class, q -> {
            caller(q).gcmRegistrationId = q.getRegistrationId();
            return new ResponseEmpty();
        });
        route("account/tokenExchange", EmptyAuthenticatedRequest.class, q -> {
            String castToken = "cast-" + UUID.randomUUID();
            castTokens.put(castToken, caller(q));
            return new ResponseExchangeOAuth2TokenForClient(StatusEnum.OK, null, castToken);
        });

        // ---- zones and catalogue
        route("zone/all", EmptyAuthenticatedRequest.class, q -> new ResponseZones(StatusEnum.OK, null, catalogue.zones));
        route("zone/assets", RequestId.class, q -> {
            List<ZoneCollectionAssetView> rows = catalogue.zoneRows.get(q.getId());
            if (rows == null) {
                throw new StatusException(StatusEnum.UNEXPECTED_ERROR, "No zone " + q.getId());
            }
            return new ResponseZoneAssetCollections(StatusEnum.OK, null, rows);
        });
        route("video/getById", RequestId.class, q -> new ResponseVideoOverview(StatusEnum.OK, null, video(q.getId())));
        route("video/list", RequestIds.class, q -> new ResponseListVideoOverviews(StatusEnum.OK, null, catalogue.videos(q.getIds())));
        route("video/relatedByVideoOverviewId", RequestId.class,
                q -> new ResponseListVideoOverviews(StatusEnum.OK, null, catalogue.relatedVideos(q.getId())));
        route("video/searchWithArtist", RequestSearchVideos.class, q -> new ResponseVideoOverviewsAndArtistsLists(StatusEnum.OK, null,
                catalogue.searchVideos(q.getTerm()), catalogue.searchArtists(q.getTerm())));
        route("video/autocomplete", RequestSearchVideos.class, q -> new ResponseStrings(StatusEnum.OK, null, catalogue.autocomplete(q.getTerm())));
        route("artist/getVideosById", RequestId.class, q -> {
            ArtistView artist = catalogue.artists.get(q.getId());
            if (artist == null) {
                throw new StatusException(StatusEnum.UNEXPECTED_ERROR, "No artist " + q.getId());
            }
            return new ResponseArtistAndVideos(StatusEnum.OK, null, artist, catalogue.artistVideos(q.getId()));
        });
        route("artist/related", RequestId.class, q -> new ResponseListArtists(StatusEnum.OK, null, catalogue.relatedArtists(q.getId())));
        route("artist/list", RequestIds.class, q -> {
            List<ArtistView> result = new ArrayList<>();
            for (Long id : q.getIds() == null ? Collections.<Long>emptyList() : q.getIds()) {
                if (catalogue.artists.containsKey(id)) {
                    result.add(catalogue.artists.get(id));
                }
            }
            return new ResponseListArtists(StatusEnum.OK, null, result);
        });
        route("playlist/videosAll", RequestId.class, q -> new ResponseListVideoOverviews(StatusEnum.OK, null, catalogue.playlistVideos(q.getId())));
        route("playlist/videosAllByPlaylistTypeId", RequestId.class, q -> {
            PlaylistView playlist = catalogue.playlistByTypeId(q.getId());
            return new ResponseListVideoOverviews(StatusEnum.OK, null,
                    playlist == null ? new ArrayList<VideoOverviewView>() : catalogue.playlistVideos(playlist.getId()));
        });
        route("playlist/list", RequestIds.class, q -> new ResponseListPlaylists(StatusEnum.OK, null, editorialPlaylists(q.getIds())));
        route("playlist/listIncludeUserCreated", RequestIds.class, q -> {
            List<AccountPlaylistView> own = new ArrayList<>();
            for (Account.Playlist p : caller(q).playlists) {
                own.add(view(p));
            }
            return new ResponseUserAndStarredPlaylists(editorialPlaylists(q.getIds()), own);
        });

        // ---- plays
        route("video/play", RequestVideoPlayed.class, q -> {
            Account account = caller(q);
            VideoOverviewView video = video(q.getVideoOverviewId());
            Play play = new Play(q.getSessionId(), account.id, video.getId(), new Date(), q.getVideoQueuedFrom(), q.getVideoStartReason());
            plays.add(play);
            return new ResponseVideoPlayed(StatusEnum.OK, null, play.date, video.isHasBorders());
        });
        route("video/playNextUsingPlayHistory", RequestPlayNextUsingPlayHistory.class, q -> {
            Account account = caller(q);
            VideoOverviewView video = catalogue.nextVideo(q.getIds(), q.getExcludedIds(), q.getAge());
            if (video == null) {
                throw new StatusException(StatusEnum.VIDEO_NOT_AVAILABLE, "Every video has been played");
            }
            Play play = new Play(q.getSessionId(), account.id, video.getId(), new Date(), q.getVideoQueuedFrom(), q.getVideoStartReason());
            plays.add(play);
            return new ResponseVideoPlayedWithVideoOverview(StatusEnum.OK, null, play.date, video);
        });
        route("video/update", RequestUpdateVideoPlayed.class, q -> {
            Account account = caller(q);
            Play found = null;
            for (Play play : plays) {
                if (play.sessionId == q.getSessionId() && play.videoId == q.getVideoOverviewId()
                        && play.date.equals(q.getDateCreated())) {
                    found = play;
                }
            }
            if (found == null) {
                found = new Play(q.getSessionId(), account.id, q.getVideoOverviewId(), q.getDateCreated(), null, null);
                plays.add(found);
            }
            found.stats = q;
            return new ResponseEmpty();
        });

        // ---- account playlists
        route("accountPlaylist/getByAccountId", RequestGetAccountPlaylists.class, q -> {
            Account me = caller(q);
            Account owner = q.getAccountId() == 0 ? me : accounts.get(q.getAccountId());
            List<AccountPlaylistView> result = new ArrayList<>();
            if (owner != null) {
                for (Account.Playlist p : owner.playlists) {
                    if (!p.isPrivate || (owner == me && q.isIncludePrivate())) {
                        result.add(view(p));
                    }
                }
            }
            return new ResponseAccountPlaylists(result);
        });
        route("accountPlaylist/create", RequestCreateAccountPlaylist.class, q -> {
            Account account = caller(q);
            if (q.getTitle() == null || q.getTitle().trim().isEmpty()) {
                throw new StatusException(StatusEnum.UNEXPECTED_ERROR, "A title is needed");
            }
            Account.Playlist playlist = new Account.Playlist(nextPlaylistId++, q.getTitle().trim(), q.isPrivate());
            account.playlists.add(playlist);
            return new ResponseId(StatusEnum.OK, null, playlist.id);
        });
        route("accountPlaylist/update", RequestUpdateAccountPlaylist.class, q -> {
            Account.Playlist playlist = ownPlaylist(caller(q), q.getId());
            if (q.getTitle() != null && !q.getTitle().trim().isEmpty()) {
                playlist.title = q.getTitle().trim();
            }
            playlist.isPrivate = q.isPrivate();
            return new ResponseEmpty();
        });
        route("accountPlaylist/delete", RequestId.class, q -> {
            Account account = caller(q);
            account.playlists.remove(ownPlaylist(account, q.getId()));
            return new ResponseEmpty();
        });
        route("accountPlaylist/reorder", RequestIds.class, q -> {
            Account account = caller(q);
            List<Account.Playlist> ordered = new ArrayList<>();
            for (Long id : q.getIds() == null ? Collections.<Long>emptyList() : q.getIds()) {
                Account.Playlist p = account.playlist(id);
                if (p != null && !ordered.contains(p)) {
                    ordered.add(p);
                }
            }
            for (Account.Playlist p : account.playlists) {
                if (!ordered.contains(p)) {
                    ordered.add(p);
                }
            }
            account.playlists.clear();
            account.playlists.addAll(ordered);
            return new ResponseEmpty();
        });
        route("accountPlaylist/videosAll", RequestId.class, q -> {
            Account me = caller(q);
            for (Account owner : accounts.values()) {
                Account.Playlist p = owner.playlist(q.getId());
                if (p != null && (owner == me || !p.isPrivate)) {
                    return new ResponseListVideoOverviews(StatusEnum.OK, null, catalogue.videos(p.videoIds));
                }
            }
            throw new StatusException(StatusEnum.INVALID_ACCESS, "No playlist " + q.getId() + " for this account");
        });
        route("accountPlaylist/insertVideos", RequestAccountPlaylistVideosInsert.class, q -> {
            Account.Playlist playlist = ownPlaylist(caller(q), q.getAccountPlaylistId());
            List<Long> toAdd = new ArrayList<>();
            boolean anyPresent = false;
            for (Long id : q.getVideoOverviewIds() == null ? Collections.<Long>emptyList() : q.getVideoOverviewIds()) {
                video(id);
                boolean present = playlist.videoIds.contains(id) || toAdd.contains(id);
                anyPresent |= present;
                if (!present || !q.isSkipDuplicates()) {
                    toAdd.add(id);
                }
            }
            if (anyPresent && !q.isSkipVideoExistChecks()) {
                throw new StatusException(StatusEnum.VIDEO_EXISTS_IN_PLAYLIST, "Some videos are already in the playlist");
            }
            int at = q.getOrder() < 0 || q.getOrder() > playlist.videoIds.size() ? playlist.videoIds.size() : q.getOrder();
            playlist.videoIds.addAll(at, toAdd);
            return new ResponseEmpty();
        });
        route("accountPlaylist/syncVideos", RequestAccountPlaylistVideoSync.class, q -> {
            Account.Playlist playlist = ownPlaylist(caller(q), q.getAccountPlaylistId());
            List<Long> ids = q.getVideoOverviewIds() == null ? Collections.<Long>emptyList() : q.getVideoOverviewIds();
            for (Long id : ids) {
                video(id);
            }
            playlist.videoIds.clear();
            playlist.videoIds.addAll(ids);
            return new ResponseEmpty();
        });

        // ---- stars
        route("star/sync", RequestStarredItemsToSync.class, q -> {
            Account account = caller(q);
            long now = Math.max(System.currentTimeMillis(), lastStarTime + 1);
            lastStarTime = now;
            List<List<StarredItemView>> sent = List.of(orEmpty(q.getPlaylists()), orEmpty(q.getVideoOverviews()), orEmpty(q.getArtists()), orEmpty(q.getChannels()));
            List<String> justSent = new ArrayList<>();
            for (int t = 0; t < STAR_TYPES.length; t++) {
                for (StarredItemView item : sent.get(t)) {
                    String key = STAR_TYPES[t] + ":" + item.getId();
                    account.stars.put(key, new Account.Star(item.isStarred(), item.getOrdering(), now));
                    justSent.add(key);
                }
            }
            List<List<StarredItemView>> changed = new ArrayList<>();
            for (String type : STAR_TYPES) {
                List<StarredItemView> items = new ArrayList<>();
                for (Map.Entry<String, Account.Star> e : account.stars.entrySet()) {
                    if (e.getKey().startsWith(type + ":") && e.getValue().changedAt > q.getServerTimestamp() && !justSent.contains(e.getKey())) {
                        items.add(new StarredItemView(Long.parseLong(e.getKey().substring(type.length() + 1)), e.getValue().starred, e.getValue().ordering));
                    }
                }
                changed.add(items);
            }
            ResponseStarredItemsToSync r = new ResponseStarredItemsToSync();
            r.setServerTimestamp(now);
            r.setPlaylists(changed.get(0));
            r.setVideoOverviews(changed.get(1));
            r.setArtists(changed.get(2));
            r.setChannels(changed.get(3));
            return r;
        });

        // ---- analytics and monitoring
        route("analytic/getCategories", EmptyRequest.class, q -> {
            List<AnalyticCategory> categories = new ArrayList<>();
            long id = 1;
            for (JsonNode text : catalogue.settings.get("analyticCategories")) {
                categories.add(new AnalyticCategory(id++, text.asText(), true, true));
            }
            return new ResponseAnalyticCategories(StatusEnum.OK, null, categories);
        });
        route("analytic/collect", RequestAnalyticCollect.class, q -> {
            if (q.getEvents() != null) {
                analyticEvents.addAll(q.getEvents());
            }
            return new ResponseEmpty();
        });
        route("monitor/alert", RequestAlert.class, q -> {
            alerts.add(q);
            System.err.println("[stub-server] app alert: " + q.getSubject() + " | " + q.getBody()
                    + (q.getJsError() != null ? " | " + q.getJsError().getMessage() : ""));
            return new ResponseEmpty();
        });
    }

    private List<PlaylistView> editorialPlaylists(List<Long> ids) {
        List<PlaylistView> result = new ArrayList<>();
        for (Long id : ids == null ? Collections.<Long>emptyList() : ids) {
            PlaylistView p = catalogue.playlists.get(id);
            if (p != null) {
                result.add(p);
            }
        }
        return result;
    }
}
