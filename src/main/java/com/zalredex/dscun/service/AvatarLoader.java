/*
 * Resolves user ids to avatar image URLs and shows them with Picasso. An in-memory LruCache,
 * filled from a local database at startup, answers lookups first, and a network request covers a
 * miss. start() must run before anything else: it submits the database open and cache load to a
 * shared cached pool, and later calls block in waitStart() until that task is done. New or changed
 * URLs go into the cache at once and are written to the database on the pool, off the caller's
 * thread.
 */
package com.zalredex.dscun.service;

import android.content.Context;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalredex.dscun.R;
import com.zalredex.dscun.db.AvatarDB;
import com.zalredex.dscun.util.ExVolleyRequest;
import com.zalredex.dscun.util.GlobalVar;
import com.zalredex.dscun.util.HttpUtil;
import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class AvatarLoader {
    private static final String TAG = "AvatarLoader";

    private static final int CACHE_SIZE = 4*1024;   // 4K

    /**
     * Runs the startup task, the database writes and clean(), so none of them block the thread
     * that calls in.
     */
    private static ExecutorService mThreadPool = Executors.newCachedThreadPool();

    private static LruCache<Long, String> mCache;
    private static AvatarDB mDB;
    /**
     * Null until start() is called; waitStart() calls get() on it, so start() must come before any
     * load, update or clean.
     */
    private static Future<?> mStart;

    /**
     * Opens the database and fills the cache on a pool thread; load, update and clean wait until
     * that task has finished.
     */
    public static void start() {
        mStart = mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                mDB = new AvatarDB(GlobalVar.getAppContext());
                mDB.open();
                mCache = mDB.get(CACHE_SIZE);
            }
        });
    }

    public static void load(final Long id, final Context context, final ImageView imageView) {
        waitStart();
        // Keys are boxed Longs; update() passes a primitive long that autoboxes to an equal Long,
        // so both methods hit the same entries.
        String avatar = mCache.get(id);
        if (avatar != null) {
            Picasso.with(context).load(avatar).placeholder(R.drawable.avatar_place_holder).into(imageView);
        } else {
            // request
            final ExVolleyRequest request = new ExVolleyRequest(
                    Request.Method.GET,
                    HttpUtil.AVATAR + "/" + id,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A reply without a "data" object changes nothing.
                            JSONObject data = response.optJSONObject("data");
                            if (data == null) return;
                            final String avatar = data.optString("avatar");

                            Picasso.with(context).load(avatar).placeholder(R.drawable.avatar_place_holder).into(imageView);

                            // The cache is filled before the database write is queued, so the next
                            // load of this id is answered from memory even if the write has not
                            // finished.
                            mCache.put(id, avatar);
                            mThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    mDB.set(id, avatar);
                                }
                            });
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            );
            HttpUtil.sendJsonRequest(request, context);
        }
    }

    public static void update(final long id, final String avatar) {
        waitStart();
        String cached = mCache.get(id);
        // Only an id that is already cached and whose URL actually changed is touched; an uncached
        // id or an unchanged URL leaves both cache and database as they were.
        if(cached != null && !cached.equals(avatar)) {
            mCache.remove(id);
            mCache.put(id, avatar);
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    mDB.set(id, avatar);
                }
            });
        }
    }

    public static void clean() {
        // Both the wait for startup and the delete run on the pool, so clean() returns at once
        // even while startup is still loading.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                waitStart();
                mDB.clean();
            }
        });
    }

    /** Waits for the task of start(), so the cache and database it sets are there and seen here. */
    private static void waitStart() {
        try {
            mStart.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
