// Stand-in for the app's backend: users (JSON of a user), registration, profile, phone change,
// countries/cities and uploaded files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Part;
import stubserver.StubServer.Req;
import stubserver.StubServer.Usr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;

final class Profiles {
    static final String[] PROFILE_INTS = {"age", "growth", "weight", "bodyType", "hairColor", "alcoholPreference",
            "smokingPreference", "breastsVolume", "waistVolume", "thighsVolume", "breastSize", "penisLength"};
    private static final int PAGE = 20;

    static final class FileRec {
        int id;
        String name, mime;
        byte[] bytes;
        long createdAt;
    }

    final Map<Integer, FileRec> files = new HashMap<>();
    private final StubServer s;
    private final List<JsonObject> countries = new ArrayList<>();
    private final Map<Integer, JsonObject> cities = new HashMap<>();

    Profiles(StubServer s) {
        this.s = s;
        try (InputStreamReader in = new InputStreamReader(
                Profiles.class.getResourceAsStream("/stubserver/geo.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                int countryId = c.get("countryId").getAsInt();
                for (JsonElement city : c.remove("cities").getAsJsonArray()) {
                    JsonObject o = city.getAsJsonObject();
                    o.addProperty("countryId", countryId);
                    cities.put(o.get("cityId").getAsInt(), o);
                }
                countries.add(c);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.api.put("common/user/profile", r -> obj("user", user(r.me, r.me)));
        s.api.put("common/user/another-profile", r -> obj("user", user(s.user(r.num("anotherUserId")), r.me)));
        s.api.put("common/user/register-profile", this::register);
        s.api.put("common/user/change-profile", this::changeProfile);
        s.api.put("common/user/change-phone", r -> {
            s.changePhone(r.me, s.checkCode(r.need("phone"), r.need("code")));
            return obj("success", true);
        });
        s.api.put("common/country/list", r -> obj("countries", page(countries, r, null)));
        s.api.put("common/city/list", r -> {
            int countryId = r.opt("countryId") == null ? 0 : r.num("countryId");
            return obj("cities", page(new ArrayList<>(cities.values()), r, countryId));
        });
        s.api.put("project/file/upload-file", r -> obj("file", fileJson(store(r.files.get("file")))));
    }

    private static JsonArray page(List<JsonObject> all, Req r, Integer countryId) {
        String name = r.str("name") == null ? "" : r.str("name").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : all) {
            if (o.get("name").getAsString().toLowerCase().contains(name)
                    && (countryId == null || countryId == 0 || o.get("countryId").getAsInt() == countryId)) found.add(o);
        }
        int from = Math.max(0, r.opt("offset") == null ? 0 : r.num("offset"));
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + PAGE); i++) a.add(found.get(i));
        return a;
    }

    JsonObject country(int id) {
        for (JsonObject c : countries) {
            if (c.get("countryId").getAsInt() == id) return c;
        }
        return null;
    }

    JsonObject city(int id) { return cities.get(id); }

