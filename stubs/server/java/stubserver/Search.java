// Stand-in for the app's backend: search cards, map search by location and preferences,
// likes/dislikes, matching percent and reviews/complaints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Usr;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;

final class Search {
    private static final int PAGE = 20;
    private static final int FREE_LIKES_PER_DAY = 20;
    private static final String[] RANGES = {"Age", "age", "Growth", "growth", "Weight", "weight", "PenisLength", "penisLength",
            "BreastsVolume", "breastsVolume", "BreastSize", "breastSize", "WaistVolume", "waistVolume", "ThighsVolume", "thighsVolume"};
    private static final String[] VARIANTS = {"bodyType", "hairColor", "smokingPreference", "alcoholPreference"};
    private final StubServer s;

    Search(StubServer s) {
        this.s = s;
        s.api.put("project/user-feed/feed", this::feed);
        s.api.put("project/user-gps-position/search-users", this::searchUsers);
        s.api.put("project/user-gps-position/update", r -> {
            r.me.lat = r.dbl("latitude");
            r.me.lon = r.dbl("longitude");
            JsonArray a = new JsonArray();
            a.add(obj("latitude", r.me.lat, "longitude", r.me.lon));
            return a;
        });
        s.api.put("project/user-like/like", this::like);
        s.api.put("project/user-like/dislike", r -> {
            r.me.likes.put(other(r, "anotherUserId").id, -1);
            return obj("success", true);
        });
        s.api.put("common/user/save-matching-percent", r -> {
            double p = r.dbl("matchingPercent");
            if (p < 0 || p > 1) throw new Fail("Неверный процент совпадения");
            r.me.matchingPercent = p;
            return obj("success", true);
        });
        s.api.put("project/review/save", this::review);
    }

    private Usr other(Req r, String key) {
        Usr u = s.user(r.num(key));
        if (u == r.me) throw new Fail("Пользователь не найден");
        return u;
    }

    private static int val(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    /** Share of the viewer's saved preferences that the other user's profile meets, 0..1. */
    double match(Usr me, Usr u) {
        JsonObject p = me.prefs;
        int all = 0, ok = 0;
        int orientation = val(p, "sexualOrientation");
        if ((orientation == 1 || orientation == 2) && me.gender != 0 && u.gender != 0) {
            all++;
            if ((orientation == 1) == (u.gender != me.gender)) ok++;
        }
        for (int i = 0; i < RANGES.length; i += 2) {
            int v = val(u.profile, RANGES[i + 1]), min = val(p, "min" + RANGES[i]), max = val(p, "max" + RANGES[i]);
            if (v <= 0 || (min <= 0 && max <= 0)) continue;
            all++;
            if ((min <= 0 || v >= min) && (max <= 0 || v <= max)) ok++;
        }
        for (String k : VARIANTS) {
            if (val(p, k) <= 0) continue;
            all++;
            if (val(u.profile, k) == val(p, k)) ok++;
        }
        return all == 0 ? 1.0 : Math.round(100.0 * ok / all) / 100.0;
    }

    private int likesToday(Usr me) {
        me.likeTimes.removeIf(t -> t < now() - 24 * 3600);
        return me.likeTimes.size();
    }

    /** The app sends 0,0 when it has no fix, so that counts as unknown. */
    private static boolean located(Usr u) {
        return u.lat != null && (u.lat != 0 || u.lon != 0);
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private JsonElement feed(Req r) {
        Usr me = r.me;
        if (!me.premium() && likesToday(me) >= FREE_LIKES_PER_DAY) return obj("users", new JsonArray(), "isLikeLimit", 1);
        JsonArray users = new JsonArray();
        for (Usr u : s.users.values()) {
            if (users.size() == PAGE) break;
            if (u == me || u.regStatus != 2 || me.likes.containsKey(u.id)) continue;
            if (me.searchBy == 1 && me.setCityId != null && u.cityId != me.setCityId) continue;
            if (me.searchBy == 0 && located(me) && located(u) && km(me.lat, me.lon, u.lat, u.lon) > me.radius) continue;
            if (me.byPrefs == 1 && match(me, u) < me.matchingPercent) continue;
            users.add(s.profiles.user(u, me));
        }
        return obj("users", users);
    }

    private JsonElement searchUsers(Req r) {
        double threshold = (r.opt("matchingPreferences") == null ? 0 : r.num("matchingPreferences")) / 100.0;
        List<Usr> found = new ArrayList<>();
        for (Usr u : s.users.values()) {
            if (u == r.me || u.regStatus != 2 || !located(u) || match(r.me, u) < threshold) continue;
            if (!located(r.me) || km(r.me.lat, r.me.lon, u.lat, u.lon) <= r.me.radius) found.add(u);
        }
        int from = Math.max(0, r.opt("offset") == null ? 0 : r.num("offset"));
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + PAGE); i++) a.add(s.profiles.user(found.get(i), r.me));
        return obj("searchUsers", a);
    }

    private JsonElement like(Req r) {
        Usr me = r.me, u = other(r, "anotherUserId");
        if (me.likes.getOrDefault(u.id, 0) != 1) {
            if (!me.premium() && likesToday(me) >= FREE_LIKES_PER_DAY) throw new Fail("Лимит лайков на сегодня исчерпан");
            me.likes.put(u.id, 1);
            me.likeTimes.add(now());
        }
        if (u.likes.getOrDefault(me.id, 0) != 1) return obj("success", true, "isMutualInterest", 0);
        return obj("success", true, "isMutualInterest", 1, "chat", s.chats.json(s.chats.between(me, u), me));
    }

    private JsonElement review(Req r) {
        Usr u = other(r, "toUserId");
        int type = r.num("reviewType"), value = r.num("value");
        if (type < 1 || type > 4) throw new Fail("Неверный тип отзыва");
        if (value < 1 || value > (type == 1 ? 4 : 5)) throw new Fail("Неверная оценка");
        r.me.reviews.computeIfAbsent(u.id, k -> new boolean[4])[new int[]{0, 1, 3, 2}[type - 1]] = true;
        return obj("userReview", obj("toUserId", u.id, "reviewType", type, "comment", r.str("comment"), "value", value));
    }
}
