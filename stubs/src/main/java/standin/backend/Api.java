package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer.Reply;
import standin.backend.BackendServer.Req;
import standin.backend.Store.Activity;
import standin.backend.Store.Address;
import standin.backend.Store.Banner;
import standin.backend.Store.Category;
import standin.backend.Store.Express;
import standin.backend.Store.Goods;
import standin.backend.Store.Group;
import standin.backend.Store.Session;
import standin.backend.Store.ShowDay;
import standin.backend.Store.User;

/**
 * Stand-in for the app's remote backend: the JSON calls. Each answer is
 * {"code": "0", "message": ..., "data": ...} computed from the Store and the request; any other code
 * carries the message the screen shows. Field names follow the app's model beans.
 */
class Api {

    /** A call that needs a user got no valid token: the server answers HTTP 401. */
    static class Unauthorized extends RuntimeException {
    }

    private final Store s;

    Api(Store store) {
        this.s = store;
    }

    Reply handle(Req r) {
        String p = r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        if (p.startsWith("files/") || p.startsWith("hybird/")) return new Pages(s).handle(r, p);
        switch (p) {
            case "api/user/sendregistsms": return sendSms(r, 1);
            case "api/user/sendsms": return sendSms(r, 0);
            case "api/user/sendforgetsms": return sendSms(r, -1);
            case "api/user/registaccount": return register(r);
            case "api/user/login": return login(r);
            case "api/user/forgetpassword": return forgetPassword(r);
            case "api/user/wechat/login": return wechatLogin(r);
            case "api/person/bindphone": return bindPhone(r);
            case "api/person/me": return me(r);
            case "api/person/address/add": return addAddress(r);
            case "api/person/address/list": return addressList(r);
            case "api/express/count": return expressCount(r);
            case "api/express/list": return expressList(r);
            case "api/config/version": return version(r);
            case "api/index/collect": return collect(r);
            case "api/index/newgoods": return goodsList(r, newest());
            case "api/index/recommend": return goodsList(r, flagged("recommend"));
            case "api/classify/searchgoods": return goodsList(r, new ArrayList<>(s.goods));
            case "api/index/searchgoods": return search(r);
            case "api/classify/goodsType": return ok("成功", categories(r));
            case "api/person/center/favorGoods": return favorGoods(r);
            case "pc/user/price/show": return priceShow(r);
            case "pc/user/price/edit": return priceEdit(r);
            case "pc/user/price/edits": return priceEdits(r);
            case "api/shows/list": return shows(r);
            case "api/person/center/headpic": return headPic(r);
            case "api/proxy/list": return fans(r);
            case "pc/user/easemob/user/add": return chatAccount(r);
            case "pc/user/activity/pop": return pop(r);
            default: break;
        }
        String[] seg = p.split("/");
        if (p.startsWith("api/person/address/delete/") && seg.length == 5) return deleteAddress(r, seg[4]);
        if (p.startsWith("api/express/confirmgoods/") && seg.length == 4) return confirm(r, seg[3]);
        if (p.startsWith("api/classify/detail/") && seg.length == 4) return detail(r, seg[3]);
        if (p.startsWith("api/classify/favor/") && seg.length == 5) return mark(r, seg[3], seg[4], true);
        if (p.startsWith("api/classify/like/") && seg.length == 5) return mark(r, seg[3], seg[4], false);
        if (p.startsWith("api/proxy/prxoy/") && seg.length == 4) return setRole(r, seg[3], "P");
        if (p.startsWith("api/proxy/client/") && seg.length == 4) return setRole(r, seg[3], "C");
        if (p.startsWith("pc/user/like/others/") && seg.length == 5) return otherLikes(r, seg[4]);
        return null;
    }

    // ------------------------------------------------------------------ 账号

    /** kind 1: 注册验证码（号码须未注册）；-1: 找回密码（须已注册）；0: 任意号码。 */
    private Reply sendSms(Req r, int kind) {
        String phone = r.str("phoneNum");
        if (phone.isEmpty()) return error("手机号不能为空");
        if (kind == 1 && s.userByPhone(phone) != null) return error("该手机号已注册");
        if (kind == -1 && s.userByPhone(phone) == null) return error("该手机号未注册");
        s.newCode(phone);
        return ok("验证码已发送", null);
    }

