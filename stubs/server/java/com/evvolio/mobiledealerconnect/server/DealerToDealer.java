package com.evvolio.mobiledealerconnect.server;

import com.evvolio.mobiledealerconnect.server.DealerServer.Request;
import com.evvolio.mobiledealerconnect.server.DealerServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.function.Function;

/**
 * Stand-in for the dealer-to-dealer parts service: the shipping side (ship/*.do) and the receiving side
 * (receive/*.do). Its records are data/d2d.json: the dealers (the app names its own by dealership number), the
 * requests with each shipping dealer's status, open quantity, orders and shipments, and the cancel and block
 * reasons. Accept (shipment or pickup), cancel, block, remove block, ignore, recreate label and acknowledge change
 * the requests while the server runs, so the next list shows them; accept and recreate label give each box
 * data/d2d-label.png as its shipping label.
 */
class DealerToDealer {

    private static final String LABEL_TYPE = "PNG";

    private final DealerServer server;
    private final JsonObject data = DealerServer.json("d2d.json").getAsJsonObject();
    private final String label = Base64.getEncoder().encodeToString(DealerServer.data("d2d-label.png"));

    DealerToDealer(DealerServer server) {
        this.server = server;
        route("/ship/getRequests.do", this::shippingList);
        route("/receive/getRequests.do", this::receivingList);
        route("/ship/getCancelReasons.do", request -> reasons("cancelReasons"));
        route("/ship/getBlockReasons.do", request -> reasons("blockReasons"));
        route("/ship/acceptRequest.do", this::accept);
        route("/ship/recreateLabel.do", this::recreateLabel);
        route("/ship/confirmCancel.do", this::cancel);
        route("/ship/confirmBlock.do", this::block);
        route("/ship/removeBlock.do", this::removeBlock);
        route("/ship/ignore.do", this::ignore);
        route("/ship/getRequestInfo.do", this::requestInfo);
        route("/receive/trackShipment.do", this::track);
        route("/receive/acknowledge.do", this::acknowledge);
    }

    /** Signed-in calls only, one at a time (they change the requests). */
    private void route(String pathEnd, Function<Request, Response> handler) {
        server.route(pathEnd, request -> {
            if (server.user() == null) {
                return Response.status(401);
            }
            synchronized (this) {
                return handler.apply(request);
            }
        });
    }

    /**
     * The requests the dealer is asked to ship, as that dealer sees them: its own status, open quantity and
     * orders. The app sends the status chosen in the filter in the division field, and a searched D2D number as
     * requestNumber; the date window (always the last month) is not applied to the fixed dates of the data.
     */
    private Response shippingList(Request request) {
        JsonObject filter = request.json().getAsJsonObject("dashboardFilterVO");
        JsonObject dealer = dealerByNumber(string(filter, "dealerCode"));
        JsonArray rows = new JsonArray();
        for (JsonElement each : data.getAsJsonArray("requests")) {
            JsonObject stored = each.getAsJsonObject();
            JsonObject mine = dealer == null ? null : shipper(stored, string(dealer, "gpsDealerCode"));
            if (mine != null && matches(filter, stored, string(mine, "blastStatus"))) {
                JsonObject row = common(stored);
                row.addProperty("status", string(mine, "blastStatus"));
                row.addProperty("openQuantity", string(mine, "openQuantity"));
                row.addProperty("acceptedQuantity", String.valueOf(accepted(mine)));
                JsonArray dealers = new JsonArray();
                dealers.add(view(mine));
                row.add("shippingDealers", dealers);
                rows.add(row);
            }
        }
        JsonObject answer = success();
        answer.add("requests", rows);
        return Response.json(answer);
    }

