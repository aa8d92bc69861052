// Stands for an obfuscated HTTP library's download progress (com.c.a.i.c_2).
package com.c.a.i;

public class c_2 {
    public final long current, total;

    public c_2(long current, long total) {
        this.current = current;
        this.total = total;
    }
}
