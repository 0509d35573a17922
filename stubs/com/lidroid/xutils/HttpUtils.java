// Stand-in for the xUtils 2 HTTP client: sends real requests with HttpURLConnection on a background
// executor and reports to a RequestCallBack<String> (onStart on the caller's thread when that is the main one,
// everything else on the main looper).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** GET bodies by method + URL + headers: {storedAtMillis, body}. */
    private final Map<String, Object[]> cache = new ConcurrentHashMap<String, Object[]>();
    private volatile int connTimeout;
    private volatile int soTimeout;
    /** How long a successful GET is answered again from the cache; 0 means no caching. */
    private volatile long cacheExpiry;

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    public HttpUtils configSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
        this.cacheExpiry = expiryMillis;
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Callbacks are typed to String only, and nothing is returned. xUtils 2 is generic in the
     * callback type and returns an HttpHandler that can cancel the request. A request sent here
     * cannot be stopped, and onCancelled is never called.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // Sent from a thread of the app's own (xUtils allows it), onStart is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onStart();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        final List<String[]> headers = params == null
                ? new ArrayList<String[]>() : new ArrayList<String[]>(params.getHeaders());
        final String cacheKey = method + " " + url + " " + headerText(headers);
        if (method == HttpRequest.HttpMethod.GET) {
            Object[] hit = cache.get(cacheKey);
            long expiry = cacheExpiry;
            if (hit != null && expiry > 0 && System.currentTimeMillis() - (Long) hit[0] < expiry) {
                final String body = (String) hit[1];
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<String>(body));
                    }
                });
                return;
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                perform(method, url, params, headers, cacheKey, callBack);
            }
        });
    }

    private void perform(HttpRequest.HttpMethod method, String url, RequestParams params, List<String[]> headers,
                         String cacheKey, final RequestCallBack<String> callBack) {
        HttpURLConnection conn = null;
        try {
            // As xUtils' URI builder does, text outside ASCII in the URL (e.g. a Chinese name) goes out as UTF-8 %XX.
            conn = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(soTimeout);
            conn.setUseCaches(false);
            conn.setRequestMethod(method.name());
            boolean hasContentType = false;
            for (String[] h : headers) {
                conn.addRequestProperty(h[0], h[1]);
                if ("Content-Type".equalsIgnoreCase(h[0])) {
                    hasContentType = true;
                }
            }
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] body = null;
                HttpEntity entity = params == null ? null : params.getBodyEntity();
                if (entity != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    entity.writeTo(bytes);
                    body = bytes.toByteArray();
                    Header type = entity.getContentType();
                    if (!hasContentType && type != null) {
                        conn.setRequestProperty("Content-Type", type.getValue());
                    }
                } else if (params != null && !params.getBodyParams().isEmpty()) {
                    StringBuilder form = new StringBuilder();
                    for (String[] p : params.getBodyParams()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                                .append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
                    }
                    body = form.toString().getBytes("UTF-8");
                    if (!hasContentType) {
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    }
                }
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
            }
            final int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] raw = readAll(in);
            final String text = new String(raw, charsetOf(conn.getContentType()));
            final long length = raw.length;
            // onLoading is posted once, after the whole body has been read, with total and current
            // both equal to its byte length. For example, a 1200-byte reply gives onLoading(1200,
            // 1200, false). xUtils 2 reports onLoading repeatedly while the response is still
            // being read.
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(length, length, false);
                }
            });
            if (status >= 200 && status < 300) {
                if (method == HttpRequest.HttpMethod.GET && cacheExpiry > 0) {
                    cache.put(cacheKey, new Object[]{System.currentTimeMillis(), text});
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<String>(text));
                    }
                });
            } else {
                final HttpException error = new HttpException(status, conn.getResponseMessage());
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(error, text);
                    }
                });
            }
        } catch (final Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // fall back to UTF-8
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static String headerText(List<String[]> headers) {
        StringBuilder sb = new StringBuilder();
        for (String[] h : headers) {
            sb.append(h[0]).append(':').append(h[1]).append('\n');
        }
        return sb.toString();
    }
}
