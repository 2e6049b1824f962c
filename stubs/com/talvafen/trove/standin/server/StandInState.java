// The stand-in server's state and endpoints: users, sessions, treasures, offers, reviews and the rest kept in memory; each endpoint the app calls reads and changes them.
package com.talvafen.trove.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * JSON names are those the app's DTOs read (snake_case of their fields). Ids the app holds as
 * String go out as strings, the others as numbers; ids sent by the app are read from either.
 * Errors go out as {"error":{"message":".."}} with 400, 401, 404, 402 or 409.
 */
class StandInState {

    // Ids of the app's enums: TreasureStatus, OfferStatus, PaymentMethod, UserType,
    // FulfillmentType, NotificationType, PaymentSplit and SettingKey.
    static final int TREASURE_ACTIVE = 1, TREASURE_ACCEPTED = 2, TREASURE_SOLD = 3, TREASURE_DELETED = 4;
    static final int OFFER_ACTIVE = 0, OFFER_ACCEPTED = 1, OFFER_DECLINED_BY_SELLER = 2, OFFER_EXPIRED = 3,
            OFFER_CANCELLED_BY_BUYER = 4, OFFER_OLD = 5, OFFER_SETTLED = 6;
    static final int PAYMENT_CREDIT_CARD = 0;
    static final int USER_ANONYMOUS = 1, USER_LOGGED_IN = 2;
    static final int SOURCE_LOCAL = 0, SOURCE_SHIPPABLE = 1;
    static final int OBJECT_TREASURE = 0, OBJECT_USER = 2;
    static final int DIRECTION_FIRST = 1, DIRECTION_SECOND = 2;
    static final int SETTING_OFFER_TIMEOUT_HRS = 0;
    /** LimitsConfig.maxDistanceMeters: a pickup listing farther away is not local. */
    static final double LOCAL_METERS = 160934;
    /** AppConstants.SHARE_LINK_HOST with OffsetIdConverter's offset, as the app builds its links. */
    static final String SHARE_LINK_HOST = "http://trve.co/";
    static final long SHARE_ID_OFFSET = 8192;

    static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm").withZone(ZoneOffset.UTC);

    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Handler {
        Object handle(Call call);
    }

