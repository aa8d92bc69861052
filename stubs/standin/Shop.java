/*
 * Stand-in for the shop API at https://cmall.vendor.example/wx/: catalog, goods with specifications and products,
 * regions, and the addresses, carts and orders of the user whose mall token (header X-Litemall-Token) the game API
 * gave. Answers {"errno":0,"errmsg":...,"data":...}; errno 501 for a missing or unknown token, 401 for a missing
 * field, 402 for an unknown id or a bad value, 711 out of stock, 724 an order in the wrong status.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.Game.obj;

final class Shop {
    static final class Order {
        int id, status = 101;
        String sn, userId, expCode = "", expNo = "";
        JSONObject goods, product, address;
        long addTime;
        double actual, coin, diamonds, remission;
    }

    private static final List<String> PATHS = Arrays.asList("catalog/index", "goods/list", "home/index",
            "goods/detail",
            "cart/fastadd", "cart/checkout", "order/addressCheck", "order/submit", "order/prepay", "order/list",
            "order/detail", "order/cancel", "order/confirm", "address/list", "address/detail", "address/save");
    private static final Map<Integer, Order> ORDERS = new LinkedHashMap<>();
    private static final Map<Integer, JSONObject> CARTS = new LinkedHashMap<>();
    private static final Map<Integer, JSONObject> ADDRESSES = new LinkedHashMap<>();
    private static final Map<Integer, String> OWNERS = new LinkedHashMap<>();
    private static int seq;

    private Shop() {
    }

    static void reset() {
        ORDERS.clear();
        CARTS.clear();
        ADDRESSES.clear();
        OWNERS.clear();
        seq = 0;
    }

    static Object handle(String path, Map<String, String> q, String token, JSONObject b) {
        if (path.equals("region/list")) {
            JSONArray list = shop().getJSONObject("regions").getJSONArray(String.valueOf(q.get("pid")));
            return ok(list != null ? list : new JSONArray());
        }
        if (!PATHS.contains(path)) return null;
        Game.User u = token == null || token.isEmpty() ? null : Game.find(token);
        boolean browsing = PATHS.indexOf(path) < 4; // catalog and goods are public; carts, orders, addresses are a user's
        if (!browsing && (u == null || !token.equals(u.token))) return err(501, "请登录");
        switch (path) {
            case "catalog/index":
                JSONArray cats = shop().getJSONArray("categories");
                return ok(obj("categoryList", cats, "currentCategory", cats.get(0)));
            case "goods/list":
                if (q.get("categoryId") == null && q.get("tagIds") == null) return err(401, "参数不对");
                return goodsList(q.get("categoryId"), q.get("tagIds"));
            case "home/index": return goodsList(null, null);
            case "goods/detail": return detail(goods(q.get("id")));
            case "cart/fastadd": return fastAdd(u, b);
            case "cart/checkout": return checkout(u, q);
            case "order/addressCheck": return addressCheck(u, b);
            case "order/submit": return submit(u, b);
            case "order/list": return orderList(u, q.get("showType"));
            case "address/list":
                JSONArray list = new JSONArray();
                for (JSONObject a : ADDRESSES.values()) if (u.id.equals(OWNERS.get(a.getIntValue("id")))) list.add(a);
                return ok(list);
            case "address/detail":
                JSONObject a = address(u, q.get("id"));
                return a == null ? err(402, "地址不存在") : ok(a);
            case "address/save": return saveAddress(u, b);
            default:
        }
        String id = path.equals("order/detail") ? q.get("orderId") : b.getString("orderId");
        if (id == null) return err(401, "参数不对");
        Order o = ORDERS.get(Integer.valueOf(id.matches("\\d+") ? id : "0"));
        if (o == null || !o.userId.equals(u.id)) return err(402, "订单不存在");
        switch (path) {
            case "order/detail":
                return ok(obj("orderInfo", orderInfo(o), "orderGoods", new JSONArray().fluentAdd(
                        orderGoods(o).fluentPut("goodsSpecificationValues", o.product.getJSONArray("specifications")))));
            case "order/prepay":
                return o.status != 101 ? err(724, "订单不能支付") : ok(prepay(o));
            case "order/cancel":
                if (o.status != 101) return err(724, "订单不能取消");
                o.status = 102;
                o.product.put("number", o.product.getIntValue("number") + 1);
                Game.add(u, "coin", o.coin, "取消订单退还");
                if (o.diamonds > 0) Game.add(u, "diamond", o.diamonds, "取消订单退还");
                return ok(null);
            default:
                if (o.status != 301) return err(724, "订单不能确认收货");
                o.status = 401;
                return ok(null);
        }
    }

    private static Object goodsList(String category, String tagIds) {
        List<String> tags = null;
        if (tagIds != null) {
            tags = Arrays.asList(tagIds.replaceAll("[\\[\\]\\s]", "").split(","));
            if (tagIds.replaceAll("[\\[\\]\\s]", "").isEmpty()) tags = null;
        } else if (category == null) {
            JSONArray hot = new JSONArray();
            for (Object o : shop().getJSONArray("goods")) {
                if (((JSONObject) o).getBooleanValue("hot")) hot.add(item((JSONObject) o));
            }
            return ok(obj("hotGoodsList", hot));
        }
        JSONArray list = new JSONArray();
        for (Object o : shop().getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            if (category != null && !category.equals(g.getString("categoryId"))) continue;
            if (tags != null && java.util.Collections.disjoint(tags, g.getJSONArray("tags"))) continue;
            list.add(item(g));
        }
        return ok(obj("goodsList", list, "count", list.size()));
    }

    private static JSONObject item(JSONObject g) {
        JSONObject j = new JSONObject(true);
        for (String k : new String[]{"id", "name", "brief", "picUrl", "counterPrice", "retailPrice", "retailCoin"}) {
            j.put(k, g.get(k));
        }
        j.put("remissionPrice", remission(g.getDoubleValue("retailPrice") + g.getDoubleValue("postage")));
        return j;
    }

    private static Object detail(JSONObject g) {
        if (g == null) return err(402, "商品不存在");
        JSONObject info = item(g);
        for (String k : new String[]{"tag", "gallery", "detail", "postage", "keywords"}) info.put(k, g.get(k));
        JSONArray products = new JSONArray(), specs = new JSONArray();
        for (Object o : g.getJSONArray("products")) products.add(product(g, (JSONObject) o));
        for (Object o : g.getJSONArray("specifications")) {
            JSONArray values = new JSONArray();
            for (Object v : ((JSONObject) o).getJSONArray("values")) values.add(obj("value", v));
            specs.add(obj("name", ((JSONObject) o).getString("name"), "valueList", values));
        }
        return ok(obj("info", info, "productList", products, "specificationList", specs, "ad_text1",
                shop().getString("ad_text1"), "ad_text2", shop().getString("ad_text2")));
    }

    private static JSONObject product(JSONObject g, JSONObject p) {
        JSONObject j = new JSONObject(true);
        j.putAll(p);
        j.put("goodsId", g.get("id"));
        j.put("postage", g.get("postage"));
        j.put("remissionPrice", remission(p.getDoubleValue("price") + g.getDoubleValue("postage")));
        return j;
    }

    private static Object fastAdd(Game.User u, JSONObject b) {
        if (!b.containsKey("goodsId") || !b.containsKey("productId")) return err(401, "参数不对");
        JSONObject g = goods(b.getString("goodsId"));
        JSONObject p = g == null ? null : find(g.getJSONArray("products"), b.getString("productId"));
        int number = b.containsKey("number") ? b.getIntValue("number") : 1;
        if (p == null || number < 1) return err(402, "参数值不对");
        if (p.getIntValue("number") < number) return err(711, "库存不足");
        int id = ++seq;
        CARTS.put(id, obj("id", id, "userId", u.id, "goodsId", g.get("id"), "productId", p.get("id"), "number", number));
        return ok(id);
    }

    private static Object checkout(Game.User u, Map<String, String> q) {
        JSONObject cart = cart(u, q.get("cartId"));
        JSONObject a = address(u, q.get("addressId"));
        if (cart == null || a == null) return err(402, "参数值不对");
        JSONObject g = goods(cart.getString("goodsId"));
        JSONObject p = find(g.getJSONArray("products"), cart.getString("productId"));
        double price = p.getDoubleValue("price") * cart.getIntValue("number"), postage = g.getDoubleValue("postage");
        return ok(obj("checkedAddress", a, "checkedGoodsList", new JSONArray().fluentAdd(cart), "goodsTotalPrice",
                Game.num(price), "freightPrice", postage, "orderTotalPrice", Game.num(price + postage), "actualPrice",
                Game.num(price + postage)));
    }

    private static Object addressCheck(Game.User u, JSONObject b) {
        if (!b.containsKey("goodsId") || !b.containsKey("addressId")) return err(401, "参数不对");
        JSONObject g = goods(b.getString("goodsId")), a = address(u, b.getString("addressId"));
        if (g == null || a == null) return err(402, "参数值不对");
        JSONArray unalloweds = g.getJSONArray("unalloweds");
        if (!unalloweds.contains(a.getString("provinceName"))) return ok(null);
        return obj("errno", 730, "errmsg", "该地区不支持配送", "data", obj("unalloweds", unalloweds));
    }

    private static Object submit(Game.User u, JSONObject b) {
        if (!b.containsKey("cartId") || !b.containsKey("addressId")) return err(401, "参数不对");
        JSONObject cart = cart(u, b.getString("cartId")), a = address(u, b.getString("addressId"));
        if (cart == null || a == null) return err(402, "参数值不对");
        JSONObject g = goods(cart.getString("goodsId"));
        JSONObject p = find(g.getJSONArray("products"), cart.getString("productId"));
        JSONObject cfg = Game.cfg();
        int number = cart.getIntValue("number");
        if (p.getIntValue("number") < number) return err(711, "库存不足");
        double coin = p.getDoubleValue("coin") * cfg.getIntValue("coin_rate") * number;
        double all = p.getDoubleValue("price") * number + g.getDoubleValue("postage");
        double diamonds = b.getDoubleValue("use_diamond"), rate = cfg.getDoubleValue("diamond_rate");
        if (u.coin < coin) return err(402, "金币不足");
        if (diamonds < 0 || diamonds > u.diamond + 1e-6
                || diamonds > cfg.getDoubleValue("diamond_deduction") * all * rate + 1e-6) return err(402, "钻石不足");
        double paid = all - (rate > 0 ? diamonds / rate : 0);
        Order o = new Order();
        o.id = ++seq;
        o.sn = Game.time(Game.now()).replaceAll("\\D", "") + o.id;
        o.userId = u.id;
        o.goods = g;
        o.product = p;
        o.address = a;
        o.addTime = Game.now();
        o.coin = coin;
        o.diamonds = diamonds;
        o.remission = Game.num(paid * cfg.getJSONObject("price_strategy").getDoubleValue("return_rate")).doubleValue();
        o.actual = Game.num(Math.max(0, paid - Math.max(0, b.getDoubleValue("discount_price")))).doubleValue();
        ORDERS.put(o.id, o);
        CARTS.remove(cart.getIntValue("id"));
        p.put("number", p.getIntValue("number") - number);
        Game.add(u, "coin", -coin, "兑换" + g.getString("name"));
        if (diamonds > 0) Game.add(u, "diamond", -diamonds, "兑换" + g.getString("name"));
        return ok(obj("orderId", o.id));
    }

    private static JSONObject prepay(Order o) {
        JSONObject pay = shop().getJSONObject("pay");
        Map<String, Object> j = new java.util.TreeMap<>();
        j.put("appid", pay.getString("appid"));
        j.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        j.put("packageName", "Sign=WXPay");
        j.put("partnerid", pay.getString("partnerid"));
        // The prepay id is built here from the order number instead of being issued by WeChat Pay,
        // so a real WeChat payment cannot run on these parameters; in this stub an order moves
        // from 101 to 201 only through StandIn.payOrder, and order/prepay leaves its status
        // unchanged.
        j.put("prepayid", "wx" + o.sn);
        j.put("timestamp", String.valueOf(Game.now() / 1000));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> e : j.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        s.append("key=").append(pay.getString("key"));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8));
            j.put("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new JSONObject(j);
    }

    private static Object orderList(Game.User u, String showType) {
        List<Integer> statuses;
        switch (String.valueOf(showType)) {
            case "0": statuses = null; break;
            case "1": statuses = Arrays.asList(101); break;
            case "2": statuses = Arrays.asList(201); break;
            case "3": statuses = Arrays.asList(301); break;
            case "4": statuses = Arrays.asList(401, 402); break;
            default: return err(402, "参数值不对");
        }
        JSONArray list = new JSONArray();
        for (Order o : ORDERS.values()) {
            if (!o.userId.equals(u.id) || statuses != null && !statuses.contains(o.status)) continue;
            list.add(0, orderInfo(o).fluentPut("goodsList", new JSONArray().fluentAdd(orderGoods(o)
                    .fluentPut("specifications", o.product.getJSONArray("specifications")))));
        }
        return ok(obj("data", list, "count", list.size(), "totalPages", 1));
    }

    private static JSONObject orderInfo(Order o) {
        String[] texts = {"101", "未付款", "102", "已取消", "201", "已付款", "301", "已发货", "401", "已收货", "402", "已收货"};
        String text = "";
        for (int i = 0; i < texts.length; i += 2) if (texts[i].equals(String.valueOf(o.status))) text = texts[i + 1];
        JSONObject a = o.address;
        return obj("id", o.id, "orderSn", o.sn, "orderStatus", o.status, "orderStatusText", text, "addTime",
                Game.time(o.addTime), "pay_expire_time", Game.time(o.addTime + 30 * 60000), "actualPrice", o.actual,
                "orderCoin", Game.num(o.coin / Game.cfg().getIntValue("coin_rate")), "use_diamond",
                Game.num(o.diamonds), "remissionPrice", o.remission, "expCode", o.expCode, "expNo", o.expNo,
                "consignee", a.getString("name"), "mobile", a.getString("mobile"), "address",
                a.getString("detailedAddress"));
    }

    private static JSONObject orderGoods(Order o) {
        return obj("goodsId", o.goods.get("id"), "goodsName", o.goods.getString("name"), "picUrl",
                o.product.getString("url"), "number", 1, "price", o.product.get("price"));
    }

    private static Object saveAddress(Game.User u, JSONObject b) {
        for (String k : new String[]{"name", "mobile", "address", "provinceId", "cityId", "areaId"}) {
            if (b.getString(k) == null || b.getString(k).matches("0?")) return err(401, "参数不对");
        }
        int id = b.getIntValue("id");
        if (id != 0 && address(u, String.valueOf(id)) == null) return err(402, "地址不存在");
        if (id == 0) id = ++seq;
        boolean isDefault = b.getBooleanValue("isDefault");
        for (JSONObject a : ADDRESSES.values()) {
            if (isDefault && u.id.equals(OWNERS.get(a.getIntValue("id")))) a.put("isDefault", false);
        }
        JSONObject a = obj("id", id, "name", b.getString("name"), "mobile", b.getString("mobile"), "isDefault",
                isDefault, "provinceId", b.getIntValue("provinceId"), "provinceName", b.getString("provinceName"),
                "cityId", b.getIntValue("cityId"), "cityName", b.getString("cityName"), "areaId",
                b.getIntValue("areaId"), "districtId", b.getIntValue("areaId"), "areaName", b.getString("countyName"),
                "address", b.getString("address"));
        a.put("detailedAddress", b.getString("provinceName") + b.getString("cityName") + b.getString("countyName")
                + " " + b.getString("address"));
        ADDRESSES.put(id, a);
        OWNERS.put(id, u.id);
        return ok(id);
    }

    static boolean pay(int orderId) {
        Order o = ORDERS.get(orderId);
        if (o == null || o.status != 101) return false;
        o.status = 201;
        Game.User u = Game.find(o.userId);
        if (o.remission > 0) {
            Game.add(u, "access_ticket", o.remission, "购物返参赛金");
            u.balanceWindow = Game.balanceWindow("access_ticket", o.remission);
        }
        return true;
    }

    static boolean ship(int orderId, String expCode, String expNo) {
        Order o = ORDERS.get(orderId);
        if (o == null || o.status != 201) return false;
        o.status = 301;
        o.expCode = expCode;
        o.expNo = expNo;
        return true;
    }

    /** The order a user's friend-help task is about: the one named, else the user's latest order still standing. */
    static Order helpOrder(String userId, String orderId) {
        Order found = null;
        for (Order o : ORDERS.values()) {
            if (o.userId.equals(userId) && o.status != 102
                    && (orderId == null || orderId.equals(String.valueOf(o.id)) || orderId.equals(o.sn))) found = o;
        }
        return found;
    }

    static int orderCount(int goodsId) {
        int n = 0;
        for (Order o : ORDERS.values()) if (o.goods.getIntValue("id") == goodsId && o.status != 102) n++;
        return n;
    }

    private static JSONObject cart(Game.User u, String id) {
        JSONObject c = id == null || !id.matches("\\d+") ? null : CARTS.get(Integer.valueOf(id));
        return c != null && u.id.equals(c.getString("userId")) ? c : null;
    }

    private static JSONObject address(Game.User u, String id) {
        if (id == null || !id.matches("\\d+") || !u.id.equals(OWNERS.get(Integer.valueOf(id)))) return null;
        return ADDRESSES.get(Integer.valueOf(id));
    }

    private static JSONObject goods(String id) {
        return find(shop().getJSONArray("goods"), id);
    }

    private static JSONObject find(JSONArray list, String id) {
        return Game.byId(list, "id", id);
    }

    private static Number remission(double price) {
        return Game.num(price * Game.cfg().getJSONObject("price_strategy").getDoubleValue("return_rate"));
    }

    private static JSONObject shop() {
        return StandIn.data.getJSONObject("shop");
    }

    private static JSONObject ok(Object data) {
        return obj("errno", 0, "errmsg", "成功", "data", data);
    }

    private static JSONObject err(int errno, String errmsg) {
        return obj("errno", errno, "errmsg", errmsg);
    }
}
