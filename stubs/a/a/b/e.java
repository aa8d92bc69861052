// Stands for an obfuscated socket.io socket (a.a.b.e), handed on to socket.io-client's Socket.
package a.a.b;

import a.a.c.a_2;
import io.socket.client.Socket;

public class e {
    private final Socket socket;

    e(Socket socket) {
        this.socket = socket;
    }

    /** on */
    public e a(String event, a_2.a_3 listener) {
        socket.on(event, listener);
        return this;
    }

    /** emit */
    public e a(String event, Object... args) {
        socket.emit(event, args);
        return this;
    }

    /** connect */
    public e b() {
        socket.connect();
        return this;
    }

    /** off */
    public e c(String event, a_2.a_3 listener) {
        socket.off(event, listener);
        return this;
    }

    /** disconnect */
    public e d() {
        socket.disconnect();
        return this;
    }
}