    /** The requests the dealer made, with every shipping dealer's answer; filtered as the shipping list. */
    private Response receivingList(Request request) {
        JsonObject filter = request.json().getAsJsonObject("dashboardFilterVO");
        JsonObject dealer = dealerByNumber(string(filter, "dealerCode"));
        JsonArray rows = new JsonArray();
        for (JsonElement each : data.getAsJsonArray("requests")) {
            JsonObject stored = each.getAsJsonObject();
            if (dealer != null && string(stored, "receivingDealer").equals(string(dealer, "gpsDealerCode"))
                    && matches(filter, stored, string(stored, "status"))) {
                JsonObject row = common(stored);
                row.addProperty("status", string(stored, "status"));
                int accepted = 0;
                JsonArray dealers = new JsonArray();
                for (JsonElement shipper : stored.getAsJsonArray("shippingDealers")) {
                    accepted += accepted(shipper.getAsJsonObject());
                    dealers.add(view(shipper.getAsJsonObject()));
                }
                row.addProperty("acceptedQuantity", String.valueOf(accepted));
                row.addProperty("shippedQuantity", String.valueOf(shipped(stored)));
                row.add("shippingDealers", dealers);
                rows.add(row);
            }
        }
        JsonObject answer = success();
        answer.add("requests", rows);
        return Response.json(answer);
    }

    private static boolean matches(JsonObject filter, JsonObject stored, String status) {
        String wanted = string(filter, "division");
        return (wanted == null || wanted.equals(status))
                && (!filter.has("requestNumber") || filter.get("requestNumber").getAsLong() < 0
                || filter.get("requestNumber").getAsLong() == stored.get("requestNumber").getAsLong());
    }

    private Response reasons(String kind) {
        JsonObject answer = success();
        answer.add("reasons", data.getAsJsonArray(kind).deepCopy());
        return Response.json(answer);
    }

    /**
     * Accepts a NEW request: a pickup order (its accepted quantity) or one shipment per box, each labelled. The
     * quantity leaves the dealer's open quantity, and the request is in process for the dealer that asked.
     */
    private Response accept(Request request) {
        JsonObject vo = request.json().getAsJsonObject("requestVO");
        JsonObject stored = find(vo.get("requestNumber").getAsLong());
        JsonObject sent = first(vo, "shippingDealers");
        JsonObject mine = stored == null || sent == null ? null : shipper(stored, string(sent, "gpsDealerCode"));
        JsonObject order = sent == null ? null : first(sent, "orderList");
        if (mine == null || order == null) {
            return failure("Request " + vo.get("requestNumber") + " not found");
        }
        if (!"NEW".equals(string(mine, "blastStatus"))) {
            return failure("Request " + vo.get("requestNumber") + " is " + string(mine, "blastStatus"));
        }
        boolean pickup = order.has("pickup") && order.get("pickup").getAsBoolean();
        JsonObject created = new JsonObject();
        created.addProperty("orderNumber", nextOrderNumber());
        created.addProperty("pickup", pickup);
        JsonArray shipments = pickup ? new JsonArray() : order.getAsJsonArray("shipments");
        if (pickup) {
            JsonObject box = new JsonObject();
            box.addProperty("boxNumber", 0);
            box.addProperty("shipQuantity", order.get("acceptedQuantity").getAsInt());
            shipments.add(box);
        }
        int quantity = quantity(shipments);
        int open = Integer.parseInt(string(mine, "openQuantity"));
        if (quantity <= 0 || quantity > open) {
            return failure("Quantity " + quantity + " not available (" + open + " open)");
        }
        created.addProperty("acceptedQuantity", quantity);
        created.add("shipments", numbered(created, shipments, pickup ? "PICKUP" : "ACCEPTED"));
        mine.getAsJsonArray("orderList").add(created);
        mine.addProperty("openQuantity", String.valueOf(open - quantity));
        mine.addProperty("blastStatus", pickup ? "PICKUP" : "ACCEPTED");
        stored.addProperty("status", "INPROCESS");
        JsonObject answer = success();
        answer.add("requestInfo", info(stored, mine, created, false));
        return Response.json(answer);
    }

