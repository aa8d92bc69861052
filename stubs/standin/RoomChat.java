/*
 * Stand-in for the room chat at https://socket.server.example/room_chat (socket.io, namespace /room_chat). A client
 * joins the room named by its handshake query (room=..&uid=..); its "joined" goes to the room as a "message"
 * {type, msg, headimg}, a "message" it emits goes to the others in its room, and score reports come as "score".
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.BindException;

final class RoomChat {
    private static SocketIONamespace chat;

    private RoomChat() {
    }

    static void start(String ip, int port) throws Exception {
        for (int tries = 0; ; tries++) {
            Configuration config = new Configuration();
            config.setHostname(ip);
            config.setPort(port);
            config.setKeyStoreFormat("PKCS12");
            config.setKeyStore(new FileInputStream(new File(StandIn.dir(), "server.p12")));
            config.setKeyStorePassword(StandIn.PASSWORD);
            SocketIOServer server = new SocketIOServer(config);
            SocketIONamespace ns = server.addNamespace("/room_chat");
            ns.addConnectListener(client -> {
                String room = client.getHandshakeData().getSingleUrlParam("room");
                if (room != null) client.joinRoom(room);
            });
            ns.addEventListener("joined", Object.class, (client, data, ack) -> {
                String room = client.getHandshakeData().getSingleUrlParam("room");
                JSONObject who;
                synchronized (StandIn.LOCK) {
                    who = Game.profile(String.valueOf(client.getHandshakeData().getSingleUrlParam("uid")));
                }
                send(room, new JSONObject(true).fluentPut("type", "joined")
                        .fluentPut("msg", who.getString("nick_name") + " 进入了房间").fluentPut("headimg", who.getString("headimg")));
            });
            ns.addEventListener("message", Object.class, (client, data, ack) -> {
                String room = client.getHandshakeData().getSingleUrlParam("room");
                if (room != null) ns.getRoomOperations(room).sendEvent("message", client, data);
            });
            try {
                server.start();
                chat = ns;
                return;
            } catch (Exception e) {
                server.stop();
                if (!(e instanceof BindException) || tries > 3000) throw e;
                if (tries == 0) System.err.println("stand-in: " + ip + ":" + port + " is busy, waiting for it");
                Thread.sleep(200);
            }
        }
    }

    static void send(String room, JSONObject message) {
        if (chat != null && room != null) chat.getRoomOperations(room).sendEvent("message", message);
    }
}