    static class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.parts = segments(pattern);
            this.auth = auth;
            this.handler = handler;
        }
    }

    static class Call {
        final List<String> args = new ArrayList<>();
        final Map<String, List<String>> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        String contentType;
        long user;

        long arg(int index) {
            try {
                return Long.parseLong(args.get(index));
            } catch (NumberFormatException e) {
                throw new ApiError(404, "Not found");
            }
        }

        String q(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        int q(String name, int fallback) {
            String value = q(name);
            return value == null ? fallback : Integer.parseInt(value);
        }

        Double qd(String name) {
            String value = q(name);
            return value == null ? null : Double.valueOf(value);
        }
    }

    private final String baseUrl;
    private final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private long lastId;

    private final Map<String, Long> tokens = new HashMap<>();
    /** "facebook:TOKEN" or "google:CODE" to the user it signed in. */
    private final Map<String, Long> logins = new HashMap<>();
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, JsonObject> treasures = new LinkedHashMap<>();
    private final Map<Long, JsonObject> offers = new LinkedHashMap<>();
    private final Map<Long, JsonObject> reviews = new LinkedHashMap<>();
    private final Map<Long, JsonObject> availabilities = new LinkedHashMap<>();
    private final Map<Long, JsonObject> payouts = new LinkedHashMap<>();
    private final Map<Long, JsonObject> notes = new LinkedHashMap<>();
    private final Map<Long, JsonObject> radarSearches = new LinkedHashMap<>();
    private final Map<Long, JsonObject> questions = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<Long, JsonObject> addresses = new HashMap<>();
    private final Map<Long, String> photoTypes = new HashMap<>();
    private final Map<Long, byte[]> photos = new HashMap<>();
    /** Per user, the favourite treasures in the order they were added. */
    private final Map<Long, Set<Long>> favorites = new HashMap<>();
    /** "user/ID" or "treasure/ID" to the users who follow that feed. */
    private final Map<String, Set<Long>> followers = new HashMap<>();
    /** What users did, oldest first: seq, actor, verb, object_type, object_id, feeds. */
    private final List<JsonObject> activities = new ArrayList<>();
    private final List<JsonObject> flags = new ArrayList<>();
    /** Per discovery item, each voter's like. */
    private final Map<Long, Map<Long, Boolean>> votes = new HashMap<>();
    /** "user/question" pairs already reviewed. */
    private final Set<String> reviewed = new HashSet<>();
    private final Map<Long, JsonObject> categories = new HashMap<>();
    private final Map<Long, Long> parentCategories = new HashMap<>();
    /** The messaging back end, when StandInServer.serveMessages started it: told of each offer made. */
    MessageTriggers messages;

    StandInState(String baseUrl, JsonObject data) {
        this.baseUrl = baseUrl;
        this.data = data;
        indexCategories(data.getAsJsonArray("categories"), null);

        open("POST", "/anonymous_login", c -> session(newUser(USER_ANONYMOUS), true));
        open("POST", "/login", this::login);
        on("GET", "/user", c -> seller(c.user, c.user));
        on("GET", "/user/*", c -> seller(userId(c.arg(0)), c.user));
        on("GET", "/users/*/sharedfriends", c -> sharedFriends(c.user, userId(c.arg(0))));

        on("GET", "/categories", c -> data.get("categories"));
        on("GET", "/categories/*", c -> category(c.arg(0)));
        on("GET", "/bands", c -> data.get("bands"));
        on("GET", "/config/group", c -> data.get("config"));
        on("GET", "/config/group/*", c -> configGroup(c.arg(0)));
        open("GET", "/promos/referral", c -> data.get("promo"));

        on("POST", "/android_devices", this::registerDevice);
        on("DELETE", "/android_devices/*", this::unregisterDevice);

        on("POST", "/treasures", this::createTreasure);
        on("GET", "/treasures/category/*", this::treasuresByCategory);
        on("GET", "/treasures/selling", c -> selling(c, c.user));
        on("GET", "/treasures/selling/status", this::sellingStatus);
        on("GET", "/treasures/selling/user/*", c -> selling(c, userId(c.arg(0))));
        on("GET", "/treasures/buying", this::buying);
        on("GET", "/treasures/*", this::treasureDetail);
        on("DELETE", "/treasures/*", this::deleteTreasure);
        on("POST", "/photo/treasure/*", this::uploadPhoto);
        open("GET", "/photos/*", this::photo);

        on("GET", "/favorites", this::favoriteList);
        on("POST", "/favorites", this::addFavorite);
        on("DELETE", "/favorites/*", this::removeFavorite);
        on("POST", "/flagger/treasure", c -> flag(c, "treasure_id", treasure(lng(c.body, "treasure_id"))));
        on("POST", "/flagger/discovery_question", c -> flag(c, "discovery_question_id", question(lng(c.body, "discovery_question_id"))));

        on("GET", "/offers/treasure/*", this::offersByTreasure);
        on("POST", "/offers", this::addOffer);
        on("PUT", "/offers", this::acceptOffer);
        on("PATCH", "/offers/*/decline", this::declineOffer);
        on("PATCH", "/offers/*/cancel/reason/*", this::cancelOffer);
        on("PATCH", "/offers/*/complete", this::completeOffer);
        // The client token is made up here from a random UUID rather than issued by a payment
        // provider.
        on("GET", "/payments/client_token", c -> object("client_token", "standin-client-token-" + UUID.randomUUID()));

        on("GET", "/reviews/user/*", c -> reviewsOf(userId(c.arg(0))));
        on("POST", "/reviews", this::addReview);

        on("GET", "/availabilities", c -> list(availabilities.values(), a -> lng(a, "user_id") == c.user, this::availability));
        on("POST", "/availabilities", c -> saveAvailability(c, null));
        on("PUT", "/availabilities/*", c -> saveAvailability(c, own(availabilities, c.arg(0), c.user)));
        on("DELETE", "/availabilities/*", c -> {
            delete(availabilities, own(availabilities, c.arg(0), c.user));
            return null;
        });

        on("GET", "/payouts", c -> list(payouts.values(), p -> lng(p, "user_id") == c.user, this::payout));
        on("POST", "/payouts", this::addPayout);
        on("PATCH", "/payouts/*/default", c -> setDefaultPayout(own(payouts, c.arg(0), c.user)));
        on("DELETE", "/payouts/*", this::deletePayout);

        on("GET", "/settings/preferences", c -> preferences(c.user));
        on("PUT", "/settings/preferences", this::updatePreferences);
        on("GET", "/location_addresses/user", c -> addresses.containsKey(c.user) ? array(addresses.get(c.user)) : new JsonArray());
        on("PUT", "/location_addresses/user", this::saveAddress);

        on("GET", "/notes/treasure/*", c -> list(notes.values(),
                n -> lng(n, "user_id") == c.user && lng(n, "treasure_id") == c.arg(0), this::note));
        on("POST", "/notes", this::addNote);
        on("PUT", "/notes/*", this::updateNote);
        on("DELETE", "/notes/*", c -> note(delete(notes, own(notes, c.arg(0), c.user))));
        on("POST", "/radar", this::addRadarSearch);
        on("GET", "/radar", c -> page(list(radarSearches.values(), r -> lng(r, "user_id") == c.user, this::radarSearch),
                c.q("skip", 0), c.q("take", Integer.MAX_VALUE)));

        on("GET", "/social/user/feed", c -> feed(c, "timeline", a -> lng(a, "actor") != c.user && followed(a, c.user)));
        on("GET", "/social/user/*/feed", c -> feed(c, "user", a -> inFeed(a, "user/" + userId(c.arg(0)))));
        on("GET", "/social/treasure/*/feed", c -> feed(c, "treasure", a -> inFeed(a, "treasure/" + c.arg(0))));
        on("GET", "/social/user/*/feed/followers", this::followerList);
        on("POST", "/social/user/*/feed/followers", c -> follow(c, "user/" + userId(c.arg(0))));
        on("DELETE", "/social/user/*/feed/followers", c -> unfollow(c, "user/" + userId(c.arg(0))));
        on("POST", "/social/treasure/*/feed/followers", c -> follow(c, "treasure/" + treasureId(treasure(c.arg(0)))));

        on("POST", "/discovery_questions", this::createQuestion);
        on("PATCH", "/discovery_questions/reviews", this::voteQuestions);
        on("GET", "/discovery_questions", c -> page(questionsWhere(q -> lng(q, "user_id") != c.user
                && !reviewed.contains(c.user + "/" + lng(q, "discovery_question_id")), c.user, nearestFirst(c)), c.q("skip", 0), c.q("take", Integer.MAX_VALUE)));
        on("GET", "/discovery_questions/user", c -> questionsByUser(c, c.user));
        on("GET", "/discovery_questions/user/*", c -> questionsByUser(c, userId(c.arg(0))));
        on("GET", "/discovery_questions/*", c -> question(question(c.arg(0)), c.user));
    }

    // ---- dispatch

    private void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
    }

    private void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
    }

    private static String[] segments(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    synchronized Reply handle(String method, String path, String rawQuery, String token, String contentType, byte[] body) {
        try {
            String[] parts = segments(path);
            Route route = null;
            boolean pathKnown = false;
            Call call = new Call();
            for (Route candidate : routes) {
                call.args.clear();
                if (matches(candidate.parts, parts, call.args)) {
                    pathKnown = true;
                    if (candidate.method.equals(method)) {
                        route = candidate;
                        break;
                    }
                }
            }
            if (route == null) {
                throw new ApiError(pathKnown ? 405 : 404, pathKnown ? "Method not allowed" : "Not found");
            }
            if (route.auth) {
                Long user = token == null ? null : tokens.get(token);
                if (user == null) {
                    throw new ApiError(401, "Please sign in");
                }
                call.user = user;
            }
            readQuery(rawQuery, call.query);
            call.raw = body;
            call.contentType = contentType;
            if (body.length > 0 && contentType != null && contentType.startsWith("application/json")) {
                JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (!json.isJsonObject()) {
                    throw new ApiError(400, "A JSON object was expected");
                }
                call.body = json.getAsJsonObject();
            }
            expireOffers();
            Object result = route.handler.handle(call);
            return result instanceof Reply ? (Reply) result : Reply.json(200, result == null ? new JsonObject() : (JsonElement) result);
        } catch (ApiError e) {
            return error(e.status, e.getMessage());
        } catch (JsonParseException | DateTimeException | IllegalStateException | UnsupportedOperationException
                 | NumberFormatException e) {
            return error(400, "Malformed request: " + e.getMessage());
        } catch (RuntimeException e) {
            return error(500, "Server error: " + e);
        }
    }

    private static boolean matches(String[] pattern, String[] parts, List<String> args) {
        if (pattern.length != parts.length) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (pattern[i].equals("*")) {
                args.add(parts[i]);
            } else if (!pattern[i].equals(parts[i])) {
                return false;
            }
        }
        return true;
    }

    private static void readQuery(String rawQuery, Map<String, List<String>> query) {
        if (rawQuery == null) {
            return;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            query.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply error(int status, String message) {
        return Reply.json(status, object("error", object("message", message)));
    }

    private static ApiError bad(String message) {
        return new ApiError(400, message);
    }

    private static ApiError conflict(String message) {
        return new ApiError(409, message);
    }

    private static ApiError notFound() {
        return new ApiError(404, "Not found");
    }

    // ---- JSON helpers

    private static JsonObject object(String name, Object value) {
        JsonObject o = new JsonObject();
        put(o, name, value);
        return o;
    }

    private static void put(JsonObject o, String name, Object value) {
        if (value instanceof JsonElement) {
            o.add(name, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            o.addProperty(name, (Boolean) value);
        } else if (value != null) {
            o.addProperty(name, value.toString());
        }
    }

    private static JsonArray array(JsonElement... elements) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elements) {
            a.add(e);
        }
        return a;
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            JsonElement e = from == null ? null : from.get(name);
            if (e != null && !e.isJsonNull()) {
                to.add(name, e.deepCopy());
            }
        }
        return to;
    }

    private static JsonElement get(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e == null ? null : e.getAsString();
    }

    private static Long lng(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e == null ? null : e.getAsLong();
    }

    private static Integer integer(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e == null ? null : e.getAsInt();
    }

    private static Double dbl(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e == null ? null : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e != null && e.getAsBoolean();
    }

    private static JsonObject obj(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e == null ? null : e.getAsJsonObject();
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static <T> JsonArray list(Iterable<T> items, Predicate<T> filter, java.util.function.Function<T, JsonElement> render) {
        JsonArray out = new JsonArray();
        for (T item : items) {
            if (filter.test(item)) {
                out.add(render.apply(item));
            }
        }
        return out;
    }

    private static JsonArray page(JsonArray items, int skip, int take) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(skip, 0); i < items.size() && out.size() < take; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static <T> List<T> newestFirst(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        items.forEach(list::add);
        Collections.reverse(list);
        return list;
    }

    private long nextId() {
        return ++lastId;
    }

    private static String now() {
        return SECONDS.format(Instant.now());
    }

    /** The app sends minutes ("yyyy-MM-dd'T'HH:mm"); the server writes milliseconds. */
    private static Instant time(String text) {
        try {
            return Instant.from(SECONDS.parse(text));
        } catch (DateTimeParseException e) {
            return Instant.from(MINUTES.parse(text));
        }
    }

    /** The entity with this id when the user owns it (user_id), else 404. */
    private static JsonObject own(Map<Long, JsonObject> entities, long id, long user) {
        JsonObject entity = entities.get(id);
        if (entity == null || lng(entity, "user_id") != user) {
            throw notFound();
        }
        return entity;
    }

    private static JsonObject delete(Map<Long, JsonObject> entities, JsonObject entity) {
        entities.values().remove(entity);
        return entity;
    }

    // ---- users and sessions

    private long newUser(int role) {
        long id = nextId();
        JsonObject user = new JsonObject();
        user.addProperty("user_role", role);
        user.addProperty("is_email_verified", false);
        users.put(id, user);
        return id;
    }

    private long userId(long id) {
        if (!users.containsKey(id)) {
            throw notFound();
        }
        return id;
    }

    private JsonObject session(long user, boolean isNew) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject session = object("user_id", String.valueOf(user));
        session.addProperty("access_token", token);
        session.addProperty("is_new_user", isNew);
        session.addProperty("is_email_verified", bool(users.get(user), "is_email_verified"));
        return session;
    }

    /**
     * A Facebook token or Google code signs in the user it signed in before; a first one turns the
     * anonymous user of anonymous_access_token into a signed-in user, or makes a new one, and names it
     * "Trader " and its id (the real back end takes the name from the sign-in provider). Only an
     * anonymous_access_token signs its own user in again.
     */
    private JsonObject login(Call c) {
        String key = !blank(str(c.body, "facebook_token")) ? "facebook:" + str(c.body, "facebook_token")
                : !blank(str(c.body, "google_access_code")) ? "google:" + str(c.body, "google_access_code") : null;
        String anonymousToken = str(c.body, "anonymous_access_token");
        Long current = anonymousToken == null ? null : tokens.get(anonymousToken);
        if (key == null) {
            if (current == null) {
                throw new ApiError(401, "Unknown credentials");
            }
            return session(current, false);
        }
        Long known = logins.get(key);
        if (known != null) {
            return session(known, false);
        }
        long user = current != null && integer(users.get(current), "user_role") == USER_ANONYMOUS ? current : newUser(USER_LOGGED_IN);
        users.get(user).addProperty("user_role", USER_LOGGED_IN);
        users.get(user).addProperty("name", "Trader " + user);
        logins.put(key, user);
        return session(user, true);
    }

    private JsonObject userBase(long id) {
        return copy(users.get(id), object("user_id", String.valueOf(id)), "name", "city", "facebook_id", "profile_photo_url");
    }

    /** For the messaging back end: a user's id, name, city, facebook_id and profile_photo_url. */
    synchronized JsonObject user(long id) {
        return userBase(id);
    }

    /** For the messaging back end: a treasure's id, name and first image, as its chats show it. */
    synchronized Map<String, Object> chatTreasure(long id) {
        JsonObject t = treasures.get(id);
        Map<String, Object> treasure = new HashMap<>();
        treasure.put("id", id);
        treasure.put("name", str(t, "name"));
        treasure.put("image", t.getAsJsonArray("images").size() > 0 ? str(t.getAsJsonArray("images").get(0).getAsJsonObject(), "original_size_url") : "");
        return treasure;
    }

    private JsonObject userDetails(long id, long viewer) {
        JsonObject user = users.get(id);
        JsonObject o = copy(user, userBase(id), "user_role", "about_me");
        if (id == viewer) {
            copy(user, o, "email", "is_email_verified");
        }
        List<JsonObject> received = reviewsTo(id);
        o.addProperty("reviews_count", received.size());
        put(o, "rating", rating(received));
        o.add("shared_friends", sharedFriends(viewer, id));
        o.addProperty("flash_availability", availableNow(id, true));
        return o;
    }

    /** Seller: the user's details, listings (all but deleted for the user, else the active ones), reviews and rates. */
    private JsonObject seller(long id, long viewer) {
        JsonObject o = userDetails(id, viewer);
        o.add("listing", list(newestFirst(treasures.values()), t -> lng(t, "seller_id") == id
                && (id == viewer ? integer(t, "state") != TREASURE_DELETED : integer(t, "state") == TREASURE_ACTIVE), t -> listing(t, viewer)));
        o.add("reviews", reviewsOf(id));
        int answered = 0, unanswered = 0, settled = 0, cancelled = 0;
        for (JsonObject offer : offers.values()) {
            if (lng(treasures.get(lng(offer, "treasure_id")), "seller_id") != id) {
                continue;
            }
            int state = integer(offer, "state");
            if (bool(offer, "answered")) {
                answered++;
            } else if (state == OFFER_EXPIRED) {
                unanswered++;
            }
            if (bool(offer, "accepted") && state == OFFER_SETTLED) {
                settled++;
            } else if (bool(offer, "accepted") && state != OFFER_ACCEPTED) {
                cancelled++;
            }
        }
        putPercent(o, "response_rate", answered, answered + unanswered);
        putPercent(o, "completion_rate", settled, settled + cancelled);
        putPercent(o, "cancelation_rate", cancelled, settled + cancelled);
        return o;
    }

    private static void putPercent(JsonObject o, String name, int part, int whole) {
        if (whole > 0) {
            o.addProperty(name, Math.round(100f * part / whole));
        }
    }

    /** The users both follow. */
    private JsonArray sharedFriends(long user, long other) {
        JsonArray out = new JsonArray();
        for (long friend : users.keySet()) {
            Set<Long> theirFollowers = followers.getOrDefault("user/" + friend, Collections.emptySet());
            if (user != other && friend != user && friend != other && theirFollowers.contains(user) && theirFollowers.contains(other)) {
                JsonObject o = copy(users.get(friend), userBase(friend), "about_me");
                put(o, "rating", rating(reviewsTo(friend)));
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject preferences(long user) {
        JsonObject u = users.get(user);
        JsonObject o = copy(u, new JsonObject(), "phone", "email");
        put(o, "biography", str(u, "about_me"));
        return o;
    }

    private JsonObject updatePreferences(Call c) {
        JsonObject u = users.get(c.user);
        String email = str(c.body, "email");
        if (email != null && !email.equals(str(u, "email"))) {
            u.addProperty("email", email);
            u.addProperty("is_email_verified", false);
        }
        copy(c.body, u, "phone");
        if (get(c.body, "biography") != null) {
            u.add("about_me", c.body.get("biography"));
        }
        return preferences(c.user);
    }

    private JsonObject saveAddress(Call c) {
        JsonObject address = copy(c.body, new JsonObject(), "lat", "lng", "city", "area", "postal_code", "region",
                "is_approximate_address", "addressee", "street_line1", "street_line2", "phone");
        addresses.put(c.user, address);
        return address;
    }

    private JsonObject registerDevice(Call c) {
        String registration = str(c.body, "gcm_registration_id");
        for (Map.Entry<String, JsonObject> device : devices.entrySet()) {
            if (lng(device.getValue(), "user_id") == c.user && Objects.equals(registration, str(device.getValue(), "gcm_registration_id"))) {
                return object("device_id", device.getKey());
            }
        }
        String id = UUID.randomUUID().toString();
        JsonObject device = object("gcm_registration_id", registration);
        device.addProperty("user_id", c.user);
        devices.put(id, device);
        return object("device_id", id);
    }

    private JsonObject unregisterDevice(Call c) {
        JsonObject device = devices.get(c.args.get(0));
        if (device == null || lng(device, "user_id") != c.user) {
            throw notFound();
        }
        devices.remove(c.args.get(0));
        return null;
    }

    // ---- read-only data

    private void indexCategories(JsonArray list, Long parent) {
        if (list == null) {
            return;
        }
        for (JsonElement e : list) {
            JsonObject category = e.getAsJsonObject();
            long id = lng(category, "category_id");
            categories.put(id, category);
            if (parent != null) {
                parentCategories.put(id, parent);
            }
            indexCategories(category.getAsJsonArray("sub_categories"), id);
        }
    }

    private JsonObject category(long id) {
        JsonObject category = categories.get(id);
        if (category == null) {
            throw notFound();
        }
        return category;
    }

    /** The category and all below it. */
    private Set<Long> categoryTree(long id) {
        category(id);
        Set<Long> tree = new HashSet<>();
        for (long candidate : categories.keySet()) {
            for (Long c = candidate; c != null; c = parentCategories.get(c)) {
                if (c == id) {
                    tree.add(candidate);
                    break;
                }
            }
        }
        return tree;
    }

    private JsonArray configGroup(long group) {
        return list(data.getAsJsonArray("config"), e -> lng(e.getAsJsonObject(), "config_group_id") == group, e -> e);
    }

    private String configValue(int type) {
        for (JsonElement e : data.getAsJsonArray("config")) {
            if (integer(e.getAsJsonObject(), "config_type") == type) {
                return str(e.getAsJsonObject(), "value");
            }
        }
        return null;
    }

    // ---- treasures

    private JsonObject treasure(Long id) {
        JsonObject treasure = id == null ? null : treasures.get(id);
        if (treasure == null || integer(treasure, "state") == TREASURE_DELETED) {
            throw notFound();
        }
        return treasure;
    }

    private static long treasureId(JsonObject treasure) {
        return lng(treasure, "treasure_id");
    }

    private JsonObject createTreasure(Call c) {
        JsonObject t = copy(c.body, new JsonObject(), "name", "category_id", "price", "payment_methods", "location",
                "delivery_methods", "culture_info", "fixed_price", "treasure_type", "parameters", "details");
        if (blank(str(t, "name"))) {
            throw bad("The treasure needs a name");
        }
        if (str(t, "category_id") == null || !categories.containsKey(lng(t, "category_id"))) {
            throw bad("Unknown category");
        }
        long id = nextId();
        t.addProperty("treasure_id", String.valueOf(id));
        t.addProperty("seller_id", c.user);
        t.addProperty("state", TREASURE_ACTIVE);
        t.addProperty("created", now());
        t.addProperty("last_action", now());
        t.addProperty("views_count", 0);
        t.add("images", new JsonArray());
        treasures.put(id, t);
        record(c.user, "Listed", OBJECT_TREASURE, id, "user/" + c.user, "treasure/" + id);
        return listing(t, c.user);
    }

    private List<JsonObject> offersOn(long treasure) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject offer : offers.values()) {
            if (lng(offer, "treasure_id") == treasure) {
                out.add(offer);
            }
        }
        return out;
    }

    private JsonObject listing(JsonObject t, long viewer) {
        JsonObject o = copy(t, new JsonObject(), "treasure_id", "name", "category_id", "price", "payment_methods", "location",
                "delivery_methods", "culture_info", "fixed_price", "treasure_type", "images");
        long id = treasureId(t);
        int offersCount = 0, active = 0, expired = 0;
        Double highest = null;
        for (JsonObject offer : offersOn(id)) {
            int state = integer(offer, "state");
            if (state != OFFER_OLD) {
                offersCount++;
                highest = highest == null ? dbl(offer, "price") : Math.max(highest, dbl(offer, "price"));
            }
            active += state == OFFER_ACTIVE ? 1 : 0;
            expired += state == OFFER_EXPIRED ? 1 : 0;
        }
        JsonObject selling = copy(t, new JsonObject(), "views_count", "state", "last_action");
        selling.addProperty("offers_count", offersCount);
        selling.addProperty("active_offers", active);
        selling.addProperty("expired_offers", expired);
        // 0 while there is no offer: the app's detail view reads the highest price as a number.
        put(selling, "highest_price", highest == null ? 0 : highest);
        o.add("selling_state", selling);
        o.addProperty("favorite", favorites.getOrDefault(viewer, Collections.emptySet()).contains(id));
        int favoriteCount = 0;
        for (Set<Long> set : favorites.values()) {
            favoriteCount += set.contains(id) ? 1 : 0;
        }
        o.addProperty("favorite_count", favoriteCount);
        o.addProperty("impulse_buyable", bool(t, "fixed_price") && bool(obj(t, "payment_methods"), "credit_payments_allowed"));
        o.addProperty("is_available_now", availableNow(lng(t, "seller_id"), false));
        o.addProperty("share_link", SHARE_LINK_HOST + Long.toString(id + SHARE_ID_OFFSET, 36));
        return o;
    }

    private JsonObject details(JsonObject t, long viewer) {
        JsonObject o = copy(t, listing(t, viewer), "details", "parameters");
        long id = treasureId(t), seller = lng(t, "seller_id");
        o.add("seller", userDetails(seller, viewer));
        o.add("availability", list(availabilities.values(), a -> lng(a, "user_id") == seller, this::availability));
        boolean reviewedIt = false;
        for (JsonObject review : reviews.values()) {
            reviewedIt |= lng(review, "from") == viewer && Long.valueOf(id).equals(lng(review, "treasure_id"));
        }
        o.addProperty("reviewed", reviewedIt);
        JsonObject buying = buyingOffer(id, viewer);
        if (buying != null) {
            o.add("buying_offer", offer(buying, viewer));
        }
        return o;
    }

    /** The viewer's latest offer on the treasure that was not replaced by a newer one. */
    private JsonObject buyingOffer(long treasure, long viewer) {
        for (JsonObject offer : newestFirst(offersOn(treasure))) {
            if (lng(offer, "bidder_id") == viewer && integer(offer, "state") != OFFER_OLD) {
                return offer;
            }
        }
        return null;
    }

    private JsonObject treasureDetail(Call c) {
        JsonObject t = treasure(c.arg(0));
        if (lng(t, "seller_id") != c.user) {
            t.addProperty("views_count", integer(t, "views_count") + 1);
        }
        return details(t, c.user);
    }

    private JsonObject deleteTreasure(Call c) {
        JsonObject t = treasure(c.arg(0));
        if (lng(t, "seller_id") != c.user) {
            throw notFound();
        }
        if (integer(t, "state") == TREASURE_ACCEPTED) {
            throw conflict("An accepted offer must be completed or cancelled first");
        }
        t.addProperty("state", TREASURE_DELETED);
        t.addProperty("last_action", now());
        for (JsonObject offer : offersOn(c.arg(0))) {
            if (integer(offer, "state") == OFFER_ACTIVE) {
                setState(offer, OFFER_OLD);
            }
        }
        return null;
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Active treasures of the category and those below it that pass the filters, in two groups:
     * local ones (pickup in person, within LOCAL_METERS of lat/lng, nearest first; all pickup ones
     * when no location is given) and then shippable ones (newest first). take counts both; each
     * group is skipped by its own count.
     */
    private JsonArray treasuresByCategory(Call c) {
        Set<Long> tree = categoryTree(c.arg(0));
        String text = c.q("search_text") == null ? null : c.q("search_text").toLowerCase();
        Double min = c.qd("min_price"), max = c.qd("max_price"), lat = c.qd("lat"), lng = c.qd("lng");
        // shipping and in_person_pickup say which kinds to include (the filter's two boxes); false leaves that kind out.
        boolean noShipping = "false".equals(c.q("shipping")), noPickup = "false".equals(c.q("in_person_pickup"));
        List<JsonObject> local = new ArrayList<>(), shippable = new ArrayList<>();
        Map<JsonObject, Double> distance = new HashMap<>();
        for (JsonObject t : newestFirst(treasures.values())) {
            double price = Objects.requireNonNullElse(dbl(t, "price"), 0d);
            JsonObject delivery = obj(t, "delivery_methods"), location = obj(t, "location");
            boolean pickup = bool(delivery, "in_person_pickup_allowed"), ships = bool(delivery, "shipping_allowed");
            if (integer(t, "state") != TREASURE_ACTIVE || !tree.contains(lng(t, "category_id"))
                    || text != null && !(str(t, "name") + " " + Objects.toString(str(t, "details"), "")).toLowerCase().contains(text)
                    || min != null && price < min || max != null && price > max) {
                continue;
            }
            Double meters = lat == null || lng == null || dbl(location, "lat") == null || dbl(location, "lng") == null ? null
                    : meters(lat, lng, dbl(location, "lat"), dbl(location, "lng"));
            if (pickup && !noPickup && (lat == null || lng == null || meters != null && meters <= LOCAL_METERS)) {
                local.add(t);
                distance.put(t, meters == null ? 0 : meters);
            } else if (ships && !noShipping) {
                shippable.add(t);
            }
        }
        local.sort(Comparator.comparingDouble(distance::get));
        int take = c.q("take", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (int i = Math.max(c.q("local_item_skip", 0), 0); i < local.size() && out.size() < take; i++) {
            out.add(withSource(listing(local.get(i), c.user), SOURCE_LOCAL));
        }
        for (int i = Math.max(c.q("shippable_item_skip", 0), 0); i < shippable.size() && out.size() < take; i++) {
            out.add(withSource(listing(shippable.get(i), c.user), SOURCE_SHIPPABLE));
        }
        return out;
    }

    private static JsonObject withSource(JsonObject listing, int source) {
        listing.addProperty("query_source", source);
        return listing;
    }

    private JsonArray selling(Call c, long seller) {
        return page(list(newestFirst(treasures.values()), t -> lng(t, "seller_id") == seller
                        && (seller == c.user ? integer(t, "state") != TREASURE_DELETED : integer(t, "state") == TREASURE_ACTIVE),
                t -> details(t, c.user)), c.q("skip", 0), c.q("take", Integer.MAX_VALUE));
    }

    /** The viewer's active treasures with offers waiting for an answer; the id is the newest of them. */
    private JsonObject sellingStatus(Call c) {
        int count = 0;
        Long first = null;
        for (JsonObject t : newestFirst(treasures.values())) {
            if (lng(t, "seller_id") != c.user || integer(t, "state") != TREASURE_ACTIVE) {
                continue;
            }
            for (JsonObject offer : offersOn(treasureId(t))) {
                if (integer(offer, "state") == OFFER_ACTIVE) {
                    count++;
                    first = first == null ? treasureId(t) : first;
                    break;
                }
            }
        }
        JsonObject o = object("action_required_treasure_count", count);
        put(o, "action_required_treasure_id", first);
        return o;
    }

    /** Treasures the viewer made offers on, latest offer first. */
    private JsonArray buying(Call c) {
        Set<Long> seen = new LinkedHashSet<>();
        for (JsonObject offer : newestFirst(offers.values())) {
            if (lng(offer, "bidder_id") == c.user && integer(treasures.get(lng(offer, "treasure_id")), "state") != TREASURE_DELETED) {
                seen.add(lng(offer, "treasure_id"));
            }
        }
        return page(list(seen, id -> true, id -> details(treasures.get(id), c.user)), c.q("skip", 0), c.q("take", Integer.MAX_VALUE));
    }

    // ---- photos

    /** Stores the multipart part "image" and adds it to the treasure's images, served at /photos/ID. */
    private JsonObject uploadPhoto(Call c) {
        JsonObject t = treasure(c.arg(0));
        if (lng(t, "seller_id") != c.user) {
            throw notFound();
        }
        String type = c.contentType == null ? "" : c.contentType;
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            throw bad("A multipart image was expected");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the part's bytes come back unchanged.
        String body = new String(c.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"image\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher contentType = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            long id = nextId();
            photos.put(id, content.getBytes(StandardCharsets.ISO_8859_1));
            photoTypes.put(id, contentType.find() ? contentType.group(1) : "image/jpeg");
            JsonObject image = object("photo_id", String.valueOf(id));
            image.addProperty("thumbnail_url", baseUrl + "/photos/" + id);
            image.addProperty("original_size_url", baseUrl + "/photos/" + id);
            t.getAsJsonArray("images").add(image);
            t.addProperty("last_action", now());
            return image;
        }
        throw bad("The image part is missing");
    }

    private Reply photo(Call c) {
        byte[] bytes = photos.get(c.arg(0));
        if (bytes == null) {
            throw notFound();
        }
        return new Reply(200, photoTypes.get(c.arg(0)), bytes);
    }

    // ---- favourites and flags

    private JsonArray favoriteList(Call c) {
        List<Long> ids = newestFirst(favorites.getOrDefault(c.user, Collections.emptySet()));
        return page(list(ids, id -> integer(treasures.get(id), "state") != TREASURE_DELETED, id -> listing(treasures.get(id), c.user)),
                c.q("skip", 0), c.q("take", Integer.MAX_VALUE));
    }

    private JsonObject addFavorite(Call c) {
        long id = treasureId(treasure(lng(c.body, "treasure_id")));
        if (favorites.computeIfAbsent(c.user, k -> new LinkedHashSet<>()).add(id)) {
            record(c.user, "Heart", OBJECT_TREASURE, id, "user/" + c.user, "treasure/" + id);
        }
        return null;
    }

    private JsonObject removeFavorite(Call c) {
        if (!favorites.getOrDefault(c.user, Collections.emptySet()).remove(c.arg(0))) {
            throw notFound();
        }
        return null;
    }

    /** flagged is looked up by the caller, so an unknown id answers 404. */
    private JsonObject flag(Call c, String idName, JsonObject flagged) {
        JsonObject flag = copy(c.body, object("user_id", c.user), idName, "detail");
        flag.addProperty("created", now());
        flags.add(flag);
        return null;
    }

    // ---- offers

    private void expireOffers() {
        Instant now = Instant.now();
        for (JsonObject offer : offers.values()) {
            if (integer(offer, "state") == OFFER_ACTIVE && str(offer, "expired") != null && time(str(offer, "expired")).isBefore(now)) {
                offer.addProperty("state", OFFER_EXPIRED);
                offer.add("last_action", offer.get("expired"));
            }
        }
    }

    private void setState(JsonObject offer, int state) {
        offer.addProperty("state", state);
        offer.addProperty("last_action", now());
        treasures.get(lng(offer, "treasure_id")).addProperty("last_action", now());
    }

    private JsonObject offer(JsonObject offer, long viewer) {
        JsonObject o = copy(offer, new JsonObject(), "price", "state", "created", "last_action", "culture_info", "expired",
                "appointment", "payment_type", "delivery_type", "location");
        o.addProperty("offer_id", String.valueOf(lng(offer, "offer_id")));
        o.add("bidder", userDetails(lng(offer, "bidder_id"), viewer));
        return o;
    }

    /** The seller sees every offer, a buyer their own; replaced (old) offers only when asked. */
    private JsonArray offersByTreasure(Call c) {
        JsonObject t = treasure(c.arg(0));
        boolean seller = lng(t, "seller_id") == c.user, old = "true".equals(c.q("include_old_offers"));
        return list(newestFirst(offersOn(treasureId(t))), o -> (seller || lng(o, "bidder_id") == c.user)
                && (old || integer(o, "state") != OFFER_OLD), o -> offer(o, c.user));
    }

    private JsonObject addOffer(Call c) {
        JsonObject t = treasure(lng(c.body, "treasure_id"));
        long treasure = treasureId(t);
        Double amount = dbl(c.body, "amount");
        Integer payment = integer(c.body, "payment_type");
        if (lng(t, "seller_id") == c.user) {
            throw bad("This is your own treasure");
        }
        if (integer(t, "state") != TREASURE_ACTIVE) {
            throw conflict("This treasure is no longer available");
        }
        if (amount == null || amount <= 0) {
            throw bad("The offer needs an amount");
        }
        if (payment != null && payment == PAYMENT_CREDIT_CARD ? !bool(obj(t, "payment_methods"), "credit_payments_allowed")
                : !bool(obj(t, "payment_methods"), "cash_payments_allowed")) {
            throw bad("The seller does not take this payment method");
        }
        if (payment != null && payment == PAYMENT_CREDIT_CARD && blank(str(c.body, "payment_method_nonce"))) {
            throw new ApiError(402, "The card payment was not completed");
        }
        for (JsonObject earlier : offersOn(treasure)) {
            if (lng(earlier, "bidder_id") == c.user && integer(earlier, "state") == OFFER_ACTIVE) {
                setState(earlier, OFFER_OLD);
            }
        }
        long id = nextId();
        JsonObject offer = copy(c.body, object("offer_id", id), "appointment", "payment_type", "delivery_type", "location");
        offer.addProperty("treasure_id", treasure);
        offer.addProperty("bidder_id", c.user);
        offer.addProperty("price", amount);
        offer.addProperty("state", OFFER_ACTIVE);
        offer.addProperty("created", now());
        offer.addProperty("last_action", now());
        copy(t, offer, "culture_info");
        Integer hours = integer(c.body, "offer_timeout_hours");
        String configured = configValue(SETTING_OFFER_TIMEOUT_HRS);
        hours = hours != null ? hours : configured == null ? null : Integer.valueOf(configured);
        if (hours != null && hours > 0) {
            offer.addProperty("expired", SECONDS.format(Instant.now().plus(hours, ChronoUnit.HOURS)));
        }
        offers.put(id, offer);
        t.addProperty("last_action", now());
        record(c.user, "Offered", OBJECT_TREASURE, treasure, "user/" + c.user, "treasure/" + treasure);
        if (messages != null) {
            messages.offerMade(id, c.user, lng(t, "seller_id"), treasure);
        }
        return null;
    }

    private JsonObject offerById(Long id) {
        JsonObject offer = id == null ? null : offers.get(id);
        if (offer == null) {
            throw notFound();
        }
        return offer;
    }

    private long sellerOf(JsonObject offer) {
        return lng(treasures.get(lng(offer, "treasure_id")), "seller_id");
    }

    /** The seller accepts an active offer: the treasure is accepted and the other active offers become old. */
    private JsonObject acceptOffer(Call c) {
        JsonObject offer = offerById(lng(c.body, "offer_id"));
        JsonObject t = treasures.get(lng(offer, "treasure_id"));
        if (sellerOf(offer) != c.user) {
            throw notFound();
        }
        if (integer(offer, "state") != OFFER_ACTIVE || integer(t, "state") != TREASURE_ACTIVE) {
            throw conflict("This offer can no longer be accepted");
        }
        if (get(c.body, "location") != null) {
            offer.add("location", c.body.get("location"));
        }
        for (JsonObject other : offersOn(lng(offer, "treasure_id"))) {
            if (other != offer && integer(other, "state") == OFFER_ACTIVE) {
                setState(other, OFFER_OLD);
            }
        }
        offer.addProperty("answered", true);
        offer.addProperty("accepted", true);
        setState(offer, OFFER_ACCEPTED);
        t.addProperty("state", TREASURE_ACCEPTED);
        return null;
    }

    /** An active offer: the seller declines it, or its buyer withdraws it. */
    private JsonObject declineOffer(Call c) {
        JsonObject offer = offerById(c.arg(0));
        boolean seller = sellerOf(offer) == c.user;
        if (!seller && lng(offer, "bidder_id") != c.user) {
            throw notFound();
        }
        if (integer(offer, "state") != OFFER_ACTIVE) {
            throw conflict("This offer is no longer active");
        }
        if (seller) {
            offer.addProperty("answered", true);
        }
        setState(offer, seller ? OFFER_DECLINED_BY_SELLER : OFFER_CANCELLED_BY_BUYER);
        return null;
    }

    /** An accepted offer, cancelled by either side with a reason: the treasure is active again. */
    private JsonObject cancelOffer(Call c) {
        JsonObject offer = offerById(c.arg(0));
        boolean seller = sellerOf(offer) == c.user;
        if (!seller && lng(offer, "bidder_id") != c.user) {
            throw notFound();
        }
        if (integer(offer, "state") != OFFER_ACCEPTED) {
            throw conflict("Only an accepted offer can be cancelled");
        }
        offer.addProperty("cancel_reason", c.arg(1));
        setState(offer, seller ? OFFER_DECLINED_BY_SELLER : OFFER_CANCELLED_BY_BUYER);
        treasures.get(lng(offer, "treasure_id")).addProperty("state", TREASURE_ACTIVE);
        return null;
    }

    /** An accepted offer, completed by either side: the offer is settled and the treasure sold. */
    private JsonObject completeOffer(Call c) {
        JsonObject offer = offerById(c.arg(0));
        long seller = sellerOf(offer), bidder = lng(offer, "bidder_id"), treasure = lng(offer, "treasure_id");
        if (seller != c.user && bidder != c.user) {
            throw notFound();
        }
        if (integer(offer, "state") != OFFER_ACCEPTED) {
            throw conflict("Only an accepted offer can be completed");
        }
        setState(offer, OFFER_SETTLED);
        treasures.get(treasure).addProperty("state", TREASURE_SOLD);
        record(bidder, "Purchased", OBJECT_TREASURE, treasure, "user/" + bidder, "treasure/" + treasure);
        record(seller, "Sold", OBJECT_TREASURE, treasure, "user/" + seller, "treasure/" + treasure);
        return null;
    }

    // ---- reviews

    private List<JsonObject> reviewsTo(long user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject review : newestFirst(reviews.values())) {
            if (lng(review, "to") == user) {
                out.add(review);
            }
        }
        return out;
    }

    /** 0 for a user nobody reviewed yet: the app's seller and offer views read the rating as a number. */
    private static Double rating(List<JsonObject> received) {
        double sum = 0;
        for (JsonObject review : received) {
            sum += dbl(review, "rating");
        }
        return received.isEmpty() ? 0 : sum / received.size();
    }

    private JsonArray reviewsOf(long user) {
        return list(reviewsTo(user), r -> true, r -> {
            JsonObject o = copy(r, object("review_id", String.valueOf(lng(r, "review_id"))), "rating", "detail", "created");
            o.add("user", userBase(lng(r, "from")));
            return o;
        });
    }

    /**
     * Rates the other side of a completed sale of treasure_id, once per treasure; or, without a
     * treasure, the user user_id.
     */
    private JsonObject addReview(Call c) {
        Double rating = dbl(c.body, "rating");
        Long treasure = lng(c.body, "treasure_id"), to = lng(c.body, "user_id");
        if (rating == null || rating < 1 || rating > 5) {
            throw bad("The rating must be from 1 to 5");
        }
        if (treasure != null) {
            to = null;
            for (JsonObject offer : offersOn(treasureId(treasure(treasure)))) {
                if (integer(offer, "state") == OFFER_SETTLED && (lng(offer, "bidder_id") == c.user || sellerOf(offer) == c.user)) {
                    to = lng(offer, "bidder_id") == c.user ? sellerOf(offer) : lng(offer, "bidder_id");
                }
            }
            if (to == null) {
                throw conflict("Only a completed sale can be reviewed");
            }
            for (JsonObject review : reviews.values()) {
                if (lng(review, "from") == c.user && treasure.equals(lng(review, "treasure_id"))) {
                    throw conflict("This sale is already reviewed");
                }
            }
        }
        if (to == null || userId(to) == c.user) {
            throw bad("Choose whom to review");
        }
        long id = nextId();
        JsonObject review = copy(c.body, object("review_id", id), "detail", "treasure_id");
        review.addProperty("from", c.user);
        review.addProperty("to", to);
        review.addProperty("rating", rating);
        review.addProperty("created", now());
        reviews.put(id, review);
        return null;
    }

    // ---- availabilities and payouts

    private JsonObject availability(JsonObject a) {
        return copy(a, object("availability_id", String.valueOf(lng(a, "availability_id"))), "start", "end", "type");
    }

    private JsonObject saveAvailability(Call c, JsonObject existing) {
        String type = str(c.body, "type"), start = str(c.body, "start"), end = str(c.body, "end");
        if (!"day".equals(type) && !"date".equals(type) || start == null || end == null) {
            throw bad("An availability needs a start, an end and a type (day or date)");
        }
        JsonObject a = existing != null ? existing : object("availability_id", nextId());
        a.addProperty("user_id", c.user);
        copy(c.body, a, "start", "end", "type");
        availabilities.put(lng(a, "availability_id"), a);
        return availability(a);
    }

    private static int minuteOfWeek(Instant instant) {
        ZonedDateTime t = instant.atZone(ZoneOffset.UTC);
        return (t.getDayOfWeek().getValue() - 1) * 1440 + t.getHour() * 60 + t.getMinute();
    }

    /** Whether one of the user's availabilities covers now: a "date" one, or also a weekly "day" one. */
    private boolean availableNow(long user, boolean datesOnly) {
        Instant now = Instant.now();
        for (JsonObject a : availabilities.values()) {
            if (lng(a, "user_id") != user) {
                continue;
            }
            Instant start = time(str(a, "start")), end = time(str(a, "end"));
            if ("date".equals(str(a, "type"))) {
                if (!now.isBefore(start) && !now.isAfter(end)) {
                    return true;
                }
            } else if (!datesOnly) {
                int from = minuteOfWeek(start), to = minuteOfWeek(end), at = minuteOfWeek(now);
                if (from <= to ? from <= at && at <= to : at >= from || at <= to) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject payout(JsonObject p) {
        return copy(p, object("payout_id", String.valueOf(lng(p, "payout_id"))), "type", "is_default", "last_four", "email", "phone_number");
    }

    /** The first payout is the default; of a bank account number the last four characters are kept. */
    private JsonObject addPayout(Call c) {
        if (integer(c.body, "type") == null) {
            throw bad("Choose a payout type");
        }
        long id = nextId();
        JsonObject p = copy(c.body, object("payout_id", id), "type", "email", "phone_number");
        String account = str(c.body, "account_number");
        put(p, "last_four", account == null ? null : account.substring(Math.max(account.length() - 4, 0)));
        p.addProperty("user_id", c.user);
        p.addProperty("is_default", payouts.values().stream().noneMatch(o -> lng(o, "user_id") == c.user));
        payouts.put(id, p);
        return null;
    }

    private JsonObject setDefaultPayout(JsonObject chosen) {
        for (JsonObject p : payouts.values()) {
            if (lng(p, "user_id").equals(lng(chosen, "user_id"))) {
                p.addProperty("is_default", p == chosen);
            }
        }
        return null;
    }

    /** Deleting the default makes the oldest remaining payout the default. */
    private JsonObject deletePayout(Call c) {
        JsonObject p = delete(payouts, own(payouts, c.arg(0), c.user));
        if (bool(p, "is_default")) {
            payouts.values().stream().filter(o -> lng(o, "user_id") == c.user).findFirst().ifPresent(this::setDefaultPayout);
        }
        return null;
    }

    // ---- notes and radar

    private JsonObject note(JsonObject n) {
        return copy(n, object("note_id", String.valueOf(lng(n, "note_id"))), "treasure_id", "text", "created", "updated");
    }

    private JsonObject addNote(Call c) {
        JsonObject t = treasure(lng(c.body, "treasure_id"));
        long id = nextId();
        JsonObject n = copy(c.body, object("note_id", id), "text");
        n.addProperty("treasure_id", String.valueOf(treasureId(t)));
        n.addProperty("user_id", c.user);
        n.addProperty("created", now());
        notes.put(id, n);
        return note(n);
    }

    private JsonObject updateNote(Call c) {
        JsonObject n = own(notes, c.arg(0), c.user);
        copy(c.body, n, "text");
        n.addProperty("updated", now());
        return note(n);
    }

    private JsonObject radarSearch(JsonObject r) {
        JsonObject o = r.deepCopy();
        o.remove("user_id");
        o.addProperty("radar_search_id", String.valueOf(lng(r, "radar_search_id")));
        return o;
    }

    /** Keeps what the app asks to watch for (its fields as sent), newest first in GET /radar. */
    private JsonObject addRadarSearch(Call c) {
        long id = nextId();
        JsonObject r = c.body.deepCopy();
        r.addProperty("radar_search_id", id);
        r.addProperty("user_id", c.user);
        r.addProperty("created", now());
        radarSearches.put(id, r);
        return radarSearch(r);
    }

    // ---- newsfeed

    private void record(long actor, String verb, int objectType, long objectId, String... feeds) {
        JsonObject a = object("seq", nextId());
        a.addProperty("actor", actor);
        a.addProperty("verb", verb);
        a.addProperty("object_type", objectType);
        a.addProperty("object_id", objectId);
        JsonArray to = new JsonArray();
        for (String feed : feeds) {
            to.add(feed);
        }
        a.add("feeds", to);
        activities.add(a);
    }

    private static boolean inFeed(JsonObject activity, String feed) {
        for (JsonElement e : activity.getAsJsonArray("feeds")) {
            if (e.getAsString().equals(feed)) {
                return true;
            }
        }
        return false;
    }

    private boolean followed(JsonObject activity, long user) {
        for (JsonElement e : activity.getAsJsonArray("feeds")) {
            if (followers.getOrDefault(e.getAsString(), Collections.emptySet()).contains(user)) {
                return true;
            }
        }
        return false;
    }

    /** Newest first, before start_id (or timeline_start_id); ids are "FEED-SEQ". */
    private JsonArray feed(Call c, String prefix, Predicate<JsonObject> filter) {
        String start = c.q("start_id") != null ? c.q("start_id") : c.q("timeline_start_id");
        long before = start == null ? Long.MAX_VALUE : Long.parseLong(start.substring(start.lastIndexOf('-') + 1));
        int take = c.q("take", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (JsonObject a : newestFirst(activities)) {
            if (out.size() < take && lng(a, "seq") < before && filter.test(a)) {
                out.add(activity(a, prefix));
            }
        }
        return out;
    }

    private JsonObject activity(JsonObject a, String prefix) {
        JsonObject o = object("id", prefix + "-" + lng(a, "seq"));
        o.add("actor", userBase(lng(a, "actor")));
        o.add("verb", a.get("verb"));
        long id = lng(a, "object_id");
        JsonObject object = object("object_id", String.valueOf(id));
        object.add("object_type", a.get("object_type"));
        JsonArray photoUrls = new JsonArray();
        if (integer(a, "object_type") == OBJECT_TREASURE) {
            JsonObject t = treasures.get(id);
            copy(t, object, "name", "price", "culture_info");
            for (JsonElement image : t.getAsJsonArray("images")) {
                photoUrls.add(image.getAsJsonObject().get("original_size_url"));
            }
        } else {
            copy(users.get(id), object, "name");
            if (get(users.get(id), "profile_photo_url") != null) {
                photoUrls.add(users.get(id).get("profile_photo_url"));
            }
        }
        object.add("photo_urls", photoUrls);
        o.add("object", object);
        o.add("to", list(a.getAsJsonArray("feeds"), e -> true, e -> {
            String[] feed = e.getAsString().split("/");
            JsonObject to = object("feed_slug", feed[0]);
            to.addProperty("feed_id", feed[1]);
            return to;
        }));
        return o;
    }

    private JsonObject follow(Call c, String feed) {
        String[] target = feed.split("/");
        if (feed.equals("user/" + c.user)) {
            throw bad("You cannot follow yourself");
        }
        if (followers.computeIfAbsent(feed, k -> new LinkedHashSet<>()).add(c.user)) {
            boolean user = target[0].equals("user");
            record(c.user, "Followed", user ? OBJECT_USER : OBJECT_TREASURE, Long.parseLong(target[1]), "user/" + c.user, feed);
        }
        return null;
    }

    private JsonObject unfollow(Call c, String feed) {
        if (!followers.getOrDefault(feed, Collections.emptySet()).remove(c.user)) {
            throw notFound();
        }
        return null;
    }

    /** The user's followers as their timeline feeds, newest follower first, only user_ids_filter when given. */
    private JsonArray followerList(Call c) {
        List<String> filter = c.query.get("user_ids_filter");
        String start = c.q("start_id");
        boolean started = start == null;
        JsonArray out = new JsonArray();
        for (long follower : newestFirst(followers.getOrDefault("user/" + userId(c.arg(0)), Collections.emptySet()))) {
            if (started && out.size() < c.q("take", Integer.MAX_VALUE) && (filter == null || filter.contains(String.valueOf(follower)))) {
                JsonObject feed = object("feed_slug", "timeline");
                feed.addProperty("feed_id", String.valueOf(follower));
                out.add(feed);
            }
            started |= String.valueOf(follower).equals(start);
        }
        return out;
    }

    // ---- discovery questions

    private JsonObject question(Long id) {
        JsonObject q = id == null ? null : questions.get(id);
        if (q == null) {
            throw notFound();
        }
        return q;
    }

    /**
     * Each answer names a treasure; its category, photo and location come from the treasure, and
     * the answers take the directions FIRST and SECOND in order.
     */
    private JsonObject createQuestion(Call c) {
        String title = str(c.body, "title");
        JsonArray items = c.body.getAsJsonArray("items");
        if (blank(title) || items == null || items.size() != 2) {
            throw bad("A question needs a title and two treasures");
        }
        long id = nextId();
        JsonArray stored = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            JsonObject t = treasure(lng(items.get(i).getAsJsonObject(), "treasure_id"));
            JsonObject item = object("discovery_id", nextId());
            item.addProperty("direction_type", i == 0 ? DIRECTION_FIRST : DIRECTION_SECOND);
            item.addProperty("treasure_id", treasureId(t));
            stored.add(item);
        }
        JsonObject q = copy(c.body, object("discovery_question_id", id), "title", "location");
        q.addProperty("user_id", c.user);
        q.addProperty("share_url", SHARE_LINK_HOST + "q/" + Long.toString(id + SHARE_ID_OFFSET, 36));
        q.add("items", stored);
        q.addProperty("is_intro_walkthrough", false);
        questions.put(id, q);
        return question(q, c.user);
    }

    private JsonObject question(JsonObject q, long viewer) {
        JsonObject o = copy(q, new JsonObject(), "discovery_question_id", "title", "share_url", "is_intro_walkthrough");
        JsonObject user = userBase(lng(q, "user_id"));
        user.addProperty("id", String.valueOf(lng(q, "user_id")));
        o.add("user", user);
        o.add("items", list(q.getAsJsonArray("items"), e -> true, e -> {
            JsonObject item = e.getAsJsonObject();
            JsonObject t = treasures.get(lng(item, "treasure_id"));
            JsonObject out = copy(item, new JsonObject(), "discovery_id", "direction_type");
            out.add("category_id", t.get("category_id"));
            JsonArray images = t.getAsJsonArray("images");
            if (images.size() > 0) {
                out.add("photo_url", images.get(0).getAsJsonObject().get("original_size_url"));
            }
            int likes = 0;
            for (boolean liked : votes.getOrDefault(lng(item, "discovery_id"), Collections.emptyMap()).values()) {
                likes += liked ? 1 : 0;
            }
            out.addProperty("current_likes", likes);
            JsonObject listing = listing(t, viewer);
            out.add("impulse_buyable", listing.get("impulse_buyable"));
            JsonObject treasure = copy(listing, object("treasure_id", treasureId(t)), "category_id", "name", "favorite_count", "price", "fixed_price");
            out.add("treasure", treasure);
            copy(t, out, "location");
            return out;
        }));
        return o;
    }

    /** In the given order, newest first where it leaves them equal. */
    private JsonArray questionsWhere(Predicate<JsonObject> filter, long viewer, Comparator<JsonObject> order) {
        List<JsonObject> ordered = newestFirst(questions.values());
        ordered.sort(order);
        return list(ordered, filter, q -> question(q, viewer));
    }

    /** Nearest first from lat/lng, by the place of each question's first treasure (those without one last); no order without lat/lng. */
    private Comparator<JsonObject> nearestFirst(Call c) {
        Double lat = c.qd("lat"), lng = c.qd("lng");
        return Comparator.comparingDouble(q -> {
            JsonObject location = obj(treasures.get(lng(q.getAsJsonArray("items").get(0).getAsJsonObject(), "treasure_id")), "location");
            return lat == null || lng == null ? 0 : dbl(location, "lat") == null || dbl(location, "lng") == null ? Double.MAX_VALUE
                    : meters(lat, lng, dbl(location, "lat"), dbl(location, "lng"));
        });
    }

    private JsonArray questionsByUser(Call c, long user) {
        return page(questionsWhere(q -> lng(q, "user_id") == user, c.user, (a, b) -> 0), c.q("skip", 0), c.q("take", Integer.MAX_VALUE));
    }

    /** Each like is the voter's latest choice on that answer; the question counts as reviewed. */
    private JsonObject voteQuestions(Call c) {
        JsonArray items = c.body.getAsJsonArray("items");
        if (items == null || items.size() == 0) {
            throw bad("No answers to review");
        }
        for (JsonElement e : items) {
            long item = lng(e.getAsJsonObject(), "discovery_id");
            JsonObject owner = null;
            for (JsonObject q : questions.values()) {
                for (JsonElement answer : q.getAsJsonArray("items")) {
                    owner = lng(answer.getAsJsonObject(), "discovery_id") == item ? q : owner;
                }
            }
            if (owner == null) {
                throw notFound();
            }
            votes.computeIfAbsent(item, k -> new HashMap<>()).put(c.user, bool(e.getAsJsonObject(), "liked"));
            reviewed.add(c.user + "/" + lng(owner, "discovery_question_id"));
        }
        return null;
    }
}
