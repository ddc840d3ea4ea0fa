package com.view.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads images from URLs through OkHttp on background threads and keeps the decoded bitmaps in a
 * memory cache.
 * <p>
 * When the system property {@code explorer.server} is set (e.g. {@code http://127.0.0.1:8765/}),
 * image URLs are fetched from that server instead of their own host: same path and query, the
 * server's scheme, host and port.
 */
public class ImageManager {

    private static final String SERVER_PROPERTY = "explorer.server";

    private static final ImageManager INSTANCE = new ImageManager();

    private OkHttpClient client;
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The request each view shows last; a result for an earlier request of the view is dropped.
     */
    private final Map<ImageView, String> viewRequests = Collections.synchronizedMap(new WeakHashMap<>());

    private ImageManager() {
        int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        AtomicInteger count = new AtomicInteger(1);
        executor = Executors.newFixedThreadPool(3, runnable -> {
            Thread thread = new Thread(runnable, "image-loader-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    /**
     * The client used for image requests is built from this builder.
     */
    public synchronized void setOkHttpBuilder(OkHttpClient.Builder builder) {
        client = builder.build();
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * The URL an image is fetched from: with {@code explorer.server} set, an http(s) URL moved to
     * that server; otherwise the URL itself.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl base = HttpUrl.parse(server);
        if (target == null || base == null) {
            return url;
        }
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    /**
     * Fetches and decodes the image on the calling thread, scaled down towards width x height
     * when those are positive. Null when the URL is empty or the image cannot be loaded.
     */
    public Bitmap loadBitmap(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String key = cacheKey(url, width, height);
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap;
        try {
            bitmap = decode(fetch(url), width, height);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Loads the image in the background into the memory cache.
     */
    public void preload(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(() -> loadBitmap(url, width, height));
    }

    /**
     * Shows the image in the view: at once when cached, else the placeholder (or nothing) until
     * the background load ends. Call on the main thread.
     *
     * @param placeholder shown while loading and when loading fails; null shows nothing
     */
    public void display(ImageView view, String url, int width, int height, Drawable placeholder, OnLoadedListener listener) {
        if (TextUtils.isEmpty(url)) {
            viewRequests.remove(view);
            view.setImageDrawable(placeholder);
            return;
        }
        String key = cacheKey(url, width, height);
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            viewRequests.remove(view);
            listener.onLoaded(cached);
            return;
        }
        viewRequests.put(view, key);
        view.setImageDrawable(placeholder);
        executor.execute(() -> {
            Bitmap bitmap = loadBitmap(url, width, height);
            mainHandler.post(() -> {
                if (!key.equals(viewRequests.get(view))) {
                    return;
                }
                viewRequests.remove(view);
                if (bitmap != null) {
                    listener.onLoaded(bitmap);
                }
            });
        });
    }

    /**
     * Forgets any load still pending for the view, so its result is not shown.
     */
    public void cancel(ImageView view) {
        viewRequests.remove(view);
    }

    private byte[] fetch(String url) throws IOException {
        Request request = new Request.Builder().url(resolveUrl(url)).build();
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return body.bytes();
        }
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static String cacheKey(String url, int width, int height) {
        return url + "#" + width + "x" + height;
    }

    public interface OnLoadedListener {
        void onLoaded(Bitmap bitmap);
    }
}
