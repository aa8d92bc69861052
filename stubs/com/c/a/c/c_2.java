// Stands for an obfuscated HTTP library's file-download callback (com.c.a.c.c_2), called on the
// main thread: a(d_2<File>) with the saved file, a(c_2) with the progress.
package com.c.a.c;

import java.io.File;

public abstract class c_2 {
    public abstract void a(com.c.a.i.d_2<File> response);

    public void a(com.c.a.i.c_2 progress) {
    }
}
