/*
 * Holds the backend's data in memory: load parses seed.json with Gson and then rebuilds the
 * transient maps and the random source, because Gson skips transient fields by default and would
 * leave them null. It then stores the bytes built for each entry of files under a key that starts
 * with files/. The lookup helpers scan their lists in order and return the first match, or null if
 * none matches. New user and address ids are one more than the largest id already present.
 */
package standin.backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's remote backend: its in-memory state. Loaded once from seed.json (same
 * folder on the class path); every call of Api reads and changes it under one lock (the Store).
 */
public class Store {

    public static class User {
        int id;
        String phoneNum;
        String password;
        String role;          // C 客户, P 代理, G 客服
        int ower;             // 绑定的代理 id，0 表示没有
        String command;       // 代理口令
        String nickName;
        String headPic;       // files/... 相对地址
        String openId;
        Set<String> favors = new LinkedHashSet<>();
        Set<String> likes = new LinkedHashSet<>();
        Map<String, String> prices = new HashMap<>();   // 代理给每个商品定的价格
    }

    public static class Category {
        int id;
        String name;
        String picAddr;
        List<Category> children = new ArrayList<>();
    }

    public static class Group {
        int pkid;
        String groupName;
        String groupDescribe;
        List<String> pics = new ArrayList<>();
    }

    public static class Goods {
        String id;
        String name;
        String code;
        int bigClassify;
        int smallClassify;
        String originalPrice;
        String discountedPrice;
        String ingredient;
        String introduce;
        String suggestSize;
        String remark;
        String recommend;
        String discounted;
        String startDate;
        String endDate;
        String createDate;
        int showFavor;
        List<String> pics = new ArrayList<>();
        List<String> colors = new ArrayList<>();
        List<String> sizes = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        String video;
    }

    public static class Banner {
        String id;
        String name;
        String detail;
        String pic;
        String url;
        String goodsId;
        String goodsName;
    }

    public static class Activity {
        String id;
        String name;
        String detail;
        String description;
        String result;
        String carousel;
        String startDate;
        String endDate;
    }

    public static class ShowDay {
        String date;
        List<String> pics = new ArrayList<>();
    }

    public static class Express {
        long id;
        int userId;
        String name;
        String status;
        String createTime;
        String expressName;
        String expressCode;
        String expressPic;
        String goodsInfo;
        boolean received;
    }

    public static class Address {
        long id;
        int userId;
        String name;
        String telphone;
        String address;
    }

    public static class Version {
        int versionCode;
        String versionName;
        String remark;
        String file;
    }

    /** 会话：userId 为 0 表示微信登录后尚未绑定手机号。 */
    public static class Session {
        int userId;
        String openId;
    }

    // ---- 种子数据里的内容 ----
    List<User> users = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Goods> goods = new ArrayList<>();
    List<Banner> advertisements = new ArrayList<>();
    List<Activity> activities = new ArrayList<>();
    List<ShowDay> shows = new ArrayList<>();
    List<Express> expresses = new ArrayList<>();
    List<Address> addresses = new ArrayList<>();
    Version version;
    /** 网页用的说明文字：support、return、userdeal。 */
    Map<String, String> texts = new HashMap<>();
    /** 文件名 -> 生成方式："RRGGBB"（一色 PNG）、"video"、"apk"。 */
    Map<String, String> files = new LinkedHashMap<>();

    // ---- 运行时状态 ----
    transient Map<String, Session> sessions = new HashMap<>();
    transient Map<String, String> codes = new HashMap<>();
    transient Map<String, String> chatAccounts = new HashMap<>();
    transient Map<String, byte[]> content = new HashMap<>();
    transient SecureRandom random = new SecureRandom();

    static Store load() {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("standin/backend/seed.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Store store = new Gson().fromJson(reader, Store.class);
            store.sessions = new HashMap<>();
            store.codes = new HashMap<>();
            store.chatAccounts = new HashMap<>();
            store.content = new HashMap<>();
            store.random = new SecureRandom();
            for (Map.Entry<String, String> e : store.files.entrySet()) {
                store.content.put("files/" + e.getKey(), Files.make(e.getKey(), e.getValue(), store));
            }
            return store;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    User userById(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User userByPhone(String phone) {
        if (phone == null) return null;
        for (User u : users) if (phone.equals(u.phoneNum)) return u;
        return null;
    }

    User userByOpenId(String openId) {
        if (openId == null || openId.isEmpty()) return null;
        for (User u : users) if (openId.equals(u.openId)) return u;
        return null;
    }

    User agentByCommand(String command) {
        if (command == null || command.trim().isEmpty()) return null;
        for (User u : users) {
            if ("P".equals(u.role) && command.trim().equals(u.command)) return u;
        }
        return null;
    }

    Goods goodsById(String id) {
        for (Goods g : goods) if (g.id.equals(id)) return g;
        return null;
    }

    Activity activityById(String id) {
        for (Activity a : activities) if (a.id.equals(id)) return a;
        return null;
    }

    Express expressById(long id) {
        for (Express e : expresses) if (e.id == id) return e;
        return null;
    }

    int favorCount(Goods g) {
        int n = 0;
        for (User u : users) if (u.favors.contains(g.id)) n++;
        return n;
    }

    int nextUserId() {
        int max = 0;
        for (User u : users) max = Math.max(max, u.id);
        return max + 1;
    }

    long nextAddressId() {
        long max = 0;
        for (Address a : addresses) max = Math.max(max, a.id);
        return max + 1;
    }

    String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    /** 生成并记住 6 位验证码；"短信"即打印到标准输出。 */
    String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[standin backend] SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    /** 验证码对上才算数，用过即作废。 */
    boolean useCode(String phone, String code) {
        String kept = codes.get(phone);
        if (kept == null || code == null || !kept.equals(code.trim())) return false;
        codes.remove(phone);
        return true;
    }
}
