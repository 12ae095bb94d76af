package standin.backend;

import standin.backend.BackendServer.Reply;
import standin.backend.BackendServer.Req;
import standin.backend.Store.Activity;
import standin.backend.Store.Express;
import standin.backend.Store.Goods;
import standin.backend.Store.User;

/**
 * Stand-in for the remote backend's web side: the stored files (pictures, video, update package,
 * uploaded avatars) and the hybrid pages the app shows in WebViews, built from the Store as small
 * HTML.
 */
class Pages {

    private final Store s;

    Pages(Store store) {
        this.s = store;
    }

    Reply handle(Req r, String path) {
        if (path.startsWith("files/")) {
            byte[] data = s.content.get(path);
            if (data == null) return notFound("没有这个文件");
            return new Reply(200, Files.contentType(path), data);
        }
        switch (path) {
            case "hybird/support.html": return support();
            case "hybird/return.html":
                return page("退换货说明", "<p>" + esc(s.texts.get("return")) + "</p>"
                        + "<p>客服电话：" + esc(staffPhone()) + "</p>");
            case "hybird/userdeal.html":
                return page("用户协议", "<p>" + esc(s.texts.get("userdeal")) + "</p>");
            case "hybird/detail.html": return express(r.query.get("code"));
            case "hybird/activity": return activity(r.query.get("id"), r.query.get("type"));
            case "hybird/share.html":
            case "hybird/share": return goods(r, r.query.get("id"));
            default: return notFound("没有这个页面");
        }
    }

    private String staffPhone() {
        for (User u : s.users) if ("G".equals(u.role)) return u.phoneNum;
        return "";
    }

    private Reply support() {
        int open = 0;
        for (Express e : s.expresses) if (!e.received) open++;
        return page("客服中心", "<p>" + esc(s.texts.get("support")) + "</p>"
                + "<p>客服电话：" + esc(staffPhone()) + "</p>"
                + "<p>目前在途订单 " + open + " 单。</p>");
    }

    private Reply express(String code) {
        Express e = null;
        try {
            e = s.expressById(Long.parseLong(code == null ? "" : code.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (e == null) return notFound("订单不存在");
        StringBuilder items = new StringBuilder("<ul>");
        for (String item : e.goodsInfo.replace(';', '；').split("；")) {
            if (!item.trim().isEmpty()) items.append("<li>").append(esc(item.trim())).append("</li>");
        }
        items.append("</ul>");
        return page("订单详情", "<p>" + esc(e.name) + "</p><p>状态：" + esc(e.status) + "</p>"
                + "<p>下单时间：" + esc(e.createTime) + "</p>"
                + "<p>" + esc(e.expressName) + "：" + esc(e.expressCode) + "</p>" + items);
    }

    /** type 0 活动介绍，1 活动结果，2 推广详情（弹窗的按钮）。 */
    private Reply activity(String id, String type) {
        Activity a = id == null ? null : s.activityById(id.trim());
        if (a == null) return notFound("活动不存在");
        String body;
        if ("1".equals(type)) {
            body = "<h3>活动结果</h3><p>" + esc(a.result) + "</p>";
        } else if ("2".equals(type)) {
            body = "<h3>推广详情</h3><p>" + esc(a.description) + "</p><p>" + esc(a.detail) + "</p>";
        } else {
            body = "<h3>活动介绍</h3><p>" + esc(a.detail) + "</p>";
        }
        return page(a.name, body + "<p>活动时间：" + esc(a.startDate) + " 至 " + esc(a.endDate) + "</p>");
    }

    private Reply goods(Req r, String id) {
        Goods g = id == null ? null : s.goodsById(id.trim());
        if (g == null) return notFound("商品不存在");
        StringBuilder body = new StringBuilder();
        for (String pic : g.pics) {
            body.append("<img src=\"").append(esc(r.url(pic))).append("\" width=\"120\"/>");
        }
        String price = g.discountedPrice != null ? g.discountedPrice : g.originalPrice;
        if (price != null) body.append("<p>¥").append(esc(price)).append("</p>");
        body.append("<p>").append(esc(g.introduce)).append("</p>");
        return page(g.name, body.toString());
    }

    private static Reply page(String title, String body) {
        return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width\"/><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>");
    }

    private static Reply notFound(String message) {
        return Reply.html(404, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/></head><body><p>"
                + esc(message) + "</p></body></html>");
    }

    private static String esc(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