    /** New boxes for an accepted order: the order's quantity goes back to the open quantity and the boxes take theirs. */
    private Response recreateLabel(Request request) {
        JsonObject vo = request.json().getAsJsonObject("requestVO");
        JsonObject stored = find(vo.get("requestNumber").getAsLong());
        JsonObject sent = first(vo, "shippingDealers");
        JsonObject mine = stored == null || sent == null ? null : shipper(stored, string(sent, "gpsDealerCode"));
        JsonObject order = sent == null ? null : first(sent, "orderList");
        JsonObject kept = mine == null || order == null ? null : order(mine, order.get("orderNumber").getAsLong());
        if (kept == null || !"ACCEPTED".equals(string(mine, "blastStatus"))) {
            return failure("No accepted order " + (order == null ? "" : order.get("orderNumber")) + " for request "
                    + vo.get("requestNumber"));
        }
        int quantity = quantity(order.getAsJsonArray("shipments"));
        int open = Integer.parseInt(string(mine, "openQuantity")) + kept.get("acceptedQuantity").getAsInt();
        if (quantity <= 0 || quantity > open) {
            return failure("Quantity " + quantity + " not available (" + open + " open)");
        }
        kept.addProperty("acceptedQuantity", quantity);
        kept.add("shipments", numbered(kept, order.getAsJsonArray("shipments"), "ACCEPTED"));
        mine.addProperty("openQuantity", String.valueOf(open - quantity));
        JsonObject answer = success();
        answer.add("requestInfo", info(stored, mine, kept, true));
        return Response.json(answer);
    }

    /** Cancels an accepted or pickup answer: its orders are dropped and their quantity is open again. */
    private Response cancel(Request request) {
        JsonObject vo = request.json().getAsJsonObject("requestVO");
        JsonObject stored = find(vo.get("requestNumber").getAsLong());
        JsonObject mine = shipper(stored, first(vo, "shippingDealers"));
        String status = mine == null ? null : string(mine, "blastStatus");
        if (!"ACCEPTED".equals(status) && !"PICKUP".equals(status)) {
            return failure(mine == null ? "Request " + vo.get("requestNumber") + " not found"
                    : "Request " + vo.get("requestNumber") + " is " + status);
        }
        if (!known("cancelReasons", string(vo, "reason"))) {
            return failure("Unknown cancel reason " + string(vo, "reason"));
        }
        mine.addProperty("openQuantity", String.valueOf(Integer.parseInt(string(mine, "openQuantity")) + accepted(mine)));
        mine.add("orderList", new JsonArray());
        mine.addProperty("blastStatus", "CANCELLED");
        mine.addProperty("reason", string(vo, "reason"));
        boolean ordered = false;
        for (JsonElement shipper : stored.getAsJsonArray("shippingDealers")) {
            ordered |= accepted(shipper.getAsJsonObject()) > 0;
        }
        stored.addProperty("status", ordered ? "INPROCESS" : "NEW");
        return Response.json(success());
    }

    private Response block(Request request) {
        JsonObject vo = request.json().getAsJsonObject("requestVO");
        if (!known("blockReasons", string(vo, "reason"))) {
            return failure("Unknown block reason " + string(vo, "reason"));
        }
        return answerNew(vo, "BLOCKED", string(vo, "reason"));
    }

    private Response ignore(Request request) {
        return answerNew(request.json().getAsJsonObject("requestVO"), "IGNORED", null);
    }

    /** Blocks or ignores a NEW request for the dealer. */
    private Response answerNew(JsonObject vo, String status, String reason) {
        JsonObject mine = shipper(find(vo.get("requestNumber").getAsLong()), first(vo, "shippingDealers"));
        if (mine == null || !"NEW".equals(string(mine, "blastStatus"))) {
            return failure(mine == null ? "Request " + vo.get("requestNumber") + " not found"
                    : "Request " + vo.get("requestNumber") + " is " + string(mine, "blastStatus"));
        }
        mine.addProperty("blastStatus", status);
        if (reason != null) {
            mine.addProperty("reason", reason);
        }
        return Response.json(success());
    }

