// Stands for the app base library's (com.appbox) cookie store: cookies the servers set
// (seen by AppBoxInterceptor) are sent back in the Cookie header.
package com.appbox.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class CookieHelper {
    private static final Map<String, String> cookies = new LinkedHashMap<>();

    /** "name=value; name2=value2", or "" when none was set. */
    public static synchronized String getCookie() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> c : cookies.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "; ").append(c.getKey()).append('=').append(c.getValue());
        }
        return sb.toString();
    }

    /** Keeps the name=value part of one Set-Cookie header. */
    public static synchronized void save(String setCookie) {
        String pair = setCookie.split(";", 2)[0];
        int eq = pair.indexOf('=');
        if (eq > 0) {
            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
    }
}
