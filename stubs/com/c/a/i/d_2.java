// Stands for an obfuscated HTTP library's response wrapper (com.c.a.i.d_2); a() is the body.
package com.c.a.i;

public class d_2<T> {
    private final T body;

    public d_2(T body) {
        this.body = body;
    }

    public T a() {
        return body;
    }
}
