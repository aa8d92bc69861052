// Stands for an obfuscated HTTP library's download request (com.c.a.a_2): a file download over
// OkHttp into <external storage>/download/, the callback run on the main thread.
package com.c.a;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.c.a.c.c_2;
import com.c.a.i.d_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 {
    private static final OkHttpClient client = new OkHttpClient();
    private final String url;

    private a_2(String url) {
        this.url = url;
    }

    /** A GET of url. */
    public static a_2 a(String url) {
        return new a_2(url);
    }

    /** Runs the download; the file is named after the URL's last path segment. */
    public void a(final c_2 callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("download", url, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.w("download", url + ": HTTP " + response.code());
                    response.close();
                    return;
                }
                final File file = target(response.request().url());
                final long total = response.body().contentLength();
                long done = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final long current = done;
                        main.post(() -> callback.a(new com.c.a.i.c_2(current, total)));
                    }
                }
                main.post(() -> callback.a(new d_2<>(file)));
            }
        });
    }

    private static File target(HttpUrl url) {
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        dir.mkdirs();
        List<String> segments = url.pathSegments();
        String name = segments.get(segments.size() - 1);
        return new File(dir, name.isEmpty() ? "download" : name);
    }
}
