/*
 * Stand-in for the game API at https://games.vendor.example/: WeChat login, users and balances, rooms with players
 * and ranks, coin and diamond matches, rewards, bills, the novice goods task and the friend-help task.
 * Answers {"code":1,"message":...,"data":...}; code -1005 for an unknown yid, -1 for any other refusal.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps users, rooms and players in static maps, which reset() clears and rebuilds from the rooms
 * in StandIn.data, and answers each request through handle(), which picks a handler by path and
 * finds the user by the body's yid. A room's status is worked out on each call from its end time
 * and its players' scores, never stored. Rank comes from sorting players, scored ones first, by
 * score. Rewards are looked up by rank in the room type's settings. Every balance change goes
 * through add(), which also puts a bill at the front of the user's list.
 */
final class Game {
    static final class User {
        String id, yid, code, token;
        JSONObject profile;
        double coin, diamond, ticket;
        String lastCoin = "0", lastDiamond = "0", lastTicket = "0";
        JSONObject product, balanceWindow;
        int goodsCoin;
        long noviceAt;
        boolean buyWindowShown, helpGivenUp, helpSecond;
        long helpStart;
        final List<JSONObject> bills = new ArrayList<>();

        JSONObject info() {
            JSONObject j = new JSONObject(true);
            j.put("_id", id);
            j.putAll(profile);
            j.put("wx_open_id", "o" + Integer.toHexString(code.hashCode()));
            j.put("coin_balance", (int) coin);
            j.put("diamond_balance", num(diamond));
            j.put("access_ticket", num(ticket));
            j.put("last_coin", lastCoin);
            j.put("last_diamond_balance", lastDiamond);
            j.put("last_access_ticket", lastTicket);
            j.put("mall_token", token);
            return j;
        }
    }

    static final class Player {
        final String uid, token = "lq" + UUID.randomUUID().toString().replace("-", "");
        int score;
        boolean scored, rewarded;
        String status = "unstart";

        Player(String uid) {
            this.uid = uid;
        }
    }

    static final class Room {
        String id, type, gameId, creator;
        long end;
        int size;
        final List<Player> players = new ArrayList<>();
    }

    private static final List<String> USER_PATHS = Arrays.asList("user/info", "user/config", "platform/my_room_list",
            "room/quick_start", "room/access", "room/roominfo", "room/rank_list", "room/get_reward",
            "room/start_match_new", "room/match_rank_list", "room/start_pay_match", "room/start_pay_game",
            "room/pay_roominfo", "room/pay_rank_list", "room/reward_pay_game", "user/get_bill_details",
            "user/select_novice_goods", "user/kuaidi_query", "task/get_help_info", "task/give_up_friend_help");
    static final Map<String, User> USERS = new LinkedHashMap<>();
    static final Map<String, Room> ROOMS = new LinkedHashMap<>();
    private static int seq;

    private Game() {
    }

    static void reset() {
        USERS.clear();
        ROOMS.clear();
        seq = 0;
        for (Object o : StandIn.data.getJSONArray("rooms")) {
            JSONObject j = (JSONObject) o;
            Room r = newRoom(j.getString("type"), j.getString("game_id"), j.getString("creator"),
                    j.getString("room_id"));
            for (Object po : j.getJSONArray("players")) {
                JSONObject pj = (JSONObject) po;
                Player p = join(r, pj.getString("bot"));
                if (pj.containsKey("score")) score(p, pj.getIntValue("score"));
            }
        }
    }