    private Reply register(Req r) {
        String phone = r.str("phoneNum");
        String password = r.str("password");
        if (phone.isEmpty()) return error("手机号不能为空");
        if (password.isEmpty()) return error("密码不能为空");
        if (s.userByPhone(phone) != null) return error("该手机号已注册");
        if (!s.useCode(phone, r.str("code"))) return error("验证码错误");
        newUser(phone, password);
        return ok("注册成功", null);
    }

    private User newUser(String phone, String password) {
        User u = new User();
        u.id = s.nextUserId();
        u.phoneNum = phone;
        u.password = password;
        u.role = "C";
        u.command = "";
        u.nickName = "";
        u.headPic = "";
        s.users.add(u);
        return u;
    }

    private Reply login(Req r) {
        String phone = r.str("phoneNum");
        String password = r.str("password");
        if (phone.isEmpty()) return error("手机号不能为空");
        if (password.isEmpty()) return error("密码不能为空");
        User u = s.userByPhone(phone);
        if (u == null) return error("该手机号未注册");
        if (!password.equals(u.password)) return error("密码错误");
        return ok("登录成功", new JsonPrimitive(openSession(u.id, u.openId)));
    }

    private String openSession(int userId, String openId) {
        Session session = new Session();
        session.userId = userId;
        session.openId = openId;
        String token = s.newToken();
        s.sessions.put(token, session);
        return token;
    }

    private Reply forgetPassword(Req r) {
        String phone = r.str("phoneNum");
        String password = r.str("password");
        User u = s.userByPhone(phone);
        if (u == null) return error("该手机号未注册");
        if (password.isEmpty()) return error("密码不能为空");
        if (!s.useCode(phone, r.str("code"))) return error("验证码错误");
        u.password = password;
        return ok("密码重置成功", null);
    }

    private Reply wechatLogin(Req r) {
        String openId = r.str("openId");
        if (openId.isEmpty()) return error("微信授权信息为空");
        User u = s.userByOpenId(openId);
        JsonObject data = new JsonObject();
        // 2: 已绑定手机号，直接登录；0: 待绑定，令牌只够用来绑定手机号
        data.addProperty("token", openSession(u == null ? 0 : u.id, openId));
        data.addProperty("status", u == null ? 0 : 2);
        return ok("成功", data);
    }

    private Reply bindPhone(Req r) {
        Session session = session(r);
        if (session == null) throw new Unauthorized();
        String openId = r.str("openId").isEmpty() ? session.openId : r.str("openId");
        String phone = r.str("phoneNum");
        String password = r.str("password");
        if (openId == null || openId.isEmpty()) return error("微信授权信息为空");
        if (phone.isEmpty()) return error("手机号不能为空");
        if (password.isEmpty()) return error("密码不能为空");
        if (!s.useCode(phone, r.str("code"))) return error("验证码错误");
        User u = s.userByPhone(phone);
        if (u == null) {
            u = newUser(phone, password);
        } else {
            u.password = password;
        }
        for (User other : s.users) {
            if (openId.equals(other.openId)) other.openId = null;
        }
        u.openId = openId;
        session.userId = u.id;
        session.openId = openId;
        return ok("绑定成功", null);
    }

