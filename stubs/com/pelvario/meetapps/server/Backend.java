// Stands in for the app's backend server, which can't be had: answers every AppConfig.URL_* that the
// app posts with {"code": "1", "msg": ..., "result": ...} computed from the requests and the data it
// keeps (Data), serves uploaded files back (GET /files/<name>), and, on 127.0.0.1:443 (HTTPS, started
// on demand), the two WeChat sign-in web calls. Plain JDK HTTP server and Gson.
// Alone: java -cp <classes>:<gson.jar> com.pelvario.meetapps.server.Backend [port]
package com.pelvario.meetapps.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Backend instance;
    private static HttpsServer wx;
    private static long wxUsed;

    private final HttpServer http;
    private final String base;
    private final File dir;
    private final Data d;
    private final Map<String, Route> routes = new HashMap<>();

    interface Route {
        Object run(Req q) throws Exception;
    }

    /** An answer with a code other than "1". */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A successful answer with its own msg. */
    static class Ans {
        final String msg;
        final Object result;

        Ans(String msg, Object result) {
            this.msg = msg;
            this.result = result;
        }
    }

    /** A body sent as it is (no code/msg/result wrapping). */
    static class Raw {
        final Object body;

        Raw(Object body) {
            this.body = body;
        }
    }

    static class Upload {
        String name, file;
        byte[] bytes;
    }

    class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Upload> files = new ArrayList<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k, String msg) {
            if (s(k).isEmpty()) throw new Fail("0", msg);
            return s(k);
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The caller by sid (or uid without one); null without either; an unknown one answers "404". */
        Data.User who() {
            String sid = s("sid"), uid = s("uid");
            if (sid.isEmpty() && uid.isEmpty()) return null;
            Data.User u = sid.isEmpty() ? d.users.get(uid) : d.bySession(sid);
            if (u == null) throw new Fail("404", "请先登录");
            return u;
        }

        Data.User me() {
            Data.User u = who();
            if (u == null) throw new Fail("404", "请先登录");
            return u;
        }

        Data.Rest rest() {
            Data.Rest r = d.rests.get(s("rid"));
            if (r == null) throw new Fail("0", "餐厅不存在");
            return r;
        }

        /** The restaurant rid, which the caller must own. */
        Data.Rest owned() {
            Data.User u = me();
            Data.Rest r = rest();
            if (!u.uid.equals(r.owner)) throw new Fail("0", "您不是该餐厅的管理者");
            return r;
        }

        <T> List<T> page(List<T> all) {
            int n = Math.max(1, num("num", 10)), from = (Math.max(1, num("page", 1)) - 1) * n;
            return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
        }
    }

    /** Starts the one server of this JVM (port 0: a free port) on 127.0.0.1, or returns it. */
    public static synchronized Backend start(int port) throws IOException {
        if (instance == null) instance = new Backend(port);
        return instance;
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement at " + b.url());
        if (System.getProperty("meetapps.wechat.keystore") != null && startWeChat(b.url(), 0, 0)) {
            System.out.println("WeChat stand-in at https://127.0.0.1:443");
        }
    }

    private Backend(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        dir = Files.createTempDirectory("meetapps-files").toFile();
        d = new Data(base);
        routes();
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return base;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> strings(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static String f1(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    String file(String name) {
        return name.startsWith("http") ? name : base + "/files/" + name;
    }

    private void r(String path, Route route) {
        routes.put(path, route);
    }

    // ---- answers ----

    private Map<String, Object> user(Data.User u) {
        return m("uid", u.uid, "nickname", u.nickname, "headimgurl", u.head, "sex", u.sex, "age", u.age,
                "vegan_age", u.veganAge, "vegan_level", u.veganLevel, "signature", u.signature, "is_restaurant", u.rid,
                "user_message", d.unread("u" + u.uid, "1", "2") ? "1" : "0",
                "rest_message", !"0".equals(u.rid) && d.unread("r" + u.rid, "5", "6") ? "1" : "0");
    }

    private Map<String, Object> restRow(Data.Rest r, Double dist) {
        return m("rid", r.rid, "name", r.name, "mpic", r.mpic, "logo", r.logo, "grade", f1(d.grade(r.rid)), "cppi", r.cppi,
                "distance", dist == null ? "" : String.valueOf(Math.round(dist)), "address", r.address);
    }

    private Map<String, Object> restInfo(Data.Rest r) {
        return m("rid", r.rid, "name", r.name, "mpic", r.mpic, "logo", r.logo, "address", r.address, "telephone", r.tel,
                "vegan_type", r.type, "opening_time", r.hours, "cppi", r.cppi, "summary", r.summary);
    }

    private Map<String, Object> review(Data.Review v, Data.User me) {
        Data.User a = d.users.get(v.uid);
        return m("revid", v.revid, "uid", v.uid, "nickname", a.nickname, "headimgurl", a.head,
                "grade", f1((v.env + v.taste + v.serv) / 3.0), "content", v.content, "create_time", String.valueOf(v.time),
                "like_count", String.valueOf(v.likes.size()), "is_like", me != null && v.likes.contains(me.uid) ? "1" : "0",
                "photos", v.photos);
    }

    private List<Object> msgRows(String to, String type) {
        List<Object> out = new ArrayList<>();
        for (Data.Msg g : d.msgs(to, type)) {
            g.read = true;
            out.add(m("mid", g.mid, "type", g.type, "headimgurl", g.head, "content", g.content, "time", String.valueOf(g.time)));
        }
        return out;
    }

    private List<Object> groups(String to, String... typeTitles) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < typeTitles.length; i += 2) {
            List<Data.Msg> l = d.msgs(to, typeTitles[i]);
            out.add(m("type", typeTitles[i], "title", typeTitles[i + 1], "icon", file("msg-" + typeTitles[i] + ".png"),
                    "last", l.isEmpty() ? null : m("content", l.get(0).content, "time", String.valueOf(l.get(0).time))));
        }
        return out;
    }

    private String cover(Data.Album a) {
        Data.Photo c = a.cover == null ? null : d.photos.get(a.cover);
        List<Data.Photo> ps = d.photosOf(a.rid, a.aid);
        return c != null ? c.pic : ps.isEmpty() ? "" : ps.get(0).pic;
    }

    private Data.Album album(Data.Rest r, String aid) {
        Data.Album a = d.albums.get(aid);
        if (a == null || !a.rid.equals(r.rid)) throw new Fail("0", "相册不存在");
        return a;
    }

    private List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private static String city(String c) {
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private boolean matches(Data.Rest r, String keywords) {
        for (String w : keywords.trim().split("\\s+")) {
            if (!w.isEmpty() && !(r.name + " " + r.address + " " + r.summary + " " + r.city).contains(w)) return false;
        }
        return true;
    }

    private String save(Upload f) throws IOException {
        int dot = f.file == null ? -1 : f.file.lastIndexOf('.');
        String name = d.id() + (dot < 0 ? ".jpg" : f.file.substring(dot).toLowerCase(Locale.US).replaceAll("[^.a-z0-9]", ""));
        Files.write(new File(dir, name).toPath(), f.bytes);
        return file(name);
    }

    // ---- the route table ----

    private void routes() {
        JsonObject seed = d.seed;
        r("/user/login", q -> {
            Data.User u = null;
            if ("2".equals(q.s("login_type"))) {
                String wx = q.need("wx_id", "登录失败");
                for (Data.User x : d.users.values()) if (wx.equals(x.wxId)) u = x;
                if (u == null) {
                    u = d.newUser();
                    u.wxId = wx;
                    u.nickname = q.s("nickname").isEmpty() ? "微信用户" + u.uid : q.s("nickname");
                    u.sex = q.s("sex").isEmpty() ? "0" : q.s("sex");
                    u.head = q.s("headimgurl");
                    d.msg("u" + u.uid, "1", "", "欢迎加入，快去发现身边的素食餐厅吧");
                }
            } else if ("1".equals(q.s("login_type"))) {
                u = d.newUser();
                u.nickname = "游客" + u.uid;
            } else {
                throw new Fail("0", "不支持的登录方式");
            }
            return m("uid", u.uid, "sid", d.newSession(u), "nickname", u.nickname, "headimgurl", u.head, "u_sex", u.sex,
                    "is_restaurant", u.rid);
        });
        r("/user/logout", q -> {
            q.me();
            d.sessions.remove(q.s("sid"));
            return new Ans("已退出登录", null);
        });
        r("/user/info", q -> {
            Data.User u = d.users.get(q.s("uid"));
            if (u == null) throw new Fail("404", "用户不存在");
            return user(u);
        });
        r("/user/modify", q -> {
            Data.User u = q.me();
            String[] before = {u.nickname, u.head, u.sex, u.age, u.veganAge, u.veganLevel, u.signature};
            if (!q.s("nickname").isEmpty()) u.nickname = q.s("nickname");
            if (!q.s("headimgurl").isEmpty()) u.head = q.s("headimgurl");
            if (!q.s("sex").isEmpty()) u.sex = q.s("sex");
            if (!q.s("age").isEmpty()) u.age = q.s("age");
            if (!q.s("vegan_age").isEmpty()) u.veganAge = q.s("vegan_age");
            if (!q.s("vegan_level").isEmpty()) u.veganLevel = q.s("vegan_level");
            if (q.p.containsKey("signature")) u.signature = q.s("signature");
            if (Arrays.equals(before, new String[]{u.nickname, u.head, u.sex, u.age, u.veganAge, u.veganLevel, u.signature})) {
                throw new Fail("0", "资料未修改");
            }
            Map<String, Object> res = user(u);
            res.keySet().retainAll(Arrays.asList("uid", "nickname", "headimgurl", "sex", "age", "vegan_age", "vegan_level", "signature"));
            return new Ans("保存成功", res);
        });
        r("/user/signlist", q -> seed.get("signs"));
        r("/user/reviews", q -> {
            Data.User me = q.me();
            List<Object> out = new ArrayList<>();
            for (Data.Review v : q.page(d.reviewsOf(null, me.uid))) {
                Data.Rest r = d.rests.get(v.rid);
                Map<String, Object> row = review(v, me);
                row.put("rid", v.rid);
                row.put("tname", r.name);
                row.put("logo", r.logo);
                row.put("isLike", row.get("is_like"));
                out.add(row);
            }
            return out;
        });
        r("/user/praises", q -> {
            Data.User me = q.me();
            List<Data.Rest> liked = new ArrayList<>();
            for (Data.Rest r : d.rests.values()) if (r.likes.contains(me.uid)) liked.add(r);
            List<Object> out = new ArrayList<>();
            for (Data.Rest r : q.page(liked)) out.add(m("rid", r.rid, "name", r.name, "logo", r.logo));
            return out;
        });
        r("/user/messagegroups", q -> groups("u" + q.me().uid, "1", "系统通知", "2", "赞"));
        r("/user/messages", q -> q.page(msgRows("u" + q.me().uid, q.need("type", "缺少消息类型"))));

        r("/upload/pic", q -> {
            q.me();
            for (Upload f : q.files) return m("pname", save(f));
            throw new Fail("0", "请选择图片");
        });
        r("/upload/multipic", q -> {
            q.me();
            List<Object> out = new ArrayList<>();
            for (Upload f : q.files) out.add(m("pname", save(f)));
            if (out.isEmpty()) throw new Fail("0", "请选择图片");
            return out;
        });

        r("/app/version", q -> {
            JsonObject v = seed.getAsJsonObject("version").deepCopy();
            v.addProperty("qrcode", file(v.get("qrcode").getAsString()));
            return v;
        });
        r("/app/suggest", q -> {
            Data.User me = q.me();
            d.feedback.add(strings("uid", me.uid, "content", q.need("content", "请输入反馈内容")));
            d.msg("u" + me.uid, "1", "", "感谢您的反馈，我们会尽快处理");
            return new Ans("提交成功，感谢您的反馈", null);
        });
        r("/app/banner", q -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                String data = b.get("data").getAsString();
                out.add(m("title", b.get("title").getAsString(), "pic", file(b.get("pic").getAsString()), "type", b.get("type").getAsString(),
                        "data", data.startsWith("page:") ? base + "/pages/" + data.substring(5) : data));
            }
            return out;
        });
        r("/app/citylist", q -> new Raw(m("code", "1", "msg", "", "provinces", seed.get("provinces"), "hot", seed.get("hot"), "city", seed.get("city"))));
        r("/app/hotsearch", q -> {
            List<Map.Entry<String, Integer>> es = new ArrayList<>(d.searches.entrySet());
            es.sort((a, b) -> b.getValue() - a.getValue());
            Set<String> out = new LinkedHashSet<>();
            for (Map.Entry<String, Integer> e : es) out.add(e.getKey());
            for (JsonElement e : seed.getAsJsonArray("hotwords")) out.add(e.getAsString());
            return new ArrayList<>(out).subList(0, Math.min(10, out.size()));
        });
        r("/app/impresslib", q -> seed.get("impressions"));

        r("/rest/list", q -> {
            q.who();
            Double lng = null, lat = null;
            String[] pos = q.s("position").split(",");
            if (pos.length == 2) {
                lng = Double.valueOf(pos[0].trim());
                lat = Double.valueOf(pos[1].trim());
            }
            String radius = q.s("radius"), city = city(q.s("city")), type = q.s("type"), sort = q.s("sortby"), kw = q.s("keywords");
            if (!kw.isEmpty()) d.searches.merge(kw, 1, Integer::sum);
            List<Data.Rest> out = new ArrayList<>();
            Map<Data.Rest, Double> dist = new HashMap<>();
            for (Data.Rest r : d.rests.values()) {
                Double m = lng == null || r.lng == null ? null : Data.distance(lng, lat, r.lng, r.lat);
                if (!radius.isEmpty() ? m == null || m > Double.parseDouble(radius) : !city.isEmpty() && !city(r.city).equals(city)) continue;
                if (!type.isEmpty() && !type.equals(r.type) || !matches(r, kw)) continue;
                dist.put(r, m);
                out.add(r);
            }
            if ("1".equals(sort)) out.sort(Comparator.comparing(r -> dist.get(r) == null ? Double.MAX_VALUE : dist.get(r)));
            if ("2".equals(sort)) out.sort(Comparator.comparing(r -> -d.grade(r.rid)));
            if ("3".equals(sort)) out.sort(Comparator.comparing(r -> r.cppi.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(r.cppi) : Double.MAX_VALUE));
            List<Object> rows = new ArrayList<>();
            for (Data.Rest r : q.page(out)) rows.add(restRow(r, dist.get(r)));
            return rows;
        });
        r("/rest/detail", q -> {
            Data.Rest r = q.rest();
            Data.User me = q.who();
            double[] g = d.grades(r.rid);
            return m("rid", r.rid, "name", r.name, "mpic", r.mpic, "logo", r.logo, "grade", f1(d.grade(r.rid)),
                    "grades", m("env", f1(g[0] * 2), "taste", f1(g[1] * 2), "serv", f1(g[2] * 2)), "cppi", r.cppi,
                    "photo_count", String.valueOf(d.photoCount(r.rid)), "vegan_type", r.type, "opening_time", r.hours,
                    "address", r.address, "telephone", r.tel, "longitude", r.lng == null ? "" : String.valueOf(r.lng),
                    "latitude", r.lat == null ? "" : String.valueOf(r.lat), "is_like", me != null && r.likes.contains(me.uid) ? "1" : "0",
                    "like_count", String.valueOf(r.likes.size()), "share_url", base + "/share?rid=" + r.rid, "share_title", r.name,
                    "share_content", r.address + " " + r.summary, "share_pic", r.logo);
        });
        r("/rest/summary", q -> {
            Data.Rest r = q.rest();
            return m("rid", r.rid, "name", r.name, "logo", r.logo, "summary", r.summary, "vegn_type", r.type,
                    "is_collect", String.valueOf(r.likes.size()));
        });
        r("/rest/impressions", q -> {
            Data.Rest r = q.rest();
            Map<String, Integer> n = new LinkedHashMap<>();
            for (Data.Review v : d.reviewsOf(r.rid, null)) for (String i : v.impids) n.merge(i, 1, Integer::sum);
            List<Map.Entry<String, Integer>> es = new ArrayList<>(n.entrySet());
            es.sort((a, b) -> b.getValue() - a.getValue());
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : es) out.add(m("impid", e.getKey(), "title", d.impTitle(e.getKey()), "count_id", String.valueOf(e.getValue())));
            return out;
        });
        r("/rest/praise", q -> {
            Data.User me = q.me();
            Data.Rest r = q.rest();
            if ("1".equals(q.s("flag"))) {
                if (r.likes.add(me.uid)) d.msg("r" + r.rid, "6", me.head, me.nickname + " 收藏了你的餐厅");
            } else if ("2".equals(q.s("flag"))) {
                r.likes.remove(me.uid);
            } else {
                throw new Fail("0", "参数错误");
            }
            return new Ans("1".equals(q.s("flag")) ? "收藏成功" : "已取消收藏",
                    m("is_like", r.likes.contains(me.uid) ? "1" : "0", "like_count", String.valueOf(r.likes.size())));
        });
        r("/rest/errorreport", q -> {
            Data.User me = q.me();
            Data.Rest r = q.rest();
            d.errors.add(strings("rid", r.rid, "uid", me.uid, "err-code", q.need("err-code", "请选择错误类型"), "name", q.s("name")));
            d.msg("u" + me.uid, "1", "", "您对「" + r.name + "」的报错已收到，感谢您的反馈");
            return new Ans("提交成功，感谢您的反馈", null);
        });
        r("/rest/submit", q -> {
            Data.User me = q.me();
            Data.Rest r = new Data.Rest();
            r.name = q.need("name", "请输入餐厅名称");
            r.address = q.need("address", "请输入餐厅地址");
            r.rid = d.id();
            r.tel = q.s("telphone");
            r.type = "1".equals(q.s("chunsu")) ? "0" : "2".equals(q.s("chunsu")) ? "1" : "3".equals(q.s("chunsu")) ? "2" : "";
            r.cppi = q.s("cpp");
            r.hours = q.s("opening_time");
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("city").entrySet()) {
                for (JsonElement c : e.getValue().getAsJsonArray()) if (r.address.contains(c.getAsString())) r.city = c.getAsString();
            }
            r.logo = file("r" + r.rid + "-logo.png");
            r.mpic = file("r" + r.rid + "-pic.png");
            d.rests.put(r.rid, r);
            d.submitted.add(strings("fid", r.rid, "uid", me.uid));
            d.msg("u" + me.uid, "1", "", "感谢推荐餐厅「" + r.name + "」");
            return new Ans("提交成功", m("fid", r.rid));
        });
        r("/rest/search", q -> {
            String kw = q.need("keywords", "请输入餐厅名称");
            List<Data.Rest> found = new ArrayList<>();
            for (Data.Rest r : d.rests.values()) if (matches(r, kw)) found.add(r);
            List<Object> out = new ArrayList<>();
            for (Data.Rest r : q.page(found)) out.add(m("rid", r.rid, "name", r.name, "address", r.address, "logo", r.logo));
            return out;
        });

        r("/review/list", q -> {
            Data.Rest r = q.rest();
            Data.User me = q.who();
            List<Data.Review> list = d.reviewsOf(r.rid, null);
            List<Object> out = new ArrayList<>();
            for (Data.Review v : q.page(list)) out.add(review(v, me));
            return out;
        });
        r("/review/save", q -> {
            Data.User me = q.me();
            Data.Rest r = q.rest();
            Data.Review v = new Data.Review();
            v.env = q.num("env", 0);
            v.taste = q.num("taste", 0);
            v.serv = q.num("serv", 0);
            for (int g : new int[]{v.env, v.taste, v.serv}) if (g < 1 || g > 5) throw new Fail("0", "请为餐厅评分");
            v.content = q.need("content", "请填写点评内容");
            for (String i : split(q.s("impid"))) if (d.impTitle(i) != null) v.impids.add(i);
            v.photos.addAll(split(q.s("pics")));
            v.revid = d.id();
            v.rid = r.rid;
            v.uid = me.uid;
            v.time = Data.now();
            d.reviews.put(v.revid, v);
            d.msg("r" + r.rid, "5", me.head, me.nickname + " 点评了你的餐厅：" + v.content);
            return new Ans("点评成功", m("revid", v.revid));
        });
        r("/review/reply", q -> {
            Data.User me = q.me();
            Data.Review v = d.reviews.get(q.s("revid"));
            if (v == null) throw new Fail("0", "点评不存在");
            if ("1".equals(q.s("type"))) {
                if (v.likes.add(me.uid) && !v.uid.equals(me.uid)) d.msg("u" + v.uid, "2", me.head, me.nickname + " 赞了你的点评");
            } else if ("2".equals(q.s("type"))) {
                v.likes.remove(me.uid);
            } else {
                throw new Fail("0", "参数错误");
            }
            return new Ans("操作成功", m("like_count", String.valueOf(v.likes.size())));
        });

        r("/album/list", q -> {
            Data.Rest r = q.rest();
            List<Data.Album> list = new ArrayList<>();
            for (Data.Album a : d.albums.values()) if (a.rid.equals(r.rid)) list.add(a);
            List<Object> out = new ArrayList<>();
            for (Data.Album a : q.page(list)) {
                out.add(m("aid", a.aid, "aname", a.name, "pic", cover(a), "count", String.valueOf(d.photosOf(r.rid, a.aid).size())));
            }
            return out;
        });
        r("/album/photos", q -> {
            Data.Album a = d.albums.get(q.s("aid"));
            if (a == null) throw new Fail("0", "相册不存在");
            String cover = cover(a);
            List<Object> out = new ArrayList<>();
            for (Data.Photo p : q.page(d.photosOf(a.rid, a.aid))) out.add(m("pid", p.pid, "pic", p.pic, "is_cover", p.pic.equals(cover) ? "1" : "0"));
            return out;
        });
        r("/album/add", q -> {
            Data.Rest r = q.owned();
            String name = q.need("aname", "请输入相册名称");
            for (Data.Album a : d.albums.values()) if (a.rid.equals(r.rid) && a.name.equals(name)) throw new Fail("0", "相册已存在");
            Data.Album a = new Data.Album();
            a.aid = d.id();
            a.rid = r.rid;
            a.name = name;
            d.albums.put(a.aid, a);
            return new Ans("添加成功", m("aid", a.aid, "aname", a.name));
        });
        r("/album/edit", q -> {
            Data.Album a = album(q.owned(), q.s("aid"));
            if (!q.s("cover").isEmpty()) {
                Data.Photo p = d.photos.get(q.s("cover"));
                if (p == null || !a.aid.equals(p.aid)) throw new Fail("0", "照片不存在");
                a.cover = p.pid;
            } else {
                a.name = q.need("aname", "请输入相册名称");
            }
            return new Ans("修改成功", null);
        });
        r("/album/delete", q -> {
            Data.Album a = album(q.owned(), q.s("aid"));
            d.photos.values().removeIf(p -> a.aid.equals(p.aid));
            d.albums.remove(a.aid);
            return new Ans("删除成功", null);
        });
        r("/photo/add", q -> {
            Data.Rest r = q.owned();
            List<String> pics = split(q.need("photos", "请选择图片"));
            String aid = "2".equals(q.s("type")) ? album(r, q.s("aid")).aid : null;
            if (aid == null && !"1".equals(q.s("type"))) throw new Fail("0", "参数错误");
            List<Object> out = new ArrayList<>();
            for (String pic : pics) {
                Data.Photo p = new Data.Photo();
                p.pid = d.id();
                p.rid = r.rid;
                p.aid = aid;
                p.pic = pic;
                d.photos.put(p.pid, p);
                out.add(m("pid", p.pid, "pic", p.pic));
            }
            return new Ans("添加成功", out);
        });
        r("/photo/delete", q -> {
            Data.Rest r = q.owned();
            Data.Photo p = d.photos.get(q.s("pid"));
            if (p == null || !p.rid.equals(r.rid)) throw new Fail("0", "照片不存在");
            d.photos.remove(p.pid);
            for (Data.Album a : d.albums.values()) if (p.pid.equals(a.cover)) a.cover = null;
            return new Ans("删除成功", null);
        });
        Route envir = q -> {
            List<Object> out = new ArrayList<>();
            for (Data.Photo p : q.page(d.photosOf(q.rest().rid, null))) out.add(m("pid", p.pid, "pic", p.pic));
            return out;
        };
        r("/envir/photos", envir);
        r("/envir/list", envir);

        r("/owner/info", q -> restInfo(q.rest()));
        r("/owner/modify", q -> {
            Data.Rest r = q.owned();
            if (!q.s("name").isEmpty()) r.name = q.s("name");
            if (!q.s("address").isEmpty()) r.address = q.s("address");
            if (!q.s("telephone").isEmpty()) r.tel = q.s("telephone");
            if (!q.s("vegan_type").isEmpty()) r.type = q.s("vegan_type");
            if (!q.s("opening_time").isEmpty()) r.hours = q.s("opening_time");
            if (!q.s("cppi").isEmpty()) r.cppi = q.s("cppi");
            if (q.p.containsKey("summary")) r.summary = q.s("summary");
            return new Ans("保存成功", m("rid", r.rid, "tname", r.name, "address", r.address, "telephone", r.tel, "chunsu", r.type,
                    "opening_time", r.hours, "cppi", r.cppi, "summary", r.summary));
        });
        r("/owner/messagegroups", q -> {
            String to = "r" + q.owned().rid;
            for (Data.Msg g : d.msgs(to, null)) g.read = true;
            return groups(to, "5", "评论", "6", "点赞");
        });
        r("/owner/messages", q -> q.page(msgRows("r" + q.owned().rid, q.need("type", "缺少消息类型"))));
        r("/owner/claim", q -> {
            Data.User me = q.me();
            Data.Rest r = q.rest();
            String name = q.need("realname", "请输入联系人姓名"), tel = q.need("telephone", "请输入联系电话");
            if (r.owner != null && !r.owner.equals(me.uid)) throw new Fail("0", "该餐厅已被认证");
            if (!"0".equals(me.rid) && !me.rid.equals(r.rid)) throw new Fail("0", "您已认证其他餐厅");
            r.owner = me.uid;
            r.realname = name;
            r.ownerTel = tel;
            me.rid = r.rid;
            d.msg("u" + me.uid, "1", "", "您已成功认证餐厅「" + r.name + "」");
            return new Ans("认证成功", m("rid", r.rid));
        });
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                String name = path.substring(7);
                File f = new File(dir, name);
                if (!name.matches("[-\\w.]+")) send(ex, 404, "text/plain", new byte[0]);
                else if (f.isFile()) send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
                else if (name.endsWith(".png")) send(ex, 200, "image/png", png(name));
                else send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            Req q = new Req();
            parse(ex, q.p, q.files);
            if (path.startsWith("/pages/") || path.equals("/share")) {
                JsonElement page = d.seed.getAsJsonObject("pages").get(path.substring(path.lastIndexOf('/') + 1));
                Data.Rest r = d.rests.get(q.s("rid"));
                String html = page != null ? page.getAsString() : r != null
                        ? "<html><head><meta charset=\"utf-8\"></head><body><h2>" + r.name + "</h2><p>" + r.address + "</p></body></html>" : null;
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? new byte[0] : html.getBytes(UTF_8));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "application/json; charset=utf-8", GSON.toJson(m("code", "0", "msg", "unknown " + path)).getBytes(UTF_8));
                return;
            }
            Object body;
            try {
                Object res = route.run(q);
                body = res instanceof Raw ? ((Raw) res).body : res instanceof Ans ? m("code", "1", "msg", ((Ans) res).msg, "result", ((Ans) res).result)
                        : m("code", "1", "msg", "成功", "result", res);
            } catch (Fail f) {
                body = m("code", f.code, "msg", f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                body = m("code", "0", "msg", "参数错误");
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // one request a connection: the app's pooled HttpClient then never reuses one the server dropped
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** Query and body params: form-urlencoded, or multipart/form-data with files. */
    static void parse(HttpExchange ex, Map<String, String> p, List<Upload> files) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        form(ex.getRequestURI().getRawQuery(), p);
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int i = part.indexOf("\r\n\r\n");
                if (i < 0) continue;
                String head = part.substring(0, i), val = part.substring(i + 4);
                if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
                Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!n.find()) continue;
                if (f.find()) {
                    Upload u = new Upload();
                    u.name = n.group(1);
                    u.file = f.group(1);
                    u.bytes = val.getBytes(ISO_8859_1);
                    files.add(u);
                } else {
                    p.put(n.group(1), new String(val.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else {
            form(new String(body, UTF_8), p);
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    /** A plain 96x64 picture of one colour chosen by the name: the seed's and WeChat's pictures. */
    static byte[] png(String name) throws IOException {
        int w = 96, h = 64, c = name.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                raw[o] = (byte) (96 + (c & 0x7f));
                raw[o + 1] = (byte) (96 + (c >> 8 & 0x7f));
                raw[o + 2] = (byte) (96 + (c >> 16 & 0x7f));
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
            dz.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(w);
        ih.writeInt(h);
        ih.write(new byte[]{8, 2, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        o.writeInt(data.length);
        o.write(type.getBytes(ISO_8859_1));
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    // ---- WeChat (https://api.weixin.qq.com) ----

    /**
     * Starts the WeChat stand-in on 127.0.0.1:443 with the key of -Dmeetapps.wechat.keystore, retrying
     * while another process holds the port (up to waitMs); it stops after idleMs without a request
     * (0: never). Its answers need no stored data: the openid comes from the code, the token from the
     * openid; pictures are served by the backend at httpBase.
     */
    public static synchronized boolean startWeChat(String httpBase, long waitMs, long idleMs) {
        wxUsed = System.currentTimeMillis();
        if (wx != null) return true;
        String ks = System.getProperty("meetapps.wechat.keystore");
        try {
            if (ks == null || !new File(ks).isFile()) throw new IOException("no key store (-Dmeetapps.wechat.keystore): " + ks);
            char[] pw = System.getProperty("meetapps.wechat.password", "changeit").toCharArray();
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(new File(ks).toPath())) {
                k.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(k, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            long end = System.currentTimeMillis() + waitMs;
            HttpsServer bound;
            while (true) {
                try {
                    bound = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
                    break;
                } catch (BindException busy) {
                    if (System.currentTimeMillis() > end) throw busy;
                    Thread.sleep(300);
                }
            }
            HttpsServer s = bound;
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.createContext("/", ex -> weChat(ex, httpBase));
            s.start();
            wx = s;
            wxUsed = System.currentTimeMillis(); // the wait for the port above is no idle time
            if (idleMs > 0) {
                Thread t = new Thread(() -> {
                    while (true) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        synchronized (Backend.class) {
                            if (wx != s) return;
                            if (System.currentTimeMillis() - wxUsed > idleMs) {
                                stopWeChat();
                                return;
                            }
                        }
                    }
                }, "wechat-idle");
                t.setDaemon(true);
                t.start();
            }
            return true;
        } catch (Exception e) {
            System.err.println("WeChat stand-in not started: " + e);
            return false;
        }
    }

    public static synchronized void stopWeChat() {
        if (wx != null) wx.stop(0);
        wx = null;
    }

    private static void weChat(HttpExchange ex, String httpBase) throws IOException {
        try {
            synchronized (Backend.class) {
                wxUsed = System.currentTimeMillis();
            }
            Map<String, String> p = new HashMap<>();
            parse(ex, p, new ArrayList<Upload>());
            String path = ex.getRequestURI().getPath(), code = p.get("code"), openid = p.get("openid");
            Object body;
            if (path.equals("/sns/oauth2/access_token") && code != null && !code.isEmpty()) {
                openid = "o" + hash("code:" + code).substring(0, 27);
                body = m("access_token", token(openid), "expires_in", 7200, "refresh_token", hash("refresh:" + openid), "openid", openid,
                        "scope", "snsapi_userinfo", "unionid", "u" + openid.substring(1));
            } else if (path.equals("/sns/oauth2/access_token")) {
                body = m("errcode", 40029, "errmsg", "invalid code");
            } else if (path.equals("/sns/userinfo") && openid != null && token(openid).equals(p.get("access_token"))) {
                int n = Integer.parseInt(openid.substring(openid.length() - 4), 16);
                body = m("openid", openid, "nickname", "微信用户" + n, "sex", String.valueOf(n % 2 + 1), "language", "zh_CN",
                        "city", "Beijing", "province", "Beijing", "country", "CN", "headimgurl", httpBase + "/files/wx-" + openid + ".png",
                        "privilege", new ArrayList<>(), "unionid", "u" + openid.substring(1));
            } else if (path.equals("/sns/userinfo")) {
                body = m("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            } else {
                body = m("errcode", 40066, "errmsg", "invalid url");
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String token(String openid) {
        return hash("token:" + openid);
    }

    private static String hash(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
