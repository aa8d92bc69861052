// Stands for an obfuscated socket.io client factory (a.a.b.b_2), handed on to socket.io-client's IO.
package a.a.b;

import java.net.URISyntaxException;

import io.socket.client.IO;

public class b_2 {
    /** IO.socket(url, options) */
    public static e a(String url, a_2 options) throws URISyntaxException {
        IO.Options o = new IO.Options();
        o.transports = options.k;
        o.query = options.o;
        return new e(IO.socket(url, o));
    }

    /** Connection options: k the transports, o the query. */
    public static class a_2 {
        public String[] k;
        public String o;
    }
}
