// Stands for an obfuscated event emitter (a.a.c.a_2), handed on to socket.io-client's Emitter.
package a.a.c;

import io.socket.emitter.Emitter;

public class a_2 {
    /** Emitter.Listener: a(args) is its call(args). */
    public interface a_3 extends Emitter.Listener {
        void a(Object... args);

        @Override
        default void call(Object... args) {
            a(args);
        }
    }
}