    FileRec store(Part part) {
        if (part == null) throw new Fail("Файл не передан");
        FileRec f = new FileRec();
        f.id = s.nextId();
        f.name = part.fileName;
        f.bytes = part.bytes;
        f.createdAt = now();
        f.mime = URLConnection.guessContentTypeFromName(f.name);
        try {
            if (f.mime == null) f.mime = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(f.bytes));
        } catch (IOException ignored) {
        }
        if (f.mime == null) f.mime = "application/octet-stream";
        files.put(f.id, f);
        return f;
    }

    JsonObject fileJson(Integer id) {
        FileRec f = id == null ? null : files.get(id);
        return f == null ? null : fileJson(f);
    }

    private JsonObject fileJson(FileRec f) {
        String url = s.baseUrl() + "files/" + f.id;
        String type = f.mime.startsWith("image/") ? "image" : f.mime.startsWith("audio/") ? "audio" : "document";
        return obj("fileId", f.id, "mimeType", f.mime, "originalName", f.name, "createdAt", f.createdAt,
                "url", url, "previewUrl", url, "type", type);
    }

    private int fileId(int id) {
        if (!files.containsKey(id)) throw new Fail("Файл не найден");
        return id;
    }

    String avatar(Usr u) {
        JsonObject f = u.photoIds.isEmpty() ? null : fileJson(u.photoIds.get(0));
        return f == null ? null : f.get("url").getAsString();
    }

    /** The user as the viewer sees it. */
    JsonObject user(Usr u, Usr viewer) {
        JsonArray photos = new JsonArray();
        for (int id : u.photoIds) {
            if (files.containsKey(id)) photos.add(fileJson(id));
        }
        JsonObject p = u.profile.deepCopy();
        p.addProperty("gender", u.gender);
        p.addProperty("isModerated", u.regStatus == 2 ? 1 : 0);
        p.addProperty("createdAt", u.createdAt);
        p.addProperty("updatedAt", u.updatedAt);
        p.add("country", country(u.countryId));
        p.add("city", city(u.cityId));
        p.add("frontPhotoFile", fileJson(u.frontId));
        p.add("backPhotoFile", fileJson(u.backId));
        int mine = viewer.likes.getOrDefault(u.id, 0), theirs = u.likes.getOrDefault(viewer.id, 0);
        boolean[] r = viewer.reviews.getOrDefault(u.id, new boolean[4]);
        JsonObject o = obj("userId", u.id, "name", u.name, "email", u.email, "avatar", avatar(u), "gender", u.gender,
                "registrationStatus", u.regStatus, "verificationStatus", u.verStatus, "userPhotos", photos, "userProfile", p,
                "likeStatus", mine, "reverseLikeStatus", theirs, "isMutualInterest", mine == 1 && theirs == 1 ? 1 : 0,
                "isFake", 0, "reviewStats", obj("abuseReported", r[0], "assessedByPhotos", r[1],
                        "reviewedByPartner", r[2], "reviewedAfterMeeting", r[3]));
        if (u.lat != null) {
            o.addProperty("latitude", u.lat);
            o.addProperty("longitude", u.lon);
            o.add("location", obj("latitude", u.lat, "longitude", u.lon));
        }
        if (u.subEnd > 0) o.add("subscription", obj("userSubscriptionId", u.subId, "startDate", u.subStart, "endDate", u.subEnd));
        if (u != viewer) o.addProperty("matchingPercent", s.search.match(viewer, u));
        return o;
    }

    private void setPlace(Usr u, int countryId, int cityId) {
        JsonObject city = city(cityId);
        if (country(countryId) == null) throw new Fail("Страна не найдена");
        if (city == null || city.get("countryId").getAsInt() != countryId) throw new Fail("Город не найден");
        u.countryId = countryId;
        u.cityId = cityId;
    }

    private void setName(Usr u, String name) {
        if (name.trim().length() > s.config.getAsJsonObject("userProfile").get("maxNameLength").getAsInt()) {
            throw new Fail("Слишком длинное имя");
        }
        u.name = name.trim();
    }

    private void setPhotos(Usr u, Req r) {
        List<Integer> ids = new ArrayList<>();
        for (String id : r.list("fileIds")) ids.add(fileId((int) Double.parseDouble(id)));
        if (ids.size() > s.config.getAsJsonObject("userProfile").get("maxPhotoCount").getAsInt() + 1) {
            throw new Fail("Слишком много фотографий");
        }
        u.photoIds = ids;
    }

    private JsonElement register(Req r) {
        Usr u = r.me;
        int gender = r.num("gender");
        if (gender != 1 && gender != 2) throw new Fail("Укажите пол");
        JsonObject ages = s.config.getAsJsonObject("profileConfig").getAsJsonObject("ageRange");
        int age = r.num("age");
        if (age < ages.get("minRange").getAsInt() || age > ages.get("maxRange").getAsInt()) throw new Fail("Неверный возраст");
        setName(u, r.need("name"));
        setPlace(u, r.num("countryId"), r.num("cityId"));
        setPhotos(u, r);
        u.gender = gender;
        u.profile.addProperty("age", age);
        if (u.regStatus == 0) u.regStatus = 1;
        u.updatedAt = now();
        return obj("user", user(u, u));
    }

    private JsonElement changeProfile(Req r) {
        Usr u = r.me;
        s.checkVariant("bodyTypes", "bodyTypeId", r.opt("bodyType"));
        s.checkVariant("hairColorType", "hairColorTypeId", r.opt("hairColor"));
        s.checkVariant("alcoholPreferences", "alcoholPreferenceId", r.opt("alcoholPreference"));
        s.checkVariant("smokingPreferences", "smokingPreferenceId", r.opt("smokingPreference"));
        if (r.str("name") != null) setName(u, r.str("name"));
        if (r.opt("countryId") != null || r.opt("cityId") != null) setPlace(u, r.num("countryId"), r.num("cityId"));
        setPhotos(u, r);
        for (String k : PROFILE_INTS) {
            if (r.opt(k) != null) u.profile.addProperty(k, r.num(k));
        }
        for (String k : new String[]{"specialty", "aboutMe"}) {
            if (r.str(k) != null) u.profile.addProperty(k, r.str(k));
        }
        if (r.opt("frontPhotoFileId") != null && r.num("frontPhotoFileId") > 0) u.frontId = fileId(r.num("frontPhotoFileId"));
        if (r.opt("backPhotoFileId") != null && r.num("backPhotoFileId") > 0) u.backId = fileId(r.num("backPhotoFileId"));
        u.updatedAt = now();
        return obj("user", user(u, u));
    }
}