    private Reply me(Req r) {
        User u = user(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("phoneNum", u.phoneNum);
        o.addProperty("password", u.password);
        o.addProperty("role", u.role);
        o.addProperty("ower", u.ower);
        o.addProperty("command", "P".equals(u.role) ? nz(u.command) : "");
        o.addProperty("nickName", nz(u.nickName));
        o.addProperty("headPic", r.url(u.headPic));
        return ok("成功", o);
    }

    private Reply headPic(Req r) {
        // 上传的那一部分以令牌为名（MyFragment 以 token 作表单字段名）
        Map<String, byte[]> parts = Files.multipart(r.contentType, r.body);
        User u = null;
        byte[] picture = null;
        for (Map.Entry<String, byte[]> e : parts.entrySet()) {
            Session session = s.sessions.get(e.getKey());
            if (session != null && session.userId != 0) {
                u = s.userById(session.userId);
                picture = e.getValue();
            }
        }
        if (u == null && r.token != null) u = user(r);
        if (u == null) throw new Unauthorized();
        if (picture == null || picture.length == 0) return error("没有收到图片");
        int n = 1;
        while (s.content.containsKey("files/avatar-" + u.id + "-" + n + ".png")) n++;
        u.headPic = "files/avatar-" + u.id + "-" + n + ".png";
        s.content.put(u.headPic, picture);
        return ok("上传成功", new JsonPrimitive(r.url(u.headPic)));
    }

    private Reply chatAccount(Req r) {
        User u = user(r);
        String username = r.str("username");
        String password = r.str("password");
        if (username.isEmpty() || password.isEmpty()) return error("聊天账号信息不全");
        if (!username.equals("fantuantuan" + u.id + u.role.toLowerCase())) return error("聊天账号与当前用户不符");
        s.chatAccounts.put(username, password);
        return ok("成功", new JsonPrimitive(true));
    }

    // ------------------------------------------------------------------ 地址、订单

    private Reply addAddress(Req r) {
        User u = user(r);
        String name = r.str("name");
        String tel = r.str("telphone");
        String address = r.str("address");
        if (name.isEmpty()) return error("收货人不能为空");
        if (tel.isEmpty()) return error("联系电话不能为空");
        if (address.isEmpty()) return error("地址不能为空");
        Address a = new Address();
        a.id = s.nextAddressId();
        a.userId = u.id;
        a.name = name;
        a.telphone = tel;
        a.address = address;
        s.addresses.add(a);
        return ok("添加成功", address(a));
    }

    private Reply addressList(Req r) {
        User u = user(r);
        JsonArray list = new JsonArray();
        for (Address a : s.addresses) if (a.userId == u.id) list.add(address(a));
        return ok("成功", list);
    }

    private Reply deleteAddress(Req r, String id) {
        User u = user(r);
        for (Iterator<Address> it = s.addresses.iterator(); it.hasNext(); ) {
            Address a = it.next();
            if (String.valueOf(a.id).equals(id) && a.userId == u.id) {
                it.remove();
                return ok("删除成功", null);
            }
        }
        return error("地址不存在");
    }

    private JsonObject address(Address a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("telphone", a.telphone);
        o.addProperty("address", a.address);
        return o;
    }

    private List<Express> expresses(User u, boolean received) {
        List<Express> list = new ArrayList<>();
        for (Express e : s.expresses) if (e.userId == u.id && e.received == received) list.add(e);
        Collections.sort(list, new Comparator<Express>() {
            @Override
            public int compare(Express a, Express b) {
                return b.createTime.compareTo(a.createTime);
            }
        });
        return list;
    }

    private Reply expressCount(Req r) {
        return ok("成功", new JsonPrimitive(expresses(user(r), false).size()));
    }

    /** 待收货订单；请求带 "status": 1 时列出已收货的（ExpressFinishedListActivity）。 */
    private Reply expressList(Req r) {
        User u = user(r);
        boolean finished = r.num("status", 0) == 1;
        List<Express> all = expresses(u, finished);
        int size = Math.max(1, r.num("pageSize", 10));
        int page = Math.max(1, r.num("pageNum", 1));
        JsonArray dtos = new JsonArray();
        for (Express e : page(all, page, size)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.id);
            o.addProperty("name", e.name);
            o.addProperty("status", e.status);
            o.addProperty("createTime", e.createTime);
            o.addProperty("expressName", e.expressName);
            o.addProperty("expressCode", e.expressCode);
            o.addProperty("expressPic", e.expressPic);
            o.addProperty("goodsInfo", e.goodsInfo);
            dtos.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("dtos", dtos);
        data.addProperty("flag", page * size < all.size() ? 1 : 0);
        return ok("成功", data);
    }

    private Reply confirm(Req r, String id) {
        User u = user(r);
        Express e = null;
        try {
            e = s.expressById(Long.parseLong(id));
        } catch (NumberFormatException ignored) {
        }
        if (e == null || e.userId != u.id) return error("订单不存在");
        if (e.received) return error("该订单已确认收货");
        e.received = true;
        e.status = "已收货";
        return ok("确认收货成功", null);
    }

    // ------------------------------------------------------------------ 版本、首页、活动

    private Reply version(Req r) {
        int sent = r.num("version", 0);
        if (s.version != null && s.version.versionCode > sent) {
            JsonObject data = new JsonObject();
            data.addProperty("remark", s.version.remark);
            data.addProperty("url", r.url(s.version.file));
            return reply("1", "发现新版本 " + s.version.versionName, data);
        }
        return reply("2", "已是最新版本", null);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private List<Activity> runningActivities() {
        String today = today();
        List<Activity> list = new ArrayList<>();
        for (Activity a : s.activities) {
            if (a.startDate.compareTo(today) <= 0 && a.endDate.compareTo(today) >= 0) list.add(a);
        }
        return list;
    }

    private Reply pop(Req r) {
        Activity current = null;
        for (Activity a : runningActivities()) {
            if (current == null || a.startDate.compareTo(current.startDate) > 0) current = a;
        }
        if (current == null) return error("暂无进行中的活动");
        JsonObject o = new JsonObject();
        o.addProperty("id", current.id);
        o.addProperty("name", current.name);
        o.addProperty("detail", current.detail);
        o.addProperty("description", current.description);
        o.addProperty("carousel", r.url(current.carousel));
        return ok("成功", o);
    }

    private Reply collect(Req r) {
        int size = Math.max(1, r.num("pageSize", 20));
        int page = Math.max(1, r.num("pageNum", 1));
        JsonArray ads = new JsonArray();
        for (Banner b : s.advertisements) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("name", b.name);
            o.addProperty("detail", nz(b.detail));
            o.addProperty("pic", r.url(b.pic));
            o.addProperty("picAddr", r.url(b.pic));
            o.addProperty("url", r.url(b.url));
            o.addProperty("goodsId", nz(b.goodsId));
            o.addProperty("goodsName", nz(b.goodsName));
            ads.add(o);
        }
        JsonArray acts = new JsonArray();
        for (Activity a : runningActivities()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("name", a.name);
            o.addProperty("detail", a.detail);
            o.addProperty("picAddr", r.url(a.carousel));
            acts.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("advertisements", ads);
        data.add("activities", acts);
        data.add("discounted", goodsArray(r, page(flagged("discounted"), page, size)));
        data.add("recommend", goodsArray(r, page(flagged("recommend"), page, size)));
        return ok("成功", data);
    }

    private Reply shows(Req r) {
        List<ShowDay> days = new ArrayList<>(s.shows);
        Collections.sort(days, new Comparator<ShowDay>() {
            @Override
            public int compare(ShowDay a, ShowDay b) {
                return b.date.compareTo(a.date);
            }
        });
        JsonArray data = new JsonArray();
        for (ShowDay d : page(days, Math.max(1, r.num("pageNum", 1)), Math.max(1, r.num("pageSize", 10)))) {
            JsonArray pics = new JsonArray();
            for (String pic : d.pics) {
                JsonObject o = new JsonObject();
                o.addProperty("picAddr", r.url(pic));
                pics.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("date", d.date);
            o.add("shows", pics);
            data.add(o);
        }
        return ok("成功", data);
    }

    // ------------------------------------------------------------------ 商品

    private List<Goods> newest() {
        List<Goods> list = new ArrayList<>(s.goods);
        Collections.sort(list, new Comparator<Goods>() {
            @Override
            public int compare(Goods a, Goods b) {
                return b.createDate.compareTo(a.createDate);
            }
        });
        return list;
    }

    private List<Goods> flagged(String flag) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : s.goods) {
            if ("Y".equals("recommend".equals(flag) ? g.recommend : g.discounted)) list.add(g);
        }
        return list;
    }

    /** 按 bigClassify/smallClassify 过滤（"0" 或空 = 不限），按 orderBz 排序后分页。 */
    private Reply goodsList(Req r, List<Goods> base) {
        String big = r.str("bigClassify");
        String small = r.str("smallClassify");
        List<Goods> list = new ArrayList<>();
        for (Goods g : base) {
            if (!big.isEmpty() && !"0".equals(big) && !big.equals(String.valueOf(g.bigClassify))) continue;
            if (!small.isEmpty() && !"0".equals(small) && !small.equals(String.valueOf(g.smallClassify))) continue;
            list.add(g);
        }
        final String order = r.str("orderBz");
        if ("A".equals(order) || "B".equals(order) || "C".equals(order)) {
            Collections.sort(list, new Comparator<Goods>() {
                @Override
                public int compare(Goods a, Goods b) {
                    if ("C".equals(order)) return s.favorCount(b) - s.favorCount(a);
                    int c = listPrice(a).compareTo(listPrice(b));
                    return "A".equals(order) ? -c : c;
                }
            });
        }
        int size = Math.max(1, r.num("pageSize", 10));
        int page = Math.max(1, r.num("pageNum", 1));
        return ok("成功", goodsArray(r, page(list, page, size)));
    }

    private static BigDecimal listPrice(Goods g) {
        BigDecimal p = price(g.discountedPrice);
        if (p == null) p = price(g.originalPrice);
        return p == null ? BigDecimal.ZERO : p;
    }

    private static BigDecimal price(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String priceText(BigDecimal p) {
        return p.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private Reply search(Req r) {
        String word = r.str("searchWord");
        List<Goods> list = new ArrayList<>();
        if (!word.isEmpty()) {
            for (Goods g : s.goods) if (g.name.contains(word)) list.add(g);
        }
        if (r.num("pageNum", 0) > 0) list = page(list, r.num("pageNum", 1), Math.max(1, r.num("pageSize", 10)));
        return ok("成功", goodsArray(r, list));
    }

    private JsonArray categories(Req r) {
        JsonArray list = new JsonArray();
        for (Category c : s.categories) list.add(category(r, c));
        return list;
    }

    private JsonObject category(Req r, Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("picAddr", r.url(c.picAddr));
        JsonArray children = new JsonArray();
        for (Category child : c.children) children.add(category(r, child));
        o.add("children", children);
        return o;
    }

    private JsonArray goodsArray(Req r, List<Goods> list) {
        JsonArray a = new JsonArray();
        for (Goods g : list) a.add(goodsBrief(r, g));
        return a;
    }

    private JsonObject goodsBrief(Req r, Goods g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("code", g.code);
        o.addProperty("surfacePlot", r.url(g.pics.isEmpty() ? "" : g.pics.get(0)));
        o.addProperty("bigClassify", String.valueOf(g.bigClassify));
        o.addProperty("smallClassify", String.valueOf(g.smallClassify));
        if (g.originalPrice != null) o.addProperty("originalPrice", g.originalPrice);
        if (g.discountedPrice != null) o.addProperty("discountedPrice", g.discountedPrice);
        o.addProperty("recommend", nz(g.recommend));
        o.addProperty("discounted", nz(g.discounted));
        o.addProperty("createDate", g.createDate);
        o.addProperty("favor", s.favorCount(g));
        o.addProperty("showFavor", g.showFavor);
        return o;
    }

    private Reply detail(Req r, String id) {
        User viewer = null;
        if (r.token != null && !r.token.isEmpty()) {
            Session session = session(r);
            if (session == null) throw new Unauthorized(); // 令牌过期：界面转去登录
            viewer = s.userById(session.userId);
        }
        Goods g = s.goodsById(id);
        if (g == null) return error("商品不存在");
        JsonObject o = goodsBrief(r, g);
        o.addProperty("ingredient", nz(g.ingredient));
        o.addProperty("introduce", nz(g.introduce));
        o.addProperty("suggestSize", nz(g.suggestSize));
        o.addProperty("remark", nz(g.remark));
        o.addProperty("startDate", nz(g.startDate));
        o.addProperty("endDate", nz(g.endDate));
        o.addProperty("favorBz", viewer != null && viewer.favors.contains(g.id) ? "Y" : "N");
        o.addProperty("likeOrNot", viewer != null && viewer.likes.contains(g.id) ? "Y" : "N");
        String proxyPrice = visiblePrice(viewer, g);
        if (proxyPrice != null) o.addProperty("proxyPrice", proxyPrice);
        o.add("goodsPics", pictures(r, g.pics));
        o.add("colorList", names(g.colors));
        o.add("specifications", names(g.sizes));
        JsonArray groups = new JsonArray();
        int order = 0;
        for (Group group : g.groups) {
            JsonObject go = new JsonObject();
            go.addProperty("pkid", group.pkid);
            go.addProperty("groupName", group.groupName);
            go.addProperty("groupDescribe", group.groupDescribe);
            go.addProperty("goodsId", Integer.parseInt(g.id));
            go.addProperty("groupOrder", ++order);
            go.addProperty("seleted", 0);
            JsonArray pics = new JsonArray();
            int n = 0;
            for (String pic : group.pics) {
                JsonObject po = new JsonObject();
                po.addProperty("pkid", group.pkid * 100 + (++n));
                po.addProperty("picAddr", r.url(pic));
                po.addProperty("imageOrder", n);
                po.addProperty("groupId", group.pkid);
                pics.add(po);
            }
            go.add("goodsGroupPics", pics);
            groups.add(go);
        }
        o.add("goodsGroups", groups);
        if (g.video != null && !g.video.isEmpty()) {
            JsonObject v = new JsonObject();
            v.addProperty("videoAddr", r.url(g.video));
            o.add("goodsVideo", v);
        }
        // 第二页的推荐：同一大类的其他商品在前，再是其余推荐商品
        List<Goods> more = new ArrayList<>();
        for (Goods other : s.goods) {
            if (other != g && other.bigClassify == g.bigClassify && "Y".equals(other.recommend)) more.add(other);
        }
        for (Goods other : s.goods) {
            if (other != g && !more.contains(other) && "Y".equals(other.recommend)) more.add(other);
        }
        o.add("goods", goodsArray(r, more));
        o.add("goodsOrders", new JsonArray());
        return ok("成功", o);
    }

    /** 代理看自己的价格；绑定了代理的客户看那位代理的价格；其他人没有。 */
    private String visiblePrice(User viewer, Goods g) {
        if (viewer == null) return null;
        User agent = "P".equals(viewer.role) ? viewer : viewer.ower != 0 ? s.userById(viewer.ower) : null;
        return agent == null ? null : agent.prices.get(g.id);
    }

    private JsonArray pictures(Req r, List<String> pics) {
        JsonArray a = new JsonArray();
        int n = 0;
        for (String pic : pics) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(++n));
            o.addProperty("picAddr", r.url(pic));
            a.add(o);
        }
        return a;
    }

    private JsonArray names(List<String> names) {
        JsonArray a = new JsonArray();
        for (String name : names) {
            JsonObject o = new JsonObject();
            o.addProperty("name", name);
            a.add(o);
        }
        return a;
    }

    private Reply mark(Req r, String goodsId, String flag, boolean favor) {
        User u = user(r);
        Goods g = s.goodsById(goodsId);
        if (g == null) return error("商品不存在");
        if (!"Y".equals(flag) && !"N".equals(flag)) return error("参数错误");
        List<String> set = new ArrayList<>(favor ? u.favors : u.likes);
        set.remove(g.id);
        if ("Y".equals(flag)) set.add(g.id);
        if (favor) {
            u.favors.clear();
            u.favors.addAll(set);
            return ok("Y".equals(flag) ? "收藏成功" : "取消收藏成功", new JsonPrimitive(s.favorCount(g)));
        }
        u.likes.clear();
        u.likes.addAll(set);
        return ok("Y".equals(flag) ? "点赞成功" : "取消点赞成功", null);
    }

    private Reply favorGoods(Req r) {
        User u = user(r);
        List<Goods> list = new ArrayList<>();
        for (String id : u.favors) {
            Goods g = s.goodsById(id);
            if (g != null) list.add(0, g); // 最近收藏的在前
        }
        JsonArray a = new JsonArray();
        for (Goods g : page(list, Math.max(1, r.num("pageNum", 1)), Math.max(1, r.num("pageSize", 10)))) {
            JsonObject o = goodsBrief(r, g);
            o.addProperty("favor", 1);
            o.addProperty("favorBz", "Y");
            a.add(o);
        }
        return ok("成功", a);
    }

    private Reply otherLikes(Req r, String goodsId) {
        final Goods g = s.goodsById(goodsId);
        if (g == null) return error("商品不存在");
        final Map<String, Integer> count = new HashMap<>();
        for (User u : s.users) {
            if (!u.likes.contains(g.id)) continue;
            for (String id : u.likes) {
                if (!id.equals(g.id)) count.put(id, count.containsKey(id) ? count.get(id) + 1 : 1);
            }
        }
        List<Goods> list = new ArrayList<>();
        for (Goods other : s.goods) if (count.containsKey(other.id)) list.add(other);
        Collections.sort(list, new Comparator<Goods>() {
            @Override
            public int compare(Goods a, Goods b) {
                return count.get(b.id) - count.get(a.id);
            }
        });
        return ok("成功", goodsArray(r, list));
    }

    // ------------------------------------------------------------------ 代理

    private Reply priceShow(Req r) {
        User u = user(r);
        User agent = s.agentByCommand(r.str("command"));
        if (agent == null) return error("口令错误");
        Goods g = s.goodsById(r.str("goodsId"));
        if (g == null) return error("商品不存在");
        if ("C".equals(u.role) && u.id != agent.id) u.ower = agent.id;
        JsonObject data = new JsonObject();
        data.addProperty("price", nz(agent.prices.get(g.id)));
        return ok("口令正确", data);
    }

    private User agentFor(Req r) {
        User u = user(r);
        if (!"P".equals(u.role)) return null;
        if (!r.str("command").equals(u.command)) return null;
        return u;
    }

    private Reply priceEdit(Req r) {
        User agent = agentFor(r);
        if (agent == null) return error("只有代理可以用自己的口令改价");
        Goods g = s.goodsById(r.str("goodsId"));
        if (g == null) return error("商品不存在");
        BigDecimal price = price(r.str("price"));
        if (price == null || price.signum() <= 0) return error("价格不正确");
        agent.prices.put(g.id, priceText(price));
        JsonObject data = new JsonObject();
        data.addProperty("price", priceText(price));
        return ok("改价成功", data);
    }

    /** 每件商品：代理价 = 原价（没有原价时用售价）×（1 + rate）。 */
    private Reply priceEdits(Req r) {
        User agent = agentFor(r);
        if (agent == null) return error("只有代理可以用自己的口令改价");
        Double rate = r.dbl("rate");
        if (rate == null || rate < 0) return error("请选择加价比例");
        int n = 0;
        for (Goods g : s.goods) {
            BigDecimal base = price(g.originalPrice);
            if (base == null) base = price(g.discountedPrice);
            if (base == null) continue;
            agent.prices.put(g.id, priceText(base.multiply(BigDecimal.ONE.add(BigDecimal.valueOf(rate)))));
            n++;
        }
        return ok("改价成功", new JsonPrimitive(n));
    }

    private Reply fans(Req r) {
        User agent = user(r);
        String word = r.str("searchWord");
        List<User> list = new ArrayList<>();
        for (User u : s.users) {
            if (u.ower != agent.id || u.id == agent.id) continue;
            if (!word.isEmpty() && !u.phoneNum.contains(word) && !nz(u.nickName).contains(word)) continue;
            list.add(u);
        }
        JsonArray a = new JsonArray();
        for (User u : page(list, Math.max(1, r.num("pageNum", 1)), Math.max(1, r.num("pageSize", 10)))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("nickName", nz(u.nickName));
            o.addProperty("phoneNum", u.phoneNum);
            o.addProperty("role", u.role);
            o.addProperty("headPic", r.url(u.headPic));
            a.add(o);
        }
        return ok("成功", a);
    }

    private Reply setRole(Req r, String id, String role) {
        User agent = user(r);
        User fan = null;
        try {
            fan = s.userById(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (fan == null || fan.ower != agent.id) return error("该用户不是您的粉丝");
        fan.role = role;
        if ("P".equals(role) && (fan.command == null || fan.command.isEmpty())) {
            String command = "JX" + (1000 + fan.id);
            while (s.agentByCommand(command) != null) command = command + fan.id;
            fan.command = command;
        }
        return ok("P".equals(role) ? "已设为代理" : "已取消代理", null);
    }

    // ------------------------------------------------------------------ 工具

    private Session session(Req r) {
        return r.token == null || r.token.isEmpty() ? null : s.sessions.get(r.token);
    }

    /** 需要用户的调用：没有有效令牌（或微信登录尚未绑定手机号）就是 401。 */
    private User user(Req r) {
        Session session = session(r);
        User u = session == null ? null : s.userById(session.userId);
        if (u == null) throw new Unauthorized();
        return u;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = (page - 1) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static Reply reply(String code, String message, JsonElement data) {
        JsonObject o = fail(code, message);
        if (data != null) o.add("data", data);
        return Reply.json(200, o);
    }

    private static Reply ok(String message, JsonElement data) {
        return reply("0", message, data);
    }

    private static Reply error(String message) {
        return reply("1", message, null);
    }
}