    static Object handle(String path, JSONObject b) {
        switch (path) {
            case "user/login": return login(b);
            case "config": return ok(cfg());
            case "platform/roll_news": return ok(obj("news_list", StandIn.data.getJSONArray("roll_news")));
            case "room/get_game_list": return gameList(b, USERS.get(b.getString("yid")));
            case "room/match_config": return matchConfig(b, "match");
            case "room/pay_config": return matchConfig(b, "pay");
            default:
        }
        if (!USER_PATHS.contains(path)) return null;
        User u = USERS.get(b.getString("yid"));
        if (u == null) return err(-1005, "请先登录");
        if (path.equals("user/info")) {
            if ("1".equals(b.getString("force_refresh_mall_token"))) u.token = newToken();
            return ok(obj("user_info", u.info()));
        }
        if (path.equals("user/config")) return userConfig(u);
        if (path.equals("platform/my_room_list")) return myRooms(u);
        if (path.equals("user/get_bill_details")) return bills(u, b);
        if (path.equals("user/select_novice_goods")) return selectNovice(u, b);
        if (path.equals("user/kuaidi_query")) return express(b);
        if (path.equals("task/get_help_info")) return helpInfo(u, b);
        if (path.equals("task/give_up_friend_help")) {
            u.helpGivenUp = true;
            return ok(null);
        }
        if (path.equals("room/quick_start")) return quickStart(u, b);
        if (path.equals("room/start_match_new")) return startMatch(u, b, "match");
        if (path.equals("room/start_pay_match")) return startMatch(u, b, "pay");
        if (path.equals("room/get_reward")) return getReward(u, b.getString("lq_token_id"));
        Room r = ROOMS.get(b.getString("room_id"));
        if (r == null) return err(-1, "房间不存在");
        Player me = player(r, u.id);
        switch (path) {
            case "room/access": return access(u, r, me);
            case "room/roominfo": return ok(roomInfo(r, u, me));
            case "room/rank_list": return ok(rankList(r, u, me));
            default:
        }
        if (me == null || !r.type.equals(path.startsWith("room/match") ? "match" : "pay")) {
            return err(-1, "未参加该比赛");
        }
        switch (path) {
            case "room/match_rank_list": return matchRanks(r, u, me);
            case "room/start_pay_game":
                if (status(r).equals("finished")) return err(-1, "比赛已结束");
                me.status = "ongoing";
                return ok(null);
            case "room/pay_roominfo": return ok(payRoom(r, u, me));
            case "room/pay_rank_list": return ok(obj("ranks", ranks(r, u)));
            default: return payReward(r, u, me);
        }
    }

    private static Object login(JSONObject b) {
        String code = b.getString("code");
        if (code == null || code.isEmpty()) return err(-1, "登录失败，缺少code");
        User u = null;
        for (User x : USERS.values()) if (code.equals(x.code)) u = x;
        if (u == null) {
            JSONObject p = StandIn.data.getJSONObject("wx_users").getJSONObject(code);
            u = new User();
            u.code = code;
            u.id = "u" + (10000 + ++seq);
            u.yid = UUID.randomUUID().toString().replace("-", "");
            u.token = newToken();
            u.profile = (JSONObject) (p != null ? p : StandIn.data.getJSONObject("new_user")).clone();
            USERS.put(u.yid, u);
            add(u, "coin", cfg().getIntValue("register_coin"), "注册奖励");
        }
        return ok(obj("user_id", u.id, "yid", u.yid));
    }

    private static Object userConfig(User u) {
        int matches = 0, coins = 0;
        double diamonds = 0;
        for (Room r : ROOMS.values()) {
            Player p = player(r, u.id);
            if (p == null || !p.scored || p.rewarded || r.type.equals("match") || !isOver(r)) continue;
            p.rewarded = true;
            int reward = reward(r.type, rank(r, p));
            if (r.type.equals("pay")) {
                diamonds += reward;
                add(u, "diamond", reward, "钻石赛奖励");
            } else {
                matches++;
                coins += reward;
                add(u, "coin", reward, "比赛奖励");
            }
        }
        if (diamonds > 0) u.balanceWindow = balanceWindow("diamond", diamonds);
        JSONObject novice = StandIn.data.getJSONObject("novice");
        JSONObject guide = new JSONObject(true);
        guide.put("select_goods", u.product != null ? 1 : 0);
        guide.put("goods_coin", u.goodsCoin);
        guide.put("remain_coin", Math.max(0, u.goodsCoin - (int) u.coin));
        guide.put("remain_time", u.product == null ? 0
                : Math.max(0, novice.getLongValue("remain_time") - (now() - u.noviceAt) / 1000));
        guide.put("product_info", u.product);
        boolean done = u.product != null && u.coin >= u.goodsCoin && !u.buyWindowShown;
        guide.put("show_buy_windows", done ? 1 : 0);
        u.buyWindowShown |= done;
        JSONObject d = new JSONObject(true);
        d.put("new_goods_filter", novice.getJSONArray("new_goods_filter"));
        d.put("reward_window", obj("extract_coin", coins, "extract_match", matches, "show_window",
                matches > 0 ? 1 : 0));
        d.put("novice_guide", guide);
        d.put("finish_friend_help", 0);
        d.put("help_info", helpTask(u));
        d.put("balance_window", u.balanceWindow);
        u.balanceWindow = null;
        return ok(d);
    }