    /** Lifts the dealer's blocks on the rejected parts: those requests are NEW to it again. */
    private Response removeBlock(Request request) {
        JsonObject body = request.json();
        JsonObject sent = first(body.getAsJsonObject("requestVO"), "shippingDealers");
        int lifted = 0;
        for (JsonElement part : body.getAsJsonArray("rejectedParts")) {
            String partNumber = string(part.getAsJsonObject(), "partNumber");
            for (JsonElement each : data.getAsJsonArray("requests")) {
                JsonObject mine = shipper(each.getAsJsonObject(), sent);
                if (mine != null && "BLOCKED".equals(string(mine, "blastStatus"))
                        && partNumber.equals(string(each.getAsJsonObject().getAsJsonObject("partVO"), "partNumber"))) {
                    mine.addProperty("blastStatus", "NEW");
                    mine.remove("reason");
                    lifted++;
                }
            }
        }
        return Response.json(lifted > 0 ? success() : failureBody("No block to remove"));
    }

    /** The request with the dealer's orders, their shipments and any credit PSO. */
    private Response requestInfo(Request request) {
        JsonObject vo = request.json().getAsJsonObject("requestVO");
        JsonObject stored = find(vo.get("requestNumber").getAsLong());
        JsonObject mine = shipper(stored, first(vo, "shippingDealers"));
        if (mine == null) {
            return failure("Request " + vo.get("requestNumber") + " not found");
        }
        JsonObject answer = success();
        answer.add("requestInfo", info(stored, mine, null, true));
        return Response.json(answer);
    }

    /** The shipments of the dealer's request with their carrier links; none for a request that isn't the dealer's. */
    private Response track(Request request) {
        JsonObject vo = request.json().getAsJsonObject("requestVO");
        JsonObject stored = receivedRequest(vo);
        JsonArray dealers = new JsonArray();
        if (stored != null) {
            for (JsonElement shipper : stored.getAsJsonArray("shippingDealers")) {
                if (accepted(shipper.getAsJsonObject()) > 0) {
                    dealers.add(view(shipper.getAsJsonObject()));
                }
            }
        }
        JsonObject info = new JsonObject();
        info.add("shippingDealers", dealers);
        JsonObject answer = success();
        answer.add("requestInfo", info);
        return Response.json(answer);
    }

    /**
     * The receiving dealer confirms the orders it got (a pickup or a shipment): their shipments are received, a
     * shipping dealer whose shipments are all received has fulfilled, and the request is complete once the
     * received quantity covers it.
     */
    private Response acknowledge(Request request) {
        JsonObject vo = request.json().getAsJsonObject("requestVO");
        JsonObject stored = receivedRequest(vo);
        JsonArray orders = vo.getAsJsonObject("receivingDealer").getAsJsonArray("orderList");
        if (stored == null || orders == null || orders.size() == 0) {
            return failure("Request " + vo.get("requestNumber") + " not found");
        }
        for (JsonElement sent : orders) {
            long number = sent.isJsonObject() ? sent.getAsJsonObject().get("orderNumber").getAsLong() : -1;
            JsonObject shipper = null;
            JsonObject order = null;
            for (JsonElement each : stored.getAsJsonArray("shippingDealers")) {
                if (order == null) {
                    shipper = each.getAsJsonObject();
                    order = order(shipper, number);
                }
            }
            if (order == null) {
                return failure("Order " + number + " not found");
            }
            for (JsonElement shipment : order.getAsJsonArray("shipments")) {
                shipment.getAsJsonObject().addProperty("status", "RECEIVED");
                shipment.getAsJsonObject().addProperty("receivedOn", System.currentTimeMillis());
            }
            if (receivedQuantity(shipper) == accepted(shipper)) {
                shipper.addProperty("blastStatus", "FULFILLED");
            }
        }
        int got = 0;
        for (JsonElement shipper : stored.getAsJsonArray("shippingDealers")) {
            got += receivedQuantity(shipper.getAsJsonObject());
        }
        if (got >= Integer.parseInt(string(stored, "requestQuantity"))) {
            stored.addProperty("status", "COMPLETE");
        }
        return Response.json(success());
    }

