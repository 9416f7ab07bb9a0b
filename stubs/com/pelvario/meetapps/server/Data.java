// Stands in for the app's backend server: the data that the replacement server keeps in memory
// (users, restaurants, reviews, albums, photos, messages...) and the seed read from seed.json.
package com.pelvario.meetapps.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Data {
    static class User {
        String uid, sid, wxId, nickname = "", head = "", sex = "0", age = "", veganAge = "", veganLevel = "",
                signature = "", rid = "0";
    }

    static class Rest {
        String rid, name = "", city = "", type = "", address = "", tel = "", hours = "", cppi = "", summary = "", logo = "",
                mpic = "", owner, realname, ownerTel;
        Double lng, lat;
        Set<String> likes = new LinkedHashSet<>();
    }

    static class Review {
        String revid, rid, uid, content;
        int env, taste, serv;
        long time;
        List<String> impids = new ArrayList<>(), photos = new ArrayList<>();
        Set<String> likes = new LinkedHashSet<>();
    }

    static class Album {
        String aid, rid, name, cover;
    }

    static class Photo {
        String pid, rid, aid, pic;
    }

    /** A message for a user (to = uid) or for a restaurant (to = rid). */
    static class Msg {
        String mid, to, type, head, content;
        long time;
        boolean read;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>();
    final Map<String, Rest> rests = new LinkedHashMap<>();
    final Map<String, Review> reviews = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final Map<String, Photo> photos = new LinkedHashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>(), errors = new ArrayList<>(), submitted = new ArrayList<>();
    final Map<String, Integer> searches = new LinkedHashMap<>();
    final JsonObject seed;
    private int seq = 1000;

    Data(String base) {
        seed = readSeed();
        for (JsonElement e : seed.getAsJsonArray("restaurants")) {
            JsonObject o = e.getAsJsonObject();
            Rest r = new Rest();
            r.rid = o.get("rid").getAsString();
            r.name = o.get("name").getAsString();
            r.city = o.get("city").getAsString();
            r.type = o.get("vegan_type").getAsString();
            r.lng = o.get("lng").getAsDouble();
            r.lat = o.get("lat").getAsDouble();
            r.address = o.get("address").getAsString();
            r.tel = o.get("telephone").getAsString();
            r.hours = o.get("opening_time").getAsString();
            r.cppi = o.get("cppi").getAsString();
            r.summary = o.get("summary").getAsString();
            r.logo = base + "/files/r" + r.rid + "-logo.png";
            r.mpic = base + "/files/r" + r.rid + "-pic.png";
            rests.put(r.rid, r);
        }
    }

    /** seed.json: -Dmeetapps.seed, else stubs/... below the working directory or above the class files. */
    private static JsonObject readSeed() {
        String rel = "stubs/com/pelvario/meetapps/server/seed.json";
        List<File> tries = new ArrayList<>();
        if (System.getProperty("meetapps.seed") != null) tries.add(new File(System.getProperty("meetapps.seed")));
        tries.add(new File(rel));
        try {
            File d = new File(Data.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; d != null; d = d.getParentFile()) tries.add(new File(d, rel));
        } catch (Exception ignored) {
        }
        for (File f : tries) {
            if (f.isFile()) {
                try (Reader in = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                    return new Gson().fromJson(in, JsonObject.class);
                } catch (Exception e) {
                    throw new IllegalStateException("seed " + f, e);
                }
            }
        }
        throw new IllegalStateException("no seed.json in " + tries);
    }

    String id() {
        return String.valueOf(++seq);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    User newUser() {
        User u = new User();
        u.uid = id();
        users.put(u.uid, u);
        return u;
    }

    String newSession(User u) {
        u.sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(u.sid, u.uid);
        return u.sid;
    }

    User bySession(String sid) {
        String uid = sessions.get(sid);
        return uid == null ? null : users.get(uid);
    }

    void msg(String to, String type, String head, String content) {
        Msg m = new Msg();
        m.mid = id();
        m.to = to;
        m.type = type;
        m.head = head == null ? "" : head;
        m.content = content;
        m.time = now();
        msgs.add(0, m);
    }

    List<Msg> msgs(String to, String type) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : msgs) if (m.to.equals(to) && (type == null || m.type.equals(type))) out.add(m);
        return out;
    }

    boolean unread(String to, String... types) {
        for (Msg m : msgs) if (m.to.equals(to) && !m.read && Arrays.asList(types).contains(m.type)) return true;
        return false;
    }

    List<Review> reviewsOf(String rid, String uid) {
        List<Review> out = new ArrayList<>();
        for (Review v : reviews.values()) if ((rid == null || v.rid.equals(rid)) && (uid == null || v.uid.equals(uid))) out.add(0, v);
        return out;
    }

    /** Average env, taste and serv ratings (1-5) of the restaurant's reviews; zeros without reviews. */
    double[] grades(String rid) {
        double[] g = new double[3];
        List<Review> list = reviewsOf(rid, null);
        for (Review v : list) {
            g[0] += v.env;
            g[1] += v.taste;
            g[2] += v.serv;
        }
        if (!list.isEmpty()) for (int i = 0; i < 3; i++) g[i] /= list.size();
        return g;
    }

    /** The restaurant's grade, 0-10: the mean of its reviews' three ratings, doubled. */
    double grade(String rid) {
        double[] g = grades(rid);
        return (g[0] + g[1] + g[2]) / 3 * 2;
    }

    List<Photo> photosOf(String rid, String aid) {
        List<Photo> out = new ArrayList<>();
        for (Photo p : photos.values()) if (p.rid.equals(rid) && (aid == null ? p.aid == null : aid.equals(p.aid))) out.add(p);
        return out;
    }

    int photoCount(String rid) {
        int n = 0;
        for (Photo p : photos.values()) if (p.rid.equals(rid)) n++;
        for (Review v : reviewsOf(rid, null)) n += v.photos.size();
        return n;
    }

    String impTitle(String impid) {
        for (JsonElement e : seed.getAsJsonArray("impressions")) {
            if (e.getAsJsonObject().get("impid").getAsString().equals(impid)) return e.getAsJsonObject().get("title").getAsString();
        }
        return null;
    }

    /** Metres between two points (lng, lat in degrees). */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