    static JSONObject balanceWindow(String type, double count) {
        return obj("count", fmt(count), "create_time", time(now()), "type", type);
    }

    private static Object myRooms(User u) {
        JSONArray list = new JSONArray();
        for (Room r : ROOMS.values()) {
            Player p = player(r, u.id);
            if (p == null) continue;
            int rank = p.scored ? rank(r, p) : -1;
            list.add(0, obj("room_id", r.id, "type", r.type, "status", status(r), "rank", rank, "reward_copy",
                    rank > 0 ? reward(r.type, rank) : 0, "game_name", game(r.gameId).getString("game_name")));
        }
        return ok(list);
    }

    private static Object gameList(JSONObject b, User u) {
        String type = b.getString("room_type");
        if (type == null || settings(type) == null) return err(-1, "参数错误");
        JSONArray list = new JSONArray();
        for (Object o : StandIn.data.getJSONArray("games")) {
            JSONObject g = (JSONObject) o;
            if (!g.getJSONArray("types").contains(type)) continue;
            List<Room> rooms = new ArrayList<>();
            for (Room r : ROOMS.values()) {
                if (!r.gameId.equals(g.getString("_id")) || !r.type.equals(type)) continue;
                boolean mine = u != null && player(r, u.id) != null;
                if (type.equals("public") && (status(r).equals("accessing") || mine && !isOver(r))
                        || type.equals("quick") && mine && !isOver(r)) rooms.add(r);
            }
            if (rooms.isEmpty() && !type.equals("public")) rooms.add(null);
            for (Room r : rooms) {
                Player p = r == null || u == null ? null : player(r, u.id);
                int rank = p != null && p.scored ? rank(r, p) : 0;
                list.add(obj("_id", g.getString("_id"), "game_id", g.getString("_id"), "game_name",
                        g.getString("game_name"), "game_cover", g.getString("game_cover"), "room_id",
                        r == null ? "" : r.id, "size", r == null ? settings(type).getIntValue("size") : r.size,
                        "rank", rank > 0 ? String.valueOf(rank) : "", "reward_copy",
                        rank > 0 ? String.valueOf(reward(type, rank)) : ""));
            }
        }
        return ok(list);
    }

    private static Object quickStart(User u, JSONObject b) {
        JSONObject g = game(b.getString("game_id"));
        if (g == null) return err(-1, "游戏不存在");
        String type = "public".equals(b.getString("room_type")) ? "public" : "quick";
        Room r = ROOMS.get(b.getString("room_id"));
        if (r == null || !r.gameId.equals(g.getString("_id")) || r.type.matches("match|pay")
                || player(r, u.id) == null && !status(r).equals("accessing")) {
            r = null;
            for (Room x : ROOMS.values()) {
                if (x.type.equals(type) && x.gameId.equals(g.getString("_id")) && status(x).equals("accessing")
                        && (r == null || player(x, u.id) != null)) r = x;
            }
            if (r == null) r = newRoom(type, g.getString("_id"), u.profile.getString("nick_name"), null);
        }
        return ok(started(r, join(r, u.id)));
    }