    /** The request of the receiving dealer named in the call, or null. */
    private JsonObject receivedRequest(JsonObject vo) {
        JsonObject stored = find(vo.get("requestNumber").getAsLong());
        JsonObject dealer = vo.getAsJsonObject("receivingDealer");
        return stored != null && dealer != null
                && string(stored, "receivingDealer").equals(string(dealer, "gpsDealerCode")) ? stored : null;
    }

    /** A request's own fields, its receiving dealer in full. */
    private JsonObject common(JsonObject stored) {
        JsonObject row = new JsonObject();
        for (String key : new String[] {"requestNumber", "psoNumber", "requestInitiatedTime", "expiryTime", "partVO",
                "requestQuantity"}) {
            row.add(key, stored.get(key).deepCopy());
        }
        row.add("receivingDealer", dealer(string(stored, "receivingDealer")));
        return row;
    }

    /**
     * The request with one dealer's answer (requestInfo of accept, recreate label and request info): only the
     * given order, labelled, or all its orders as kept.
     */
    private JsonObject info(JsonObject stored, JsonObject mine, JsonObject order, boolean whole) {
        JsonObject dealer = view(mine);
        if (order != null) {
            JsonObject labelled = order.deepCopy();
            for (JsonElement shipment : labelled.getAsJsonArray("shipments")) {
                if (!order.get("pickup").getAsBoolean()) {
                    shipment.getAsJsonObject().addProperty("labelType", LABEL_TYPE);
                    shipment.getAsJsonObject().addProperty("shippingLabel", label);
                }
            }
            JsonArray orders = new JsonArray();
            orders.add(labelled);
            dealer.add("orderList", orders);
        }
        JsonArray dealers = new JsonArray();
        dealers.add(dealer);
        JsonObject info = new JsonObject();
        if (whole) {
            info.add("requestNumber", stored.get("requestNumber").deepCopy());
            info.addProperty("requestQuantity", Integer.parseInt(string(stored, "requestQuantity")));
            info.add("partVO", stored.get("partVO").deepCopy());
            info.add("receivingDealer", dealer(string(stored, "receivingDealer")));
        }
        info.add("shippingDealers", dealers);
        return info;
    }

    /** A shipping dealer's answer as the app reads it: the dealer in full with its status, quantities and orders. */
    private JsonObject view(JsonObject shipper) {
        JsonObject view = dealer(string(shipper, "gpsDealerCode"));
        for (String key : shipper.keySet()) {
            if (!key.equals("reason")) {
                view.add(key, shipper.get(key).deepCopy());
            }
        }
        view.addProperty("acceptedQuantity", String.valueOf(accepted(shipper)));
        return view;
    }

    /** The shipments sent for an order, numbered after it and with the given status. */
    private static JsonArray numbered(JsonObject order, JsonArray sent, String status) {
        JsonArray shipments = new JsonArray();
        for (JsonElement each : sent) {
            JsonObject box = new JsonObject();
            int boxNumber = each.getAsJsonObject().get("boxNumber").getAsInt();
            box.addProperty("boxNumber", boxNumber);
            box.addProperty("shipQuantity", each.getAsJsonObject().get("shipQuantity").getAsInt());
            box.addProperty("status", status);
            box.addProperty("shipmentNumber", "S" + order.get("orderNumber").getAsLong() + "-" + (boxNumber + 1));
            shipments.add(box);
        }
        return shipments;
    }

    private static int quantity(JsonArray shipments) {
        int quantity = 0;
        for (JsonElement shipment : shipments == null ? new JsonArray() : shipments) {
            quantity += shipment.getAsJsonObject().get("shipQuantity").getAsInt();
        }
        return quantity;
    }

    private static int accepted(JsonObject shipper) {
        int accepted = 0;
        for (JsonElement order : shipper.getAsJsonArray("orderList")) {
            accepted += order.getAsJsonObject().get("acceptedQuantity").getAsInt();
        }
        return accepted;
    }

    private static int receivedQuantity(JsonObject shipper) {
        return shipments(shipper, "RECEIVED");
    }

