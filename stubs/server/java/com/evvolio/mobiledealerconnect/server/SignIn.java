package com.evvolio.mobiledealerconnect.server;

import com.evvolio.mobiledealerconnect.server.DealerServer.Request;
import com.evvolio.mobiledealerconnect.server.DealerServer.Response;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the portal's sign-in (DPLogin, pkmslogout) and for the signed-in user's records (single-profile,
 * currentuser/profile, tokens), from data/users.xml. A plain sign-in: a known user with the right password, or
 * with the token that profile switching handed over, is signed in; anything else gets the portal's error answer.
 */
class SignIn {

    static final String FAILED = "<response><status><error_code>-1</error_code>"
            + "<error_description>authentication failed</error_description>"
            + "<error_message>Invalid user ID or password</error_message></status></response>";

    private final Element users = DealerServer.xml("users.xml").getDocumentElement();
    /** The user signed in now, or null. */
    volatile String user;
    /** The user that profile switching handed over, whose token may sign in next. */
    private volatile String handedOver;

    SignIn(DealerServer server) {
        server.route("/DPLogin/Login.do", this::login);
        server.route("/pkmslogout", request -> {
            user = null;
            return new Response(200, "text/html", "<html><body>Logged out</body></html>".getBytes());
        });
        server.route("/dp6/dealerweb/rest/single-profile", this::profile);
        server.route("/dp6/um/secure/currentuser/profile", request -> user == null ? Response.status(401)
                : Response.xml("<entry><content><profile>" + inner(child(find(user), "extended")) + "</profile></content></entry>"));
        server.route("/dp6/dealerweb/rest/tokens", request -> user == null ? Response.status(401)
                : tokens(find(user), request.param("application")));
    }

    private Response login(Request request) {
        Element found = find(request.param("userID"));
        if ("profile_switching".equals(request.param("task"))) {
            if (user == null || !related(find(user), request.param("associatedUserID"))) {
                return Response.xml(FAILED);
            }
            handedOver = request.param("associatedUserID");
            return tokens(find(handedOver), "dealerportal");
        }
        if ("true".equals(request.param("getToken"))) {
            return found == null || !found.getAttribute("id").equals(user) ? Response.xml(FAILED) : tokens(found, "dealerportal");
        }
        boolean known = found != null && ("true".equals(request.param("authWithToken"))
                ? found.getAttribute("id").equals(handedOver) && token(found).equals(request.param("token"))
                : found.getAttribute("password").equals(request.param("password")));
        if (!known) {
            return Response.xml(FAILED);
        }
        user = found.getAttribute("id");
        handedOver = null;
        return Response.xml("<response><status><error_code>0</error_code></status></response>");
    }

    private Response profile(Request request) {
        if (user == null) {
            return Response.status(401);
        }
        Element profile = child(find(user), "profile");
        return Response.xml("<response><status><error_code>0</error_code><api_version>1.2</api_version></status><data>"
                + "<profiles current=\"" + child(profile, "profile_id").getTextContent() + "\">"
                + DealerServer.text(profile) + "</profiles></data></response>");
    }

    private Response tokens(Element found, String application) {
        NodeList all = found.getElementsByTagName("tokens");
        for (int i = 0; i < all.getLength(); i++) {
            if (((Element) all.item(i)).getAttribute("app").equals(application)) {
                return Response.xml("<response><status><error_code>0</error_code></status><data>"
                        + DealerServer.text(all.item(i)) + "</data></response>");
            }
        }
        return Response.xml("<response><status><error_code>-1</error_code>"
                + "<error_message>Unknown application</error_message></status></response>");
    }

    private static String token(Element found) {
        NodeList all = found.getElementsByTagName("tokens");
        for (int i = 0; i < all.getLength(); i++) {
            if (((Element) all.item(i)).getAttribute("app").equals("dealerportal")) {
                return all.item(i).getTextContent().trim();
            }
        }
        return "";
    }

    private static boolean related(Element found, String userId) {
        NodeList related = found.getElementsByTagName("relatedProfile");
        for (int i = 0; i < related.getLength(); i++) {
            if (child((Element) related.item(i), "user_id").getTextContent().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private Element find(String userId) {
        NodeList all = users.getElementsByTagName("user");
        for (int i = 0; i < all.getLength(); i++) {
            if (((Element) all.item(i)).getAttribute("id").equalsIgnoreCase(String.valueOf(userId))) {
                return (Element) all.item(i);
            }
        }
        return null;
    }

    static Element child(Element parent, String name) {
        return (Element) parent.getElementsByTagName(name).item(0);
    }

    private static String inner(Element element) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < element.getChildNodes().getLength(); i++) {
            out.append(DealerServer.text(element.getChildNodes().item(i)));
        }
        return out.toString();
    }
}
