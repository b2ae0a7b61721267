package com.evvolio.mobiledealerconnect.common.network.cookie;

import c.l;
import c.m;
import c.t;

import com.evvolio.mobiledealerconnect.common.application.MDCApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class AppCookieJar implements m {
    @Override
    public void a(t httpUrl, List<l> list) {
        // Cookies received from the HTTP client are copied into the shared application cookie
        // store, so both HTTP stacks see the same session.
        for (l c : list) {
            BasicClientCookie str = new BasicClientCookie(c.a(), c.b());
            str.setDomain(c.d());
            // c.c() is treated as an epoch-millisecond expiry time.
            str.setExpiryDate(new Date(c.c()));
            str.setPath(c.e());
            MDCApplication.getCookieStore().addCookie(str);
        }
    }

    @Override
    public List<l> a(t httpUrl) {
        List<l> cookies = new ArrayList<l>();
        List<Cookie> c = MDCApplication.getCookieStore().getCookies();
        for (Cookie cook : c) {
            l.a_2 cook1 = new l.a_2().a(cook.getName())
                    .b(cook.getValue())
                    .c(cook.getDomain().startsWith(".") ? cook.getDomain().substring(1) : cook.getDomain());
            // The expiry and path are set only when present; otherwise the builder's defaults
            // apply.
            if(cook.getExpiryDate() != null) {
                cook1.a(cook.getExpiryDate().getTime());
            }
            if(cook.getPath() != null) {
                cook1.d(cook.getPath());
            }
            cookies.add(cook1.a());
        }
        return cookies;
    }
}
