/*
 * Stores cookies in SharedPreferences, keyed by host, each entry a string set of serialized
 * cookies. add merges the stored cookies with the new ones by name, domain and path, letting the
 * new one win, and writes back only those not yet expired. get parses the stored cookies and
 * filters them by expiry and by whether they match the URL. Both are synchronized, so two
 * concurrent adds cannot lose each other's read-modify-write.
 */
package net.evnotro.xmzj.http.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies per host in SharedPreferences, so that they outlive the process; expired ones are
 * dropped.
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "cookie_prefs";
    private final SharedPreferences mPreferences;

    public PersistentCookieStore(Context context) {
        mPreferences = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> kept = new LinkedHashMap<>();
        for (Cookie cookie : read(url)) {
            kept.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
        }
        for (Cookie cookie : cookies) {
            kept.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
        }
        Set<String> values = new HashSet<>();
        for (Cookie cookie : kept.values()) {
            // A replacement that already has a past expiry is not written, so a cookie sent with
            // an expiry in the past drops out of the store.
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                values.add(cookie.toString());
            }
        }
        // A new set is stored rather than the one returned by getStringSet, which must not be
        // modified; apply commits asynchronously, though later reads see the change at once.
        mPreferences.edit().putStringSet(url.host(), values).apply();
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : read(url)) {
            // matches checks the cookie's domain, path and secure flag against this URL.
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private List<Cookie> read(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String value : mPreferences.getStringSet(url.host(), new HashSet<>())) {
            // Unparseable strings come back as null and are skipped.
            Cookie cookie = Cookie.parse(url, value);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