    private static Object access(User u, Room r, Player me) {
        if (me == null) {
            String s = status(r);
            if (!s.equals("accessing")) return err(-1, s.equals("ongoing") ? "人数已达上限" : "比赛已结束");
            me = join(r, u.id);
        }
        return ok(started(r, me));
    }

    private static JSONObject started(Room r, Player p) {
        return obj("lq_token_id", p.token, "room_id", r.id);
    }

    private static JSONObject roomInfo(Room r, User u, Player me) {
        JSONObject g = game(r.gameId), share = StandIn.data.getJSONObject("share");
        JSONObject d = new JSONObject(true);
        d.put("creator", r.creator);
        for (String k : new String[]{"envVersion", "game_cover", "game_name", "game_url", "mini_game_id",
                "room_background", "room_desc", "room_image"}) d.put(k, g.get(k));
        d.putAll(share);
        d.put("force_login_guide", cfg().getIntValue("force_login_guide"));
        d.put("game_id", r.gameId);
        d.put("lq_token_id", me != null ? me.token : "");
        d.put("remain_time", Math.max(0, (r.end - now()) / 1000));
        d.put("reward_coin", me != null && me.scored ? String.valueOf(reward(r.type, rank(r, me))) : "0");
        d.put("room_id", r.id);
        d.put("status", status(r));
        d.put("type", r.type);
        d.putAll(rankList(r, u, me));
        return d;
    }

    private static JSONObject rankList(Room r, User u, Player me) {
        int rank = me != null && me.scored ? rank(r, me) : 0;
        return obj("ev_reward_coin", String.valueOf(rank > 0 ? reward(r.type, rank) : 0), "high_rank",
                rank > 0 ? String.valueOf(rank) : "", "high_score", me != null ? me.score : 0, "is_player",
                me != null ? 1 : 0, "ranks", ranks(r, u), "room_num", r.players.size(), "size", r.size);
    }

    private static Object getReward(User u, String token) {
        for (Room r : ROOMS.values()) {
            for (Player p : r.players) {
                if (!p.token.equals(token)) continue;
                if (!p.uid.equals(u.id)) return err(-1, "参数错误");
                if (!isOver(r)) return err(-1, "比赛尚未结束");
                if (!p.scored) return err(-1, "未参加比赛");
                if (p.rewarded) return err(-1, "奖励已领取");
                p.rewarded = true;
                int rank = rank(r, p), coin = reward(r.type, rank);
                add(u, "coin", coin, "比赛奖励");
                return ok(obj("reward_coin", String.valueOf(coin), "reward_diamond", "0", "high_rank", rank));
            }
        }
        return err(-1, "参数错误");
    }

    private static Object matchConfig(JSONObject b, String type) {
        JSONObject g = game(b.getString("game_id"));
        if (g == null || !g.getJSONArray("types").contains(type)) return err(-1, "游戏不存在");
        JSONArray rewards = new JSONArray();
        for (Object o : settings(type).getJSONArray("rewards")) rewards.add(type.equals("pay") ? o + "钻石" : "" + o);
        return ok(obj(type.equals("pay") ? "need_ticket" : "need_coin", fmt(need(type)), "game_name",
                g.getString("game_name"), "game_id", g.getString("_id"), "rank_reward", rewards, "roll_text",
                settings(type).getJSONArray("roll_text")));
    }

    private static double need(String type) {
        return cfg().getDoubleValue(type.equals("pay") ? "pay_game_need_ticket" : "match_game_need_coin");
    }

