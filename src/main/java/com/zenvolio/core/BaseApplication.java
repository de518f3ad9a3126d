/*
 * Holds process-wide state. onCreate stores the instance and opens the database session and the
 * Volley request queue, which the static getters then hand out. The signed-in session lives in the
 * "session" SharedPreferences. Roles are also cached in a static list that is filled lazily from
 * JSON, replaced by saveSession and dropped by clearSession. Subclasses supply the logout, screen
 * and background-service hooks.
 */
package com.zenvolio.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.reflect.TypeToken;
import com.zenvolio.core.database.dao.DaoMaster;
import com.zenvolio.core.database.dao.DaoSession;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.MyGsonUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {

    /** Set by the world interest to show content across interests. */
    public static boolean CROSS_WORLD = false;
    public static boolean isJoinWorld = false;

    /**
     * Set in onCreate; every preference-reading getter goes through it, so calling them earlier
     * throws.
     */
    private static BaseApplication context;
    private static DaoSession daoSession;
    private static RequestQueue requestQueue;
    /**
     * A null value means the next getRoles reads the list from preferences.
     */
    private static List<UserRole> roles;

    protected Class clazz;

    static {
        // Image views keep their own tags (sizes of image grids), so Glide keeps its request under an id.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Dropped so the first getRoles reads whatever the preferences hold now.
        roles = null;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "zenvolio-db", null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        // Each request on this queue passes through ServerRewriter before connecting, so the
        // system property can redirect all traffic.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack(new ServerRewriter(), null)));
        // start launches the queue's worker threads; until then, added requests don't run.
        requestQueue.start();
    }

    /**
     * The system property zenvolio.server points every request at one server, keeping the path.
     */
    public static class ServerRewriter implements HurlStack.UrlRewriter {
        @Override
        public String rewriteUrl(String originalUrl) {
            String server = System.getProperty("zenvolio.server");
            if (server == null || server.length() == 0) {
                return originalUrl;
            }
            URI uri = URI.create(originalUrl);
            // The raw path and query keep their percent-encoding, so the rewritten address is
            // encoded just like the original.
            String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                rest += "?" + uri.getRawQuery();
            }
            // Trailing slashes are stripped so the path's leading slash isn't doubled: a server
            // ending in "/" plus path "/v1/list" gets one slash between them. The original scheme,
            // host, port and fragment are dropped.
            return server.replaceAll("/+$", "") + rest;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    private static SharedPreferences getSession() {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** Stores the signed-in account: its token, user id and its roles, one per interest. */
    public static void saveSession(String token, long userId, List<UserRole> userRoles) {
        // commit writes synchronously, so the values are stored before this returns; the cache
        // then becomes the same list that was saved.
        getSession().edit().putString("token", token).putLong("user_id", userId)
                .putString("roles", MyGsonUtils.toJson(userRoles)).commit();
        roles = userRoles;
    }

    /** The server marks a guest's session: its token stays the guest's until another is stored. */
    public static void saveSession(String token, long userId, List<UserRole> userRoles, boolean guest) {
        saveSession(token, userId, userRoles);
        // Runs after the three-argument save. A non-guest save writes null, which removes any
        // earlier guest token.
        getSession().edit().putString("guest_token", guest ? token : null).commit();
    }

    public static String getGuestToken() {
        return getSession().getString("guest_token", null);
    }

    public static void clearSession() {
        // Removes token, user id, roles and guest token alike.
        getSession().edit().clear().commit();
        roles = null;
    }

    public static String getAccessToken() {
        return getSession().getString("token", null);
    }

    public static Long getUserId_2() {
        // Returns null, not 0, when no user id was ever saved, so callers can tell "none stored"
        // from id 0.
        return getSession().contains("user_id") ? getSession().getLong("user_id", 0) : null;
    }

    private static List<UserRole> getRoles() {
        if (roles == null) {
            String json = getSession().getString("roles", null);
            // With nothing stored the cache becomes an empty list, so lookups return null rather
            // than failing. The TypeToken subclass carries List<UserRole> past erasure so Gson
            // builds UserRole elements.
            roles = json == null ? new ArrayList<UserRole>()
                    : MyGsonUtils.<List<UserRole>>fromJson(json, new TypeToken<List<UserRole>>() {}.getType());
        }
        return roles;
    }

    public static UserRole getRoleByInterestId(long iid) {
        for (UserRole role : getRoles()) {
            // The first role with a matching interest id wins; any later duplicates are ignored.
            if (role.getInterestId() == iid) {
                return role;
            }
        }
        return null;
    }

    public static UserRole getCurrentUserRole(long iid) {
        return getRoleByInterestId(iid);
    }

    public static long getRoleIdByInterestId(long iid) {
        UserRole role = getRoleByInterestId(iid);
        // 0 stands for "no role for that interest".
        return role == null ? 0 : role.getId();
    }

    /** The interest this app is bound to: the company interest id from the resources. */
    public static long getCurrentIid() {
        // Throws NumberFormatException if the resource isn't a whole number.
        return Long.parseLong(context.getString(R.string.company_interest_id));
    }

    public Class getClazz() {
        return clazz;
    }

    public abstract void logout(Context context, boolean isVisitor);

    public abstract Intent getRescueTaskIntent(Context context, long clubId);

    public abstract void startRunActivity(Context context);

    public abstract void startBackgroundService(String mCurrentUrl, int mCurrentPosition);

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void stopBackgroundService() {
    }
}
