/*
 * Checks StandIn's servers directly, without the app. A plain OkHttpClient calls the game, mall,
 * update and report hosts and reads the JSON each returns. Two socket.io clients in one room check
 * that a join notice goes to both and a chat message only to the other member. Application.class
 * takes the place of the app's own application class, so none of the app starts for these tests.
 */
package com.lannevel.ss.tests.support;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each stand-in host answers the app's own URLs: HTTPS game and shop API and update check, HTTP collector, room chat. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class StandInTest {
    /**
     * A client of the test's own, with OkHttp's defaults, so none of the app's client setup
     * applies.
     */
    private final OkHttpClient http = new OkHttpClient();

    /**
     * Sends a GET when body is null and a POST otherwise. The body is parsed whatever the HTTP
     * status, so error codes are read from the JSON, and a body that is not a JSON object throws.
     */
    private JSONObject call(String url, String token, String body) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (token != null) request.header("X-Litemall-Token", token);
        if (body != null) request.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body));
        return new JSONObject(http.newCall(request.build()).execute().body().string());
    }

    @Test
    public void eachHostAnswersByTheAppsUrl() throws Exception {
        JSONObject login = call("https://games.vendor.example/user/login", null, "{\"code\":\"wx-code-bob\"}");
        // The yid from this login is what the user info call below needs.
        String yid = login.getJSONObject("data").getString("yid");
        JSONObject user = call("https://games.vendor.example/user/info", null, "{\"yid\":\"" + yid + "\"}")
                .getJSONObject("data").getJSONObject("user_info");
        assertEquals("阿博", user.getString("nick_name"));
        assertEquals(2500, user.getInt("coin_balance"));
        // An unknown yid answers with code -1005 in the body.
        assertEquals(-1005, call("https://games.vendor.example/user/config", null, "{\"yid\":\"nobody\"}").getInt("code"));

        // The mall token from the user info is the credential for the mall host, whose answers
        // carry errno where the game host has code.
        JSONObject catalog = call("https://cmall.vendor.example/wx/catalog/index", user.getString("mall_token"), null);
        assertEquals(0, catalog.getInt("errno"));
        assertEquals("数码", catalog.getJSONObject("data").getJSONArray("categoryList").getJSONObject(0).getString("name"));
        // A token the mall does not know gives errno 501.
        assertEquals(501, call("https://cmall.vendor.example/wx/address/list", "bad-token", null).getInt("errno"));

        assertEquals(100, call("https://conf.vendor.example/appversion/app_update?app_name=saisai", null, null).getInt("code"));
        // The response is closed unread. The collector's reply is not checked, only what
        // StandIn.reports() holds afterwards, and it must match the posted text exactly.
        http.newCall(new Request.Builder().url("http://log.vendor.example/saisai_app_report.gif")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"report\":\"" + yid + "\"}")).build()).execute().close();
        assertTrue(StandIn.reports().contains("{\"report\":\"" + yid + "\"}"));
    }

    @Test
    public void roomChatRelaysJoinedAndMessages() throws Exception {
        // One inbox per client: the listeners run on socket.io's threads, and the blocking queues
        // hand the payloads to the test thread.
        BlockingQueue<Object> toA = new LinkedBlockingQueue<>(), toB = new LinkedBlockingQueue<>();
        Socket a = connect("a", toA), b = connect("b", toB);
        // The join notice must reach both members, the sender included.
        a.emit("joined", "");
        assertEquals("joined", ((JSONObject) toB.poll(10, TimeUnit.SECONDS)).getString("type"));
        assertEquals("joined", ((JSONObject) toA.poll(10, TimeUnit.SECONDS)).getString("type"));
        b.emit("message", new JSONObject().put("type", "chat").put("msg", "hi").put("headimg", ""));
        assertEquals("hi", ((JSONObject) toA.poll(10, TimeUnit.SECONDS)).getString("msg"));
        // Nothing arriving for a second is how the test shows that b does not get its own message
        // back.
        assertNull(toB.poll(1, TimeUnit.SECONDS));
        a.disconnect();
        b.disconnect();
    }

    private static Socket connect(String uid, BlockingQueue<Object> inbox) throws Exception {
        IO.Options options = new IO.Options();
        // Websocket only, so the client does not start with polling.
        options.transports = new String[]{"websocket"};
        // Both clients use room chat-test so they meet in one room; uid tells them apart.
        options.query = "room=chat-test&uid=" + uid;
        Socket socket = IO.socket("https://socket.server.example/room_chat", options);
        CountDownLatch connected = new CountDownLatch(1);
        // The listeners are registered before connect so no event that comes at once is missed.
        socket.on(Socket.EVENT_CONNECT, args -> connected.countDown());
        socket.on("message", args -> inbox.add(args[0]));
        socket.connect();
        // Fails the test when no connect event comes within 10 s.
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        return socket;
    }
}