    private static Object startMatch(User u, JSONObject b, String type) {
        JSONObject g = game(b.getString("game_id"));
        if (g == null || !g.getJSONArray("types").contains(type)) return err(-1, "游戏不存在");
        boolean pay = type.equals("pay");
        if ((pay ? u.ticket : u.coin) < need(type)) return err(-1, pay ? "参赛金不足" : "金币不足");
        add(u, pay ? "access_ticket" : "coin", -need(type), pay ? "钻石赛报名" : "匹配赛报名");
        Room r = newRoom(type, g.getString("_id"), u.profile.getString("nick_name"), null);
        Player me = join(r, u.id);
        JSONArray bots = StandIn.data.getJSONArray("bots");
        for (int i = 0; i < bots.size() && r.players.size() < r.size; i++) {
            Player p = join(r, bots.getJSONObject(i).getString("_id"));
            if (pay) score(p, bots.getJSONObject(i).getIntValue("score"));
        }
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"game_url", "game_cover", "game_name", "mini_game_id", "envVersion"}) {
            d.put(k, g.get(k));
        }
        d.put("game_id", r.gameId);
        d.put("type", type);
        d.put("lq_token_id", me.token);
        d.put("room_id", r.id);
        d.put("time", 30);
        d.put("players", ranks(r, u));
        return ok(d);
    }

    private static Object matchRanks(Room r, User u, Player me) {
        JSONArray bots = StandIn.data.getJSONArray("bots");
        for (Player p : r.players) {
            if (p.scored) continue;
            int i = bots.indexOf(bot(p.uid));
            score(p, i >= 0 ? bots.getJSONObject(i).getIntValue("score") : 0);
        }
        r.end = Math.min(r.end, now());
        int rank = rank(r, me), reward = reward("match", rank);
        if (!me.rewarded) {
            me.rewarded = true;
            add(u, "coin", reward, "匹配赛奖励");
        }
        return ok(obj("coin_balance", (int) u.coin, "player_rank", rank, "player_reward", reward, "player_score",
                me.score, "ranks", ranks(r, u)));
    }

    private static JSONObject payRoom(Room r, User u, Player me) {
        int gaming = 0;
        for (Player p : r.players) if (p.status.equals("ongoing")) gaming++;
        JSONObject g = game(r.gameId);
        return obj("game_name", g.getString("game_name"), "mini_game_id", g.getString("mini_game_id"), "room_id",
                r.id, "room_image", g.getString("room_image"), "room_num", r.players.size(), "size", r.size, "status",
                status(r), "type", r.type, "user_list", ranks(r, u), "gaming_num", String.valueOf(gaming),
                "high_score", String.valueOf(me.score));
    }

    private static Object payReward(Room r, User u, Player me) {
        if (!status(r).equals("finished")) return err(-1, "比赛尚未结束");
        if (me.rewarded) return err(-1, "奖励已领取");
        me.rewarded = true;
        int diamonds = reward("pay", rank(r, me));
        add(u, "diamond", diamonds, "钻石赛奖励");
        return ok(obj("diamond_count", String.valueOf(diamonds)));
    }

    private static Object bills(User u, JSONObject b) {
        String type = b.getString("type");
        if (type == null || !StandIn.data.getJSONObject("bill_icons").containsKey(type)) return err(-1, "参数错误");
        int page = Math.max(1, b.getIntValue("page"));
        JSONArray list = new JSONArray();
        int skip = (page - 1) * 10;
        for (JSONObject bill : u.bills) {
            if (!type.equals(bill.getString("type")) || skip-- > 0) continue;
            if (list.size() < 10) list.add(bill);
        }
        return ok(list);
    }

    private static Object selectNovice(User u, JSONObject b) {
        JSONObject product;
        try {
            product = JSONObject.parseObject(b.getString("product_info"));
        } catch (RuntimeException e) {
            product = null;
        }
        if (product == null || product.getString("goodId") == null) return err(-1, "参数错误");
        if (u.product != null) return err(-1, "已选择过奖品");
        u.product = product;
        u.goodsCoin = b.containsKey("goods_coin") ? b.getIntValue("goods_coin")
                : (int) (product.getDoubleValue("coin") * cfg().getIntValue("coin_rate"));
        u.noviceAt = now();
        return ok(null);
    }

    private static Object express(JSONObject b) {
        JSONObject company = StandIn.data.getJSONObject("express").getJSONObject("" + b.getString("company"));
        JSONArray traces = company == null ? null : company.getJSONArray(String.valueOf(b.getString("order_id")));
        if (traces == null) return err(-1, "暂无物流信息");
        return ok(obj("traces", traces));
    }

    private static Object helpInfo(User u, JSONObject b) {
        Shop.Order order = Shop.helpOrder(u.id, b.getString("order_id"));
        if (order == null) return err(-1, "暂无助力订单");
        if (u.helpGivenUp && b.getIntValue("second") != 1) return err(-1, "助力已放弃");
        u.helpGivenUp = false;
        if (b.getIntValue("second") == 1) {
            u.helpSecond = true;
            u.helpStart = now();
        }
        JSONObject fh = StandIn.data.getJSONObject("friend_help");
        return ok(obj("goods_name", order.goods.getString("name"), "counter_price", order.goods.get("counterPrice"),
                "goods_img", order.goods.getString("picUrl"),
                "get_goods_count", Shop.orderCount(order.goods.getIntValue("id")),
                "need_count", fh.getString("need_count"), "strategy", fh.getString("strategy"), "deduction", fh.get("deduction"),
                "remain_time", helpRemain(u, order),
                "share_title", fh.getString("share_title"), "share_img", fh.getString("share_img")));
    }

    private static long helpRemain(User u, Shop.Order order) {
        long start = u.helpStart != 0 ? u.helpStart : order.addTime;
        return Math.max(0, StandIn.data.getJSONObject("friend_help").getLongValue("remain_time") - (now() - start) / 1000);
    }

    /** The friend-help task of the user's latest unpaid order, as user/config gives it (null when none or given up). */
    private static JSONObject helpTask(User u) {
        Shop.Order order = Shop.helpOrder(u.id, null);
        if (order == null || order.status != 101 || u.helpGivenUp) return null;
        JSONObject fh = StandIn.data.getJSONObject("friend_help");
        JSONArray friends = fh.getJSONArray("friend_list");
        long remain = helpRemain(u, order);
        return obj("order_id", String.valueOf(order.id), "status", remain > 0 ? "accessing" : "expired",
                "second", u.helpSecond ? 1 : 0, "remain_time", remain, "need_count", fh.getIntValue("need_count"),
                "left_count", fh.getIntValue("need_count") - friends.size(), "friend_list", friends,
                "deduction_price", fmt(fh.getDoubleValue("deduction")), "strategy", fh.getString("strategy"),
                "share_title", fh.getString("share_title"), "share_img", fh.getString("share_img"));
    }

    static boolean expireHelp(String userId) {
        User u = find(userId);
        if (u == null) return false;
        u.helpStart = 1;
        return true;
    }

    static boolean postScore(String roomId, String userId, int score) {
        Room r = ROOMS.get(roomId);
        Player p = r == null ? null : player(r, userId);
        if (p == null || isOver(r)) return false;
        score(p, p.scored ? Math.max(p.score, score) : score);
        JSONObject prof = profile(userId);
        RoomChat.send(roomId, obj("type", "score", "msg", prof.getString("nick_name") + " 得到" + score + "分",
                "headimg", prof.getString("headimg")));
        return true;
    }

    static boolean finishRoom(String roomId) {
        Room r = ROOMS.get(roomId);
        if (r == null) return false;
        r.end = Math.min(r.end, now());
        return true;
    }

    // ---- rooms ----

    private static Room newRoom(String type, String gameId, String creator, String id) {
        Room r = new Room();
        r.id = id != null ? id : String.valueOf(600000 + ROOMS.size());
        r.type = type;
        r.gameId = gameId;
        r.creator = creator;
        r.size = settings(type).getIntValue("size");
        r.end = now() + settings(type).getLongValue("duration") * 1000;
        ROOMS.put(r.id, r);
        return r;
    }

    private static Player join(Room r, String uid) {
        Player p = player(r, uid);
        if (p == null) r.players.add(p = new Player(uid));
        return p;
    }

    private static void score(Player p, int score) {
        p.score = score;
        p.scored = true;
        p.status = "finished";
    }

    static Player player(Room r, String uid) {
        for (Player p : r.players) if (p.uid.equals(uid)) return p;
        return null;
    }

    private static boolean isOver(Room r) {
        return status(r).matches("finished|expired");
    }

    static String status(Room r) {
        boolean over = now() >= r.end;
        if (r.type.matches("match|pay")) {
            if (!over) for (Player p : r.players) if (!p.status.equals("finished")) return "ongoing";
            return "finished";
        }
        if (over) {
            for (Player p : r.players) if (p.scored) return "finished";
            return "expired";
        }
        return r.players.size() >= r.size ? "ongoing" : "accessing";
    }

    private static List<Player> sorted(Room r) {
        List<Player> list = new ArrayList<>(r.players);
        list.sort((a, b) -> a.scored != b.scored ? (a.scored ? -1 : 1) : Integer.compare(b.score, a.score));
        return list;
    }

    private static int rank(Room r, Player p) {
        return sorted(r).indexOf(p) + 1;
    }

    private static int reward(String type, int rank) {
        JSONArray rewards = settings(type).getJSONArray("rewards");
        return rank >= 1 && rank <= rewards.size() ? rewards.getIntValue(rank - 1) : 0;
    }

    private static JSONArray ranks(Room r, User u) {
        JSONArray list = new JSONArray();
        int rank = 0;
        for (Player p : sorted(r)) {
            JSONObject prof = profile(p.uid);
            int reward = p.scored ? reward(r.type, ++rank) : 0;
            list.add(obj("user_id", p.uid, "nick_name", prof.getString("nick_name"), "headimg",
                    prof.getString("headimg"), "rank", p.scored ? rank : 0, "score", p.score, "status", p.status,
                    "is_player", u != null && p.uid.equals(u.id) ? 1 : 0, "reward_count", String.valueOf(reward),
                    "ev_reward_coin", reward));
        }
        return list;
    }

    // ---- users and data ----

    static User find(String id) {
        for (User u : USERS.values()) if (u.yid.equals(id) || u.id.equals(id) || u.token.equals(id)) return u;
        return null;
    }

    static JSONObject profile(String uid) {
        User u = find(uid);
        JSONObject bot = bot(uid);
        return u != null ? u.profile : bot != null ? bot : obj("nick_name", "", "headimg", "");
    }

    private static JSONObject bot(String id) {
        return byId(StandIn.data.getJSONArray("bots"), "_id", id);
    }

    static JSONObject game(String id) {
        return byId(StandIn.data.getJSONArray("games"), "_id", id);
    }

    static JSONObject byId(JSONArray list, String key, String id) {
        for (Object o : list) if (((JSONObject) o).getString(key).equals(id)) return (JSONObject) o;
        return null;
    }

    private static JSONObject settings(String type) {
        return StandIn.data.getJSONObject("room_types").getJSONObject(type);
    }

    static JSONObject cfg() {
        return StandIn.data.getJSONObject("config");
    }

    /** Changes a balance (coin, diamond or access_ticket) and writes a bill for it. */
    static void add(User u, String type, double n, String title) {
        if (type.equals("coin")) {
            u.coin += n;
            if (n > 0) u.lastCoin = fmt(n);
        } else if (type.equals("diamond")) {
            u.diamond += n;
            if (n > 0) u.lastDiamond = fmt(n);
        } else {
            u.ticket += n;
            if (n > 0) u.lastTicket = fmt(n);
        }
        u.bills.add(0, obj("title", title, "count", num(n), "time", time(now()), "icon",
                StandIn.data.getJSONObject("bill_icons").getString(type), "type", type));
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static Number num(double d) {
        BigDecimal b = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP);
        return b.stripTrailingZeros().scale() <= 0 ? (Number) b.longValue() : (Number) b.doubleValue();
    }

    static String fmt(double d) {
        return String.valueOf(num(d));
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static JSONObject obj(Object... pairs) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) j.put((String) pairs[i], pairs[i + 1]);
        return j;
    }

    static JSONObject ok(Object data) {
        return obj("code", 1, "message", "success", "data", data);
    }

    static JSONObject err(int code, String message) {
        return obj("code", code, "message", message);
    }
}