    private static int shipped(JsonObject stored) {
        int shipped = 0;
        for (JsonElement shipper : stored.getAsJsonArray("shippingDealers")) {
            shipped += shipments(shipper.getAsJsonObject(), "SHIPPED") + receivedQuantity(shipper.getAsJsonObject());
        }
        return shipped;
    }

    private static int shipments(JsonObject shipper, String status) {
        int quantity = 0;
        for (JsonElement order : shipper.getAsJsonArray("orderList")) {
            for (JsonElement shipment : order.getAsJsonObject().getAsJsonArray("shipments")) {
                if (status.equals(string(shipment.getAsJsonObject(), "status"))) {
                    quantity += shipment.getAsJsonObject().get("shipQuantity").getAsInt();
                }
            }
        }
        return quantity;
    }

    private long nextOrderNumber() {
        long last = 0;
        for (JsonElement stored : data.getAsJsonArray("requests")) {
            for (JsonElement shipper : stored.getAsJsonObject().getAsJsonArray("shippingDealers")) {
                for (JsonElement order : shipper.getAsJsonObject().getAsJsonArray("orderList")) {
                    last = Math.max(last, order.getAsJsonObject().get("orderNumber").getAsLong());
                }
            }
        }
        return last + 1;
    }

    private static JsonObject order(JsonObject shipper, long orderNumber) {
        for (JsonElement order : shipper.getAsJsonArray("orderList")) {
            if (order.getAsJsonObject().get("orderNumber").getAsLong() == orderNumber) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject find(long requestNumber) {
        for (JsonElement stored : data.getAsJsonArray("requests")) {
            if (stored.getAsJsonObject().get("requestNumber").getAsLong() == requestNumber) {
                return stored.getAsJsonObject();
            }
        }
        return null;
    }

    /** The answer of the dealer the call names (its gpsDealerCode) to a request, or null. */
    private static JsonObject shipper(JsonObject stored, JsonObject sent) {
        return stored == null || sent == null ? null : shipper(stored, string(sent, "gpsDealerCode"));
    }

    private static JsonObject shipper(JsonObject stored, String gpsDealerCode) {
        for (JsonElement shipper : stored.getAsJsonArray("shippingDealers")) {
            if (string(shipper.getAsJsonObject(), "gpsDealerCode").equals(gpsDealerCode)) {
                return shipper.getAsJsonObject();
            }
        }
        return null;
    }

    /** The dealer with the dealership number (the app's dealerCode), or null. */
    private JsonObject dealerByNumber(String dealershipNumber) {
        for (JsonElement dealer : data.getAsJsonArray("dealers")) {
            if (String.valueOf(dealershipNumber).equals(string(dealer.getAsJsonObject(), "dealershipNumber"))) {
                return dealer.getAsJsonObject();
            }
        }
        return null;
    }

    /** A dealer in full as the app reads it (without the dealership number). */
    private JsonObject dealer(String gpsDealerCode) {
        JsonObject found = new JsonObject();
        for (JsonElement dealer : data.getAsJsonArray("dealers")) {
            if (gpsDealerCode.equals(string(dealer.getAsJsonObject(), "gpsDealerCode"))) {
                found = dealer.getAsJsonObject().deepCopy();
                found.remove("dealershipNumber");
            }
        }
        return found;
    }

    private boolean known(String kind, String reasonCode) {
        for (JsonElement reason : data.getAsJsonArray(kind)) {
            if (string(reason.getAsJsonObject(), "reasonCode").equals(reasonCode)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject first(JsonObject parent, String list) {
        JsonArray all = parent == null ? null : parent.getAsJsonArray(list);
        return all == null || all.size() == 0 || !all.get(0).isJsonObject() ? null : all.get(0).getAsJsonObject();
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseStatus", "success");
        return answer;
    }

    private static Response failure(String description) {
        return Response.json(failureBody(description));
    }

    private static JsonObject failureBody(String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseStatus", "failure");
        answer.addProperty("errorDesc", description);
        return answer;
    }
}
