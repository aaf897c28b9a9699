// Stand-in for the app's backend: user settings, partner preferences, verification, premium
// purchase and push tokens.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Usr;

import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;

final class Settings {
    private static final String[] PREFERENCES = {"sexualOrientation", "minAge", "maxAge", "minGrowth", "maxGrowth",
            "minWeight", "maxWeight", "minPenisLength", "maxPenisLength", "minBreastsVolume", "maxBreastsVolume",
            "minBreastSize", "maxBreastSize", "minWaistVolume", "maxWaistVolume", "minThighsVolume", "maxThighsVolume",
            "bodyType", "hairColor", "smokingPreference", "alcoholPreference"};
    private final StubServer s;

    Settings(StubServer s) {
        this.s = s;
        s.api.put("project/user-settings/get-settings", r -> {
            Usr u = r.me;
            return obj("userSettings", obj("isPushNotificationsEnabled", u.push, "displayFullNotification", u.pushFull,
                    "showNotificationOnly", u.pushShort, "searchByPreferences", u.byPrefs, "searchBy", u.searchBy,
                    "radius", u.radius, "city", u.setCityId == null ? null : city(u.setCityId)));
        });
        s.api.put("project/user-settings/save-settings", this::saveSettings);
        s.api.put("project/preferences/get-preferences", r -> obj("userPreferences", r.me.prefs));
        s.api.put("project/preferences/save-preferences", this::savePreferences);
        s.api.put("project/user-verification/get-verification", r -> {
            if (r.me.verCode == null) r.me.verCode = 1000 + s.random.nextInt(9000);
            return obj("userVerification", obj("code", r.me.verCode));
        });
        s.api.put("project/user-verification/save-verification", r -> {
            r.me.verFileId = s.profiles.store(r.files.get("image")).id;
            r.me.verStatus = 2;
            return null;
        });
        s.api.put("project/user-subscription/buy-premium", r -> {
            Usr u = r.me;
            int days = s.premiumDays(r.need("purchaseId"));
            if (!u.premium()) {
                u.subId = s.nextId();
                u.subStart = now();
                u.subEnd = now();
            }
            u.subEnd += days * 24L * 3600;
            return null;
        });
        s.api.put("common/push/set-token", r -> {
            r.me.pushTokens.add(r.need("pushToken"));
            return null;
        });
        s.api.put("common/push/remove-token", r -> {
            r.me.pushTokens.remove(r.need("pushToken"));
            return null;
        });
    }

    private JsonObject city(int id) {
        JsonObject c = s.profiles.city(id);
        if (c == null) throw new Fail("Город не найден");
        return c;
    }

    private static int flag(Req r, String k, int old) {
        Integer v = r.opt(k);
        if (v != null && v != 0 && v != 1) throw new Fail("Неверное значение " + k);
        return v == null ? old : v;
    }

    private JsonElement saveSettings(Req r) {
        Usr u = r.me;
        u.push = flag(r, "isPushNotificationsEnabled", u.push);
        u.pushFull = flag(r, "displayFullNotification", u.pushFull);
        u.pushShort = flag(r, "showNotificationOnly", u.pushShort);
        u.byPrefs = flag(r, "searchByPreferences", u.byPrefs);
        u.searchBy = flag(r, "searchBy", u.searchBy);
        if (r.opt("cityId") != null) u.setCityId = city(r.num("cityId")).get("cityId").getAsInt();
        if (r.opt("radius") != null) {
            if (r.num("radius") <= 0) throw new Fail("Неверный радиус");
            u.radius = r.num("radius");
        }
        return null;
    }

    private JsonElement savePreferences(Req r) {
        s.checkVariant("sexualOrientations", "sexualOrientationId", r.opt("sexualOrientation"));
        s.checkVariant("bodyTypes", "bodyTypeId", r.opt("bodyType"));
        s.checkVariant("hairColorType", "hairColorTypeId", r.opt("hairColor"));
        s.checkVariant("smokingPreferences", "smokingPreferenceId", r.opt("smokingPreference"));
        s.checkVariant("alcoholPreferences", "alcoholPreferenceId", r.opt("alcoholPreference"));
        for (String k : PREFERENCES) {
            if (r.opt(k) != null) r.me.prefs.addProperty(k, r.num(k));
        }
        return null;
    }
}
