/*
 * Performs HTTP GETs: stringGet runs each request on a new thread, reads a 2xx body as UTF-8 text,
 * and then hands the listener either the body or a VolleyError. A null errorMsg marks success. Any
 * other status gives "HTTP <code>", and an IOException gives its toString. The listener is reached
 * through ThreadUtils.runOnMainThread, so it is never called on the request thread.
 */
package com.elvatix.library.network;

import com.elvatix.library.network.volley.VolleyError;
import com.elvatix.library.util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One shared instance with no state; every call starts its own thread.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * GET on a background thread; the listener is called on the main thread.
     */
    public void stringGet(final String url, final ResponseListener<String> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                // Assigned on every path before use; null means the body is valid.
                String errorMsg;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        int code = conn.getResponseCode();
                        // For example, 204 reads an empty body, while 404 gives "HTTP 404" and the
                        // body is not read.
                        if (code >= 200 && code < 300) {
                            body = read(conn.getInputStream());
                            errorMsg = null;
                        } else {
                            errorMsg = "HTTP " + code;
                        }
                    } finally {
                        // Disconnects even when reading the body throws.
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    errorMsg = e.toString();
                }
                // Final copies let the main-thread runnable read the outcome.
                final String response = body;
                final String message = errorMsg;
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            listener.onResponse(response);
                        } else {
                            listener.onError(new VolleyError(message));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Collects the stream in 4096-byte chunks until read returns -1, and closes it even on
     * failure.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decodes the whole buffer at once, so a multi-byte character split across two chunks
            // still comes out whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
