/*
 * Serves bitmaps from an in-memory LRU cache, or decodes them on a fixed pool of worker threads.
 * loadImage tags the view with the path and answers a cache hit at once; otherwise it queues a
 * decode that caches the bitmap and posts it to the main thread. The queue's offer sets the order
 * in which waiting decodes run.
 */
package com.eltator.gamesdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images off the main thread into ImageViews, keeping recent ones in memory. With LIFO the
 * newest request is loaded first. A view that was given another path meanwhile is left alone.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;
    /**
     * Sized in bytes through sizeOf, so the cap is 4 MiB of pixel data; one 512×512 ARGB_8888
     * bitmap (512·512·4 = 1 MiB) takes a quarter of it.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor;

    private ImageLoader(int threadCount, final Type type) {
        // Core and maximum are both threadCount, so the pool never grows and tasks wait in the
        // deque while all threads are busy. With one thread under LIFO, if loads B and C are
        // queued while A runs, the deque is [C, B], so C runs before B.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable task) {
                return type == Type.LIFO ? offerFirst(task) : offerLast(task);
            }
        });
    }

    /**
     * Only the first call's threadCount and type take effect; arguments to later calls are
     * ignored.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    /**
     * path is a URL when isFromNet, else a file's path.
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        // Tagging comes first, even on a cache hit, so a decode still pending for this view's
        // earlier path will not overwrite the image.
        imageView.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    if (isFromNet) {
                        try (InputStream in = new URL(path).openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                } catch (Exception e) {
                    // A failed read or decode leaves the view unchanged and caches nothing.
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                // Cached even when the view has since moved on to another path, so a later request
                // for this path is a hit.
                cache.put(path, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared with the tag at delivery time, so only the view's latest path
                        // is drawn.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
