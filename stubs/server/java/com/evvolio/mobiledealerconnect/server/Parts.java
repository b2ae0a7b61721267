package com.evvolio.mobiledealerconnect.server;

import static com.evvolio.mobiledealerconnect.server.DealerServer.string;

import com.evvolio.mobiledealerconnect.server.DealerServer.Request;
import com.evvolio.mobiledealerconnect.server.DealerServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the parts services: track & trace (track-and-trace) and dealer parts support
 * (BackorderInformation, DashboardField, Incident).
 * <p>
 * Track & trace answers the signed-in dealer's search with the shipments of the PSO asked, from
 * data/track-and-trace.xml (none for an unknown PSO). Dealer parts support holds the incidents of
 * data/dps-incidents.json, each with its dealer's SAP code: the list gives the dealer's incidents that match the
 * filters sent (status, incident, part, PSO and order number, creation day range); accepting a freight quote sets
 * the dealer's agreement to the direct-ship fees; a new incident gets the next number and joins the list.
 */
class Parts {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String TIME_ZERO = "0001-01-01T00:00:00";
    /** The incident field each DashboardField column sets. */
    private static final String[] COLUMNS = {null, null, "dealer_agrees_to_direct_ship_fees"};

    private final DealerServer server;
    private final Element shipments = DealerServer.xml("track-and-trace.xml").getDocumentElement();
    private final List<JsonObject> incidents = new ArrayList<>();

    Parts(DealerServer server) {
        this.server = server;
        for (JsonElement incident : DealerServer.json("dps-incidents.json").getAsJsonArray()) {
            incidents.add(incident.getAsJsonObject());
        }
        server.route("/dp6/dealerweb/rest/track-and-trace", this::track);
        server.route("/rest/api/BackorderInformation", this::incidents);
        server.route("/rest/api/DashboardField", this::acceptQuote);
        server.route("/rest/api/Incident", this::createIncident);
    }

    private Response track(Request request) {
        if (server.user() == null) {
            return Response.status(401);
        }
        StringBuilder found = new StringBuilder();
        NodeList all = shipments.getElementsByTagName("item");
        for (int i = 0; i < all.getLength(); i++) {
            Element item = (Element) all.item(i);
            if (SignIn.child(item, "pso").getTextContent().equals(request.param("psonumber"))) {
                found.append(DealerServer.text(item));
            }
        }
        return Response.xml("<response><status><error_code>0</error_code></status><data><items>" + found
                + "</items></data></response>");
    }

    private synchronized Response incidents(Request request) {
        JsonObject filter = request.json();
        JsonArray found = new JsonArray();
        for (JsonObject incident : incidents) {
            if (matches(incident, filter)) {
                found.add(incident);
            }
        }
        JsonObject answer = status("success", "200");
        answer.add("data", found);
        return Response.json(answer);
    }

    private static boolean matches(JsonObject incident, JsonObject filter) {
        if (!string(filter, "sap_dealer_code").equals(string(incident, "sap_dealer_code"))) {
            return false;
        }
        for (String field : new String[] {"incident_number", "part_number", "pso", "dealer_order_number"}) {
            String wanted = string(filter, field).trim();
            if (!wanted.isEmpty() && !wanted.equalsIgnoreCase(string(incident, field))) {
                return false;
            }
        }
        if (filter.has("status_of_incident") && filter.get("status_of_incident").isJsonArray()) {
            boolean any = false;
            for (JsonElement status : filter.getAsJsonArray("status_of_incident")) {
                any |= status.getAsInt() == -1 || status.getAsString().equals(string(incident, "status"));
            }
            if (!any) {
                return false;
            }
        }
        String day = string(incident, "date_create").substring(0, 10);
        String from = string(filter, "start_date");
        String to = string(filter, "end_date");
        return (from.isEmpty() || day.compareTo(from.substring(0, 10)) >= 0)
                && (to.isEmpty() || day.compareTo(to.substring(0, 10)) <= 0);
    }

    private synchronized Response acceptQuote(Request request) {
        JsonObject change = request.json();
        int column = change.get("column").getAsInt();
        if (column < 0 || column >= COLUMNS.length || COLUMNS[column] == null) {
            return Response.json(status("Unknown column " + column, "400").get("status"));
        }
        for (JsonObject incident : incidents) {
            if (string(incident, "incident_number").equals(string(change, "incident_number"))) {
                incident.add(COLUMNS[column], change.get("value"));
                return Response.json(status("success", "200").get("status"));
            }
        }
        return Response.json(status("Unknown incident " + string(change, "incident_number"), "404").get("status"));
    }

    private synchronized Response createIncident(Request request) {
        JsonObject sent = request.json();
        if (string(sent, "sap_dealer_code").isEmpty()) {
            return Response.json(status("Missing dealer code", "400"));
        }
        int last = 0;
        for (JsonObject incident : incidents) {
            last = Math.max(last, Integer.parseInt(string(incident, "incident_number")));
        }
        JsonObject incident = sent.deepCopy();
        incident.addProperty("incident_number", String.valueOf(last + 1));
        incident.addProperty("date_create", LocalDateTime.now().format(TIME));
        incident.addProperty("status", "0");
        incident.addProperty("qty_ordered", sent.has("qty") ? sent.get("qty").getAsString() : null);
        incident.addProperty("bo_qty", sent.has("qty") ? sent.get("qty").getAsInt() : 0);
        incident.addProperty("qty_shipped", 0);
        incident.addProperty("freight_quote_requested", false);
        incident.addProperty("dealer_agrees_to_direct_ship_fees", false);
        incident.addProperty("subs", false);
        incident.addProperty("dealerLocator", false);
        for (String date : new String[] {"date_to_lebanon", "original_promise_ship_date", "revised_promise_ship_date",
                "actual_ship_date", "estimated_arrival_date"}) {
            incident.addProperty(date, TIME_ZERO);
        }
        incidents.add(incident);
        JsonObject answer = status("success", "200");
        answer.addProperty("incident_number", String.valueOf(last + 1));
        return Response.json(answer);
    }

    /** A DPS answer with only its status block. */
    private static JsonObject status(String type, String code) {
        JsonObject status = new JsonObject();
        status.addProperty("type", type);
        status.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        return answer;
    }
}
