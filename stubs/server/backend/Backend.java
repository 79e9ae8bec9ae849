/*
 * Stand-in for the app's backend: the state and the cmds of the backend server stand-in (see StubServer).
 * Every request value arrives as a string; ids and counts go out as numbers, d_pic_json and a_photos as
 * JSON-array strings, lists always present.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Backend {

    /** A form part: a file (filename set) or a plain field. */
    static final class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    final Map<String, Object> seed;
    final List<Map<String, Object>> members = new ArrayList<>();
    final List<Map<String, Object>> posts = new ArrayList<>();
    final List<Map<String, Object>> comments = new ArrayList<>();
    final List<Map<String, Object>> collects = new ArrayList<>();
    final List<Map<String, Object>> shares = new ArrayList<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    final List<Map<String, Object>> uses = new ArrayList<>();
    final List<Map<String, Object>> ads = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Gson gson;
    private final Random random = new Random();
    String base = "";

    Backend(Map<String, Object> seed, Gson gson) {
        this.seed = seed;
        this.gson = gson;
        members.addAll(list(seed, "members"));
        posts.addAll(list(seed, "posts"));
        for (Map<String, Object> m : list(seed, "menu")) {
            files.put(s(m, "mm_icon"), png(s(m, "mm_icon").hashCode()));
        }
        for (Map<String, Object> p : posts) {
            for (String pic : pics(p)) {
                files.put(pic, png(pic.hashCode()));
            }
        }
    }

    Map<String, Object> handle(String api, Map<String, Object> q, Map<String, Part> parts) {
        switch (api + "/" + s(q, "cmd")) {
            case "member/create_mobile_vcode": return sendCode(s(q, "mobile"));
            case "member/mobile_vcode_login": return codeLogin(q);
            case "member/member_check_openid":
                return ok("count", count(members, "wx_openid", s(q, "wx_openid_app")));
            case "member/wechat_login_app": return wechatLogin(q);
            case "member/member_check_mobile":
                return ok("count", count(members, "mem_mobile", s(q, "mem_mobile")));
            case "member/member_check_mobileandopenid":
                return ok("count", (int) select(members, "mem_mobile", s(q, "mem_mobile")).stream()
                        .filter(m -> !s(m, "wx_openid").isEmpty()).count());
            case "member/wechat_login_app2": return wechatRegister(q);
            case "member/wechat_bindmobile_app": return wechatBind(q);
            case "member/update_mobile_single": return addMobile(q);
            case "member/member_update_mobileinfo": return pushId(q, s(q, "mem_phone_code"));
            case "member/member_clean_mobileinfo": return pushId(q, "");
            case "member/member_dynamic_list":
                return ok("list", newestFirst(select(posts, "mem_id", s(q, "mem_id"))));
            case "member/member_share_list": return shareList(q);
            case "member/member_collect_list": return collectList(q);
            case "dynamic/api_type_page": return typePage(q);
            case "dynamic/app_dynamic_create2": return createPost(q, parts);
            case "dynamic/api_dynamic_point_use": return ok("point", n(seed, "post_point"));
            case "dynamic/api_detail": return detail(q, true);
            case "dynamic/api_detail_mine": return detail(q, false);
            case "dynamic/api_collect": return collect(q, true);
            case "dynamic/api_collect_remove": return collect(q, false);
            case "dynamic/api_share": return share(q);
            case "dynamic/api_comment": return comment(q);
            case "dynamic/api_call_count": return callCount(q);
            case "dynamic/api_dynamic_remove": return removePost(q);
            case "dynamic/api_dynamic_disable": return disablePost(q);
            case "dynamic/aliyun_dynamic_query": return searchByPicture(s(q, "path"));
            case "ad/api_ad_load": return adLoad(q);
            case "ad/api_ad_member_list": return ok("list", select(ads, "mem_id", s(q, "mem_id")).stream()
                    .sorted(Comparator.comparing(a -> s(a, "a_day"))).map(this::adRow).collect(Collectors.toList()));
            case "ad/api_ad_state_check": return ok("list", select(ads, "at_id", s(q, "at_id"), "dc_id", s(q, "dc_id"),
                    "a_order", s(q, "a_order")).stream().map(a -> map("a_day", a.get("a_day"))).collect(Collectors.toList()));
            case "ad/api_ad_point_day": return ok("point", dayPrice(n(q, "at_id")));
            case "ad/api_ad_create": return createAd(q);
            case "point/api_point_mine": return pointsMine(q);
            case "point/api_point_ratio": return ok("ratio", seed.get("ratio"));
            case "point/api_point_create_order": return createOrder(q);
            case "point/api_point_order_list": return ok("list", select(orders, "mem_id", s(q, "mem_id"), "paid", 1)
                    .stream().map(o -> map("o_point", s(o, "o_point"), "o_time", o.get("o_time")))
                    .collect(Collectors.toList()));
            case "point/api_point_use": return ok("list", reversed(select(uses, "mem_id", s(q, "mem_id"))));
            case "wxpay/api_wxpay_order_query": return orderQuery(q);
            case "wxpay/api_wxpay_prepay": return prepay(q);
            case "system/android-version": return version();
            case "system/upload_photo":
            case "system/upload_video":
                return parts.containsKey("file") && parts.get("file").filename != null
                        ? ok("path", store(parts.get("file"))) : fail(0, "no file");
            case "system/api_menu_list": return ok("list", list(seed, "menu"));
            case "system/api_channel_list": return ok("list", list(seed, "channels"));
            case "system/api_circle_list": return ok("list", list(seed, "circles"));
            case "system/api_type_list": return ok("list", list(seed, "types"));
            case "system/api_system_info": return ok("sys_phone", s(seed, "sys_phone"));
            case "system/api_feedback": return addFeedback(q);
            default: return fail(0, "unknown cmd " + api + "/" + s(q, "cmd"));
        }
    }

    // ---- member.php

    private Map<String, Object> sendCode(String mobile) {
        if (mobile.length() != 11) {
            return fail(0, "bad mobile");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[StubServer] SMS code for " + mobile + ": " + code);
        return ok();
    }

    private boolean codeOk(Map<String, Object> q) {
        String code = codes.get(s(q, "mem_mobile"));
        return code != null && code.equals(s(q, "vcode"));
    }

    private Map<String, Object> codeLogin(Map<String, Object> q) {
        if (!codeOk(q)) {
            return fail(0, "wrong code");
        }
        Map<String, Object> m = first(members, "mem_mobile", s(q, "mem_mobile"));
        if (m == null) {
            m = newMember(s(q, "mem_mobile"));
        }
        return ok("map", login(m, q));
    }

    private Map<String, Object> wechatLogin(Map<String, Object> q) {
        Map<String, Object> m = s(q, "wx_openid").isEmpty() ? null : first(members, "wx_openid", s(q, "wx_openid"));
        if (m == null) {
            return fail(0, "unknown openid");
        }
        setWechat(m, q);
        return ok("user", login(m, q));
    }

    private Map<String, Object> wechatRegister(Map<String, Object> q) {
        if (!codeOk(q) || first(members, "mem_mobile", s(q, "mem_mobile")) != null) {
            return fail(0, "wrong code or mobile taken");
        }
        Map<String, Object> m = newMember(s(q, "mem_mobile"));
        setWechat(m, q);
        return ok("user", login(m, q));
    }

    private Map<String, Object> wechatBind(Map<String, Object> q) {
        Map<String, Object> m = first(members, "mem_mobile", s(q, "mem_mobile"));
        if (!codeOk(q) || m == null) {
            return fail(0, "wrong code or no account");
        }
        setWechat(m, q);
        return ok("user", login(m, q));
    }

    private Map<String, Object> addMobile(Map<String, Object> q) {
        Map<String, Object> m = first(members, "mem_id", s(q, "mem_id"));
        if (!codeOk(q) || m == null || first(members, "mem_mobile", s(q, "mem_mobile")) != null) {
            return fail(0, "wrong code, no account or mobile taken");
        }
        m.put("mem_mobile", s(q, "mem_mobile"));
        return ok("user", user(m));
    }

    private Map<String, Object> pushId(Map<String, Object> q, String pushId) {
        Map<String, Object> m = first(members, "mem_id", s(q, "mem_id"), "mem_code", s(q, "mem_code"));
        if (m == null) {
            return fail(0, "no such member");
        }
        m.put("mem_phone_code", pushId);
        m.put("mem_phone_type", s(q, "mem_phone_type"));
        return ok();
    }

    private Map<String, Object> newMember(String mobile) {
        Map<String, Object> m = map("mem_id", nextId(members, "mem_id"), "mem_code", Long.toHexString(random.nextLong()),
                "mem_mobile", mobile, "wx_openid", "", "wx_unionid", "", "wx_nickname", "", "wx_icon", "", "wx_sex", "",
                "wx_city", "", "mem_phone_code", "", "mem_phone_type", "", "points", 0);
        members.add(m);
        return m;
    }

    private void setWechat(Map<String, Object> m, Map<String, Object> q) {
        for (String k : new String[]{"wx_openid", "wx_unionid", "wx_nickname", "wx_icon", "wx_sex", "wx_city"}) {
            m.put(k, s(q, k));
        }
    }

    /** Records the push id a login sends (c_id, absent when the push SDK has none yet). */
    private Map<String, Object> login(Map<String, Object> m, Map<String, Object> q) {
        if (q.containsKey("c_id")) {
            m.put("mem_phone_code", s(q, "c_id"));
        }
        m.put("mem_phone_type", s(q, "mem_phone_type"));
        return user(m);
    }

    /** The user object the app saves: the member without its balance. */
    private static Map<String, Object> user(Map<String, Object> m) {
        Map<String, Object> u = new LinkedHashMap<>(m);
        u.remove("points");
        return u;
    }

    private Map<String, Object> shareList(Map<String, Object> q) {
        return ok("list", reversed(select(shares, "mem_id", s(q, "mem_id"))).stream()
                .map(x -> map("in_point", s(x, "in_point"), "s_time", x.get("s_time"))).collect(Collectors.toList()));
    }

    private Map<String, Object> collectList(Map<String, Object> q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : reversed(select(collects, "mem_id", s(q, "mem_id")))) {
            Map<String, Object> p = first(posts, "d_id", s(c, "d_id"));
            if (p != null && n(p, "d_review") == 1) {
                rows.add(row(p));
            }
        }
        return ok("list", rows);
    }

    // ---- dynamic.php

    private Map<String, Object> typePage(Map<String, Object> q) {
        int cir = n(q, "cir_id");
        int dt = n(q, "dt_id");
        String search = s(q, "search_name");
        List<Map<String, Object>> hits = select(posts, "dc_id", s(q, "dc_id"), "d_review", 1).stream()
                .filter(p -> (cir == 0 || n(p, "cir_id") == cir) && (dt == 0 || n(p, "dt_id") == dt)
                        && (s(p, "d_content").contains(search) || s(p, "d_address").contains(search)))
                .sorted(Comparator.comparingInt((Map<String, Object> p) -> n(p, "d_top"))
                        .thenComparingInt(p -> n(p, "d_id")).reversed())
                .collect(Collectors.toList());
        int from = Math.min(hits.size(), (Math.max(1, n(q, "page")) - 1) * 10);
        return ok("list", hits.subList(from, Math.min(hits.size(), from + 10)).stream().map(this::row)
                .collect(Collectors.toList()), "allpage", (hits.size() + 9) / 10);
    }

    private Map<String, Object> createPost(Map<String, Object> q, Map<String, Part> parts) {
        Map<String, Object> m = first(members, "mem_id", s(q, "mem_id"));
        int price = n(seed, "post_point");
        if (m == null || n(m, "points") < price) {
            return fail(-1, "no member or points short");
        }
        List<String> pics = new ArrayList<>();
        for (int i = 0; parts.containsKey("myFile" + i); i++) {
            pics.add(store(parts.get("myFile" + i)));
        }
        int id = nextId(posts, "d_id");
        posts.add(map("d_id", id, "mem_id", n(m, "mem_id"), "dc_id", n(q, "dc_id"), "cir_id", n(q, "cir_id"),
                "dt_id", n(q, "dt_id"), "d_content", s(q, "d_content"), "d_address", s(q, "d_address"),
                "d_type", n(q, "d_type"), "d_pic_json", gson.toJson(pics), "d_video", s(q, "d_video"),
                "d_video_pic", s(q, "d_video_pic"), "d_review", 1, "d_note", "", "d_disable", 0, "d_top", 0,
                "d_read", 0, "d_call", 0, "d_addtime", now()));
        spend(m, 2, price);
        return ok("d_id", id);
    }

    /** api_detail (counts a read) and api_detail_mine: the owner also sees an unpublished post. */
    private Map<String, Object> detail(Map<String, Object> q, boolean read) {
        Map<String, Object> p = first(posts, "d_id", s(q, "d_id"));
        String viewer = q.containsKey("from_mem") ? s(q, "from_mem") : s(q, "mem_id");
        if (p == null || n(p, "d_review") != 1 && !s(p, "mem_id").equals(viewer)) {
            return fail(-1, "removed or not published");
        }
        if (read) {
            p.put("d_read", n(p, "d_read") + 1);
        }
        Map<String, Object> row = row(p);
        row.put("have_collect", select(collects, "d_id", s(p, "d_id"), "mem_id", viewer).size());
        row.put("have_share", select(shares, "d_id", s(p, "d_id"), "mem_id", viewer).size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : select(comments, "d_id", s(p, "d_id"))) {
            Map<String, Object> r = new LinkedHashMap<>(c);
            r.put("mem_mobile", s(first(members, "mem_id", s(c, "mem_id")), "mem_mobile"));
            list.add(r);
        }
        return ok("map", row, "list", list);
    }

    private Map<String, Object> collect(Map<String, Object> q, boolean on) {
        if (first(posts, "d_id", s(q, "d_id")) == null || first(members, "mem_id", s(q, "mem_id")) == null) {
            return fail(0, "no such post or member");
        }
        collects.removeAll(select(collects, "d_id", s(q, "d_id"), "mem_id", s(q, "mem_id")));
        if (on) {
            collects.add(map("mem_id", n(q, "mem_id"), "d_id", n(q, "d_id"), "c_time", now()));
        }
        return ok();
    }

    private Map<String, Object> share(Map<String, Object> q) {
        Map<String, Object> m = first(members, "mem_id", s(q, "mem_id"));
        if (first(posts, "d_id", s(q, "d_id")) == null || m == null) {
            return fail(0, "no such post or member");
        }
        int bonus = n(seed, "share_point");
        m.put("points", n(m, "points") + bonus);
        shares.add(map("mem_id", n(m, "mem_id"), "d_id", n(q, "d_id"), "in_point", bonus, "s_time", now()));
        return ok("in_point", bonus);
    }

    private Map<String, Object> comment(Map<String, Object> q) {
        if (first(posts, "d_id", s(q, "d_id")) == null || first(members, "mem_id", s(q, "mem_id")) == null
                || s(q, "dc_content").isEmpty()) {
            return fail(0, "no such post or member, or empty");
        }
        comments.add(map("d_id", n(q, "d_id"), "mem_id", n(q, "mem_id"), "dc_content", s(q, "dc_content"),
                "dc_parent", n(q, "dc_parent"), "title_id", n(q, "title_id"), "dc_addtime", now()));
        return ok();
    }

    private Map<String, Object> callCount(Map<String, Object> q) {
        Map<String, Object> p = first(posts, "d_id", s(q, "d_id"));
        if (p == null) {
            return fail(0, "no such post");
        }
        p.put("d_call", n(p, "d_call") + 1);
        return ok();
    }

    private Map<String, Object> removePost(Map<String, Object> q) {
        Map<String, Object> p = first(posts, "d_id", s(q, "d_id"), "mem_id", s(q, "mem_id"));
        if (p == null) {
            return fail(-1, "not your post");
        }
        posts.remove(p);
        return ok();
    }

    private Map<String, Object> disablePost(Map<String, Object> q) {
        Map<String, Object> p = first(posts, "d_id", s(q, "d_id"), "mem_id", s(q, "mem_id"));
        if (p == null) {
            return fail(-1, "not your post");
        }
        p.put("d_disable", n(q, "d_disable"));
        return ok();
    }

    /** Published pictures with the very bytes of the uploaded one score 100. */
    private Map<String, Object> searchByPicture(String path) {
        byte[] picture = files.get(path);
        if (picture == null) {
            return fail(0, "no such upload");
        }
        List<Map<String, Object>> auctions = new ArrayList<>();
        for (Map<String, Object> p : select(posts, "d_review", 1)) {
            for (String pic : pics(p)) {
                if (Arrays.equals(files.get(pic), picture)) {
                    auctions.add(map("picName", pic, "productId", n(p, "d_id"), "customContent", s(p, "d_content"),
                            "sortExprValues", "100;0"));
                }
            }
        }
        return ok("response", map("code", "0", "auctions", auctions));
    }

    // ---- ad.php

    private Map<String, Object> adLoad(Map<String, Object> q) {
        List<Map<String, Object>> today = select(ads, "dc_id", s(q, "dc_id"), "a_day", LocalDate.now().toString());
        Map<String, Object> data = map("ad_list1", select(today, "at_id", 1).stream()
                .sorted(Comparator.comparingInt(a -> n(a, "a_order"))).map(this::adRow).collect(Collectors.toList()));
        for (int at = 2; at <= 3; at++) {
            Map<String, Object> a = first(today, "at_id", at);
            if (a != null) {
                data.put("ad_map" + at, adRow(a));
            }
        }
        return map("flag", 1, "data", data);
    }

    private Map<String, Object> createAd(Map<String, Object> q) {
        Map<String, Object> m = first(members, "mem_id", s(q, "mem_id"));
        List<String> days = gson.fromJson(s(q, "days"), new TypeToken<List<String>>() {}.getType());
        int price = dayPrice(n(q, "at_id"));
        if (m == null || days == null || days.isEmpty() || price == 0) {
            return fail(0, "no member, days or ad type");
        }
        if (n(m, "points") < price * days.size()) {
            return fail(-1, "points short");
        }
        for (String day : days) {
            if (!select(ads, "at_id", s(q, "at_id"), "dc_id", s(q, "dc_id"), "a_order", s(q, "a_order"), "a_day", day)
                    .isEmpty()) {
                return fail(-1, day + " already booked");
            }
        }
        for (String day : days) {
            ads.add(map("a_id", nextId(ads, "a_id"), "mem_id", n(m, "mem_id"), "at_id", n(q, "at_id"),
                    "dc_id", n(q, "dc_id"), "a_order", n(q, "a_order"), "a_day", day, "a_pic", s(q, "a_pic"),
                    "a_photos", s(q, "a_photos").isEmpty() ? "[]" : s(q, "a_photos"),
                    "a_describe", s(q, "a_describe"), "a_addtime", now()));
        }
        spend(m, 1, price * days.size());
        return ok("count", days.size());
    }

    private int dayPrice(int atId) {
        return n(obj(seed, "ad_point"), String.valueOf(atId));
    }

    private Map<String, Object> adRow(Map<String, Object> a) {
        Map<String, Object> r = new LinkedHashMap<>(a);
        r.put("dc_name", s(first(list(seed, "channels"), "dc_id", s(a, "dc_id")), "dc_name"));
        r.put("mem_mobile", s(first(members, "mem_id", s(a, "mem_id")), "mem_mobile"));
        return r;
    }

    // ---- point.php and wxpay.php

    private Map<String, Object> pointsMine(Map<String, Object> q) {
        Map<String, Object> m = first(members, "mem_id", s(q, "mem_id"));
        return m == null ? fail(-1, "no such member") : ok("points", n(m, "points"));
    }

    private Map<String, Object> createOrder(Map<String, Object> q) {
        int money = n(q, "o_money");
        if (first(members, "mem_id", s(q, "mem_id")) == null || money <= 0) {
            return fail(-1, "no member or amount");
        }
        String code = LocalDateTime.now().format(STAMP) + String.format("%04d", orders.size() + 1);
        orders.add(map("o_code", code, "mem_id", n(q, "mem_id"), "o_money", money,
                "o_point", (int) (money * ((Number) seed.get("ratio")).doubleValue()), "paid", 0, "o_time", now()));
        return ok("o_code", code);
    }

    private Map<String, Object> orderQuery(Map<String, Object> q) {
        Map<String, Object> o = first(orders, "o_code", s(q, "o_code"), "mem_id", s(q, "mem_id"));
        if (o == null) {
            return fail(0, "no such order");
        }
        return n(o, "paid") == 1 ? ok("o_code", o.get("o_code")) : fail(-1, "unpaid");
    }

    /** The WeChat Pay PayReq fields for an unpaid order, signed the WeChat way (MD5 of sorted pairs + key). */
    private Map<String, Object> prepay(Map<String, Object> q) {
        Map<String, Object> o = first(orders, "o_code", s(q, "order_num"));
        if (o == null || n(o, "paid") == 1) {
            return fail(-1, "no such unpaid order");
        }
        Map<String, Object> wx = obj(seed, "wxpay");
        // The prepayid is derived from the order here; a real WeChat Pay prepay id comes from
        // WeChat's unified order API.
        Map<String, Object> req = new TreeMap<>(map("appid", s(wx, "appid"), "partnerid", s(wx, "partnerid"),
                "prepayid", "wx" + md5(s(o, "o_code") + s(o, "o_money")).substring(0, 28), "package", "Sign=WXPay",
                "noncestr", md5(s(o, "o_code") + s(o, "o_time")).substring(0, 16),
                "timestamp", String.valueOf(Instant.now().getEpochSecond())));
        String signed = req.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        req.put("sign", md5(signed + "&key=" + s(wx, "key")).toUpperCase());
        return map("flag", 1, "data", req);
    }

    private void spend(Map<String, Object> m, int type, int points) {
        m.put("points", n(m, "points") - points);
        uses.add(map("mem_id", n(m, "mem_id"), "out_type", type, "out_point", points, "out_time", now()));
    }

    // ---- system.php

    private Map<String, Object> version() {
        Map<String, Object> v = obj(seed, "version");
        return ok("version", n(v, "version"), "name", s(v, "name"), "info", s(v, "info"), "url", base + "/" + s(v, "apk"));
    }

    private Map<String, Object> addFeedback(Map<String, Object> q) {
        Map<String, Object> f = new LinkedHashMap<>(q);
        f.remove("cmd");
        f.remove("uniacid");
        f.put("f_time", now());
        feedback.add(f);
        return ok();
    }

    /** Keeps an uploaded file and gives its relative path. */
    private String store(Part part) {
        String name = part.filename == null ? "" : part.filename;
        String path = "upload/" + LocalDate.now().toString().replace("-", "") + "/" + (files.size() + 1)
                + name.substring(Math.max(0, name.lastIndexOf('.'))).toLowerCase();
        files.put(path, part.bytes);
        return path;
    }

    // ---- rows and helpers

    /** A feed row: the post with its names, the poster's phone and its counts. */
    private Map<String, Object> row(Map<String, Object> p) {
        Map<String, Object> r = new LinkedHashMap<>(p);
        r.put("cir_name", s(first(list(seed, "circles"), "cir_id", s(p, "cir_id")), "cir_name"));
        r.put("dt_name", s(first(list(seed, "types"), "dt_id", s(p, "dt_id")), "dt_name"));
        r.put("mem_mobile", s(first(members, "mem_id", s(p, "mem_id")), "mem_mobile"));
        r.put("count_comment", select(comments, "d_id", s(p, "d_id")).size());
        r.put("count_collect", select(collects, "d_id", s(p, "d_id")).size());
        r.put("count_share", select(shares, "d_id", s(p, "d_id")).size());
        return r;
    }

    private List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        return list.stream().sorted(Comparator.comparingInt((Map<String, Object> p) -> n(p, "d_id")).reversed())
                .map(this::row).collect(Collectors.toList());
    }

    private List<String> pics(Map<String, Object> p) {
        List<String> pics = gson.fromJson(s(p, "d_pic_json"), new TypeToken<List<String>>() {}.getType());
        return pics == null ? new ArrayList<>() : pics;
    }

    private String now() {
        return LocalDateTime.now().format(TIME);
    }

    static Map<String, Object> ok(Object... kv) {
        return map("flag", 1, "data", map(kv));
    }

    static Map<String, Object> fail(int flag, String msg) {
        return map("flag", flag, "msg", msg);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String s(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v.toString();
    }

    static int n(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return Integer.parseInt(s(m, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Map<String, Object> m, String k) {
        return (Map<String, Object>) m.get(k);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String k) {
        return (List<Map<String, Object>>) m.get(k);
    }

    /** The maps whose values, as text, equal the given key/value pairs. */
    static List<Map<String, Object>> select(List<Map<String, Object>> list, Object... kv) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> m : list) {
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) {
                all &= s(m, (String) kv[i]).equals(String.valueOf(kv[i + 1]));
            }
            if (all) {
                r.add(m);
            }
        }
        return r;
    }

    static Map<String, Object> first(List<Map<String, Object>> list, Object... kv) {
        List<Map<String, Object>> r = select(list, kv);
        return r.isEmpty() ? null : r.get(0);
    }

    /** How many maps hold that non-empty value. */
    private static int count(List<Map<String, Object>> list, String k, String v) {
        return v.isEmpty() ? 0 : select(list, k, v).size();
    }

    private static List<Map<String, Object>> reversed(List<Map<String, Object>> list) {
        Collections.reverse(list);
        return list;
    }

    private static int nextId(List<Map<String, Object>> list, String k) {
        return list.stream().mapToInt(m -> n(m, k)).max().orElse(0) + 1;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain 8x8 PNG of one colour, for the images the seed names. */
    static byte[] png(int rgb) {
        byte[] raw = new byte[8 * 25];
        for (int i = 0; i < raw.length; i++) {
            int x = i % 25;
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] idat = new byte[512];
        idat = Arrays.copyOf(idat, deflater.deflate(idat));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
