/*
 * Bridges OkHttp's cookie handling to the app-wide Apache cookie store from
 * MDCApplication.getCookieStore(). Cookies received on OkHttp responses are copied into that
 * store, and cookies in that store are sent on OkHttp requests. saveFromResponse converts each
 * received cookie into a BasicClientCookie. loadForRequest converts every stored cookie back and
 * keeps only those that match the request URL and have not expired.
 */
package com.evvolio.mobiledealerconnect.common.network.cookie;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import com.evvolio.mobiledealerconnect.common.application.MDCApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class AppCookieJar implements CookieJar {
    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<okhttp3.Cookie> list) {
        for (okhttp3.Cookie c : list) {
            // Name, value, domain, expiry and path are copied; other OkHttp attributes such as
            // secure and httpOnly are not carried over.
            BasicClientCookie str = new BasicClientCookie(c.name(), c.value());
            str.setDomain(c.domain());
            // c.expiresAt() is treated as an epoch-millisecond expiry time.
            str.setExpiryDate(new Date(c.expiresAt()));
            str.setPath(c.path());
            MDCApplication.getCookieStore().addCookie(str);
        }
    }

    @Override
    public List<okhttp3.Cookie> loadForRequest(HttpUrl httpUrl) {
        List<okhttp3.Cookie> cookies = new ArrayList<okhttp3.Cookie>();
        List<Cookie> c = MDCApplication.getCookieStore().getCookies();
        for (Cookie cook : c) {
            okhttp3.Cookie.Builder cook1 = new okhttp3.Cookie.Builder().name(cook.getName())
                    .value(cook.getValue())
                    .domain(cook.getDomain().startsWith(".") ? cook.getDomain().substring(1) : cook.getDomain());
            if(cook.getExpiryDate() != null) {
                cook1.expiresAt(cook.getExpiryDate().getTime());
            }
            if(cook.getPath() != null) {
                cook1.path(cook.getPath());
            }
            okhttp3.Cookie built = cook1.build();
            // matches() checks the request's host and path against the built cookie, and isExpired
            // compares the Apache cookie's own expiry with the current time. A cookie with no
            // expiry date is therefore never dropped here.
            if (built.matches(httpUrl) && !cook.isExpired(new Date())) {
                cookies.add(built);
            }
        }
        return cookies;
    }
}
