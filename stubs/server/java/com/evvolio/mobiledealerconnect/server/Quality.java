package com.evvolio.mobiledealerconnect.server;

import static com.evvolio.mobiledealerconnect.server.DealerServer.string;

import com.evvolio.mobiledealerconnect.server.DealerServer.Request;
import com.evvolio.mobiledealerconnect.server.DealerServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * Stand-in for the quality services (the MDC target: equipment, PIP, templates, questionnaires, report PDF) and
 * the serial-number search, from data/quality.json: the equipment, each held by the dealer whose SAP code it names,
 * with its reports and product order spec; the PIPs by serial number; the answers of submitted reports by form id;
 * the report type labels and the questionnaire templates. The dealer asking is the one the request's survey token
 * names. What the app sends is kept: taking ownership moves an equipment to the dealer, a submitted questionnaire
 * is stored under its report's form id and the report becomes submitted, comment images are kept with their
 * answers, and notices to the service team are kept.
 */
class Quality {

    private static final String NO_MATCH = "11";
    private static final String SEVERAL = "12";

    private final JsonObject data = DealerServer.json("quality.json").getAsJsonObject();
    /** Comment images by form id and question id. */
    private final Map<String, Map<String, JsonArray>> images = new HashMap<>();
    /** Notices to the service team of serial numbers that no search found. */
    final List<JsonObject> notices = new ArrayList<>();

    Quality(DealerServer server) {
        server.route("/EquipmentActive", request -> answer(request, this::active));
        server.route("/EquipmentArchived", request -> answer(request, this::archived));
        server.route("/EquipmentSearch", request -> answer(request, this::search));
        server.route("/takeOwnership", request -> answer(request, this::takeOwnership));
        server.route("/EquipmentSearchNoResult", request -> answer(request, this::notifyServiceTeam));
        server.route("/PIP", request -> answer(request, this::pips));
        server.route("/Template", request -> answer(request, this::templates));
        server.route("/QuestionnaireSubmit", request -> answer(request, this::submit));
        server.route("/QuestionnaireImage", request -> answer(request, this::images));
        server.route("/QuestionnaireRetrieve", request -> answer(request, this::retrieve));
        server.route("/PDF", request -> answer(request, body -> pdf(body, request.host)));
        server.route("/searchbyserialnumber/api/SearchBySerialNumber", request -> answer(request, this::lookup));
    }

    /** Runs one request on the data, one at a time. */
    private Response answer(Request request, UnaryOperator<JsonObject> service) {
        synchronized (this) {
            return Response.json(service.apply(request.json()));
        }
    }

    /** The dealer's equipment with all its reports. */
    private JsonObject active(JsonObject body) {
        JsonArray found = new JsonArray();
        for (JsonObject equipment : equipment()) {
            if (string(equipment, "sap_code").equals(dealer(body))) {
                found.add(wire(equipment, false));
            }
        }
        return equipmentList(found);
    }

    /**
     * Without a serial number, the dealer's equipment that has submitted reports; with one, the equipment of any
     * dealer with that serial number and submitted reports. Only the submitted reports are listed.
     */
    private JsonObject archived(JsonObject body) {
        String serialNumber = string(body, "serial_number").trim();
        JsonArray found = new JsonArray();
        for (JsonObject equipment : equipment()) {
            boolean asked = serialNumber.isEmpty() ? string(equipment, "sap_code").equals(dealer(body))
                    : string(equipment, "serial_number").equalsIgnoreCase(serialNumber);
            JsonObject archived = wire(equipment, true);
            if (asked && archived.getAsJsonArray("reports").size() > 0) {
                found.add(archived);
            }
        }
        if (!serialNumber.isEmpty() && found.size() != 1) {
            return notOne(found.size());
        }
        return equipmentList(found);
    }

    /** The one equipment of any dealer with the serial number asked. */
    private JsonObject search(JsonObject body) {
        List<JsonObject> found = withSerialNumber(string(body, "serial_number"));
        if (found.size() != 1) {
            return notOne(found.size());
        }
        JsonObject answer = succeeded();
        answer.add("equipment", wire(found.get(0), false));
        return answer;
    }

    /** Moves the equipment with the serial number asked to the dealer asking. */
    private JsonObject takeOwnership(JsonObject body) {
        List<JsonObject> found = withSerialNumber(string(body, "serial_number"));
        if (found.size() != 1) {
            return notOne(found.size());
        }
        found.get(0).addProperty("sap_code", dealer(body));
        JsonObject answer = succeeded();
        answer.add("equipment", wire(found.get(0), false));
        return answer;
    }

    /** Keeps the notice of a serial number that no search found. */
    private JsonObject notifyServiceTeam(JsonObject body) {
        if (string(body, "serial_number").isEmpty()) {
            return failed("1", "No serial number");
        }
        JsonObject notice = body.deepCopy();
        notice.addProperty("sap_code", dealer(body));
        notice.remove("token");
        notices.add(notice);
        return succeeded();
    }

    /** The PIPs of the serial numbers asked. */
    private JsonObject pips(JsonObject body) {
        Set<String> asked = new HashSet<>();
        JsonElement serialNumbers = body.get("serial_numbers");
        if (serialNumbers != null && serialNumbers.isJsonArray()) {
            for (JsonElement serialNumber : serialNumbers.getAsJsonArray()) {
                asked.add(serialNumber.getAsString());
            }
        }
        JsonArray found = new JsonArray();
        for (JsonElement pips : data.getAsJsonArray("equipment_pips")) {
            if (asked.contains(string(pips.getAsJsonObject(), "serial_number"))) {
                found.add(pips.deepCopy());
            }
        }
        JsonObject answer = succeeded();
        answer.add("equipment_pips", found);
        return answer;
    }

    /** The templates asked (template id and report type) and the report type labels. */
    private JsonObject templates(JsonObject body) {
        Set<String> asked = new HashSet<>();
        JsonElement templates = body.get("templates");
        if (templates != null && templates.isJsonArray()) {
            for (JsonElement template : templates.getAsJsonArray()) {
                asked.add(key(template.getAsJsonObject()));
            }
        }
        JsonArray found = new JsonArray();
        for (JsonElement template : data.getAsJsonArray("templates")) {
            if (asked.contains(key(template.getAsJsonObject()))) {
                found.add(template.deepCopy());
            }
        }
        JsonObject answer = succeeded();
        answer.add("type_labels", data.getAsJsonArray("type_labels").deepCopy());
        answer.add("templates", found);
        return answer;
    }

    /**
     * Stores the answers of a report under its form id (a new one on the first submit). The final submit marks the
     * report submitted; a report already submitted is refused with the already-submitted status.
     */
    private JsonObject submit(JsonObject body) {
        JsonObject sent = body.getAsJsonObject("equipment");
        JsonObject questionnaire = sent == null ? null : sent.getAsJsonObject("questionnaire");
        JsonObject report = null;
        for (JsonObject equipment : withSerialNumber(sent == null ? "" : string(sent, "serial_number"))) {
            if (string(equipment, "vehicle_number").equals(string(sent, "vehicle_number"))) {
                report = report(equipment, string(questionnaire, "id"));
            }
        }
        if (report == null) {
            return failed("1", "Unknown report");
        }
        if (report.get("status").getAsInt() == 1) {
            JsonObject answer = failed(null, "The report was already submitted");
            answer.getAsJsonObject("status").addProperty("status", 2);
            answer.addProperty("form_id", string(report, "form_id"));
            return answer;
        }
        if (string(report, "form_id").isEmpty()) {
            report.addProperty("form_id", nextFormId());
        }
        String formId = string(report, "form_id");
        JsonArray responses = new JsonArray();
        JsonElement answers = questionnaire.get("responses");
        if (answers != null && answers.isJsonArray()) {
            for (JsonElement answer : answers.getAsJsonArray()) {
                JsonObject response = new JsonObject();
                response.addProperty("question_id", string(answer.getAsJsonObject(), "question_id"));
                response.add("answer_value", answer.getAsJsonObject().get("value"));
                response.addProperty("comment_text", string(answer.getAsJsonObject(), "comment_text"));
                response.add("not_applicable", answer.getAsJsonObject().get("not_applicable"));
                responses.add(response);
            }
        }
        JsonObject stored = questionnaire(formId);
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("form_id", formId);
            data.getAsJsonArray("questionnaires").add(stored);
        }
        stored.add("responses", responses);
        if (questionnaire.has("final_submit") && questionnaire.get("final_submit").getAsInt() == 1) {
            report.addProperty("status", 1);
            report.addProperty("submitted_date", System.currentTimeMillis() / 1000L);
        }
        JsonObject answer = succeeded();
        answer.addProperty("form_id", formId);
        return answer;
    }

    /** Keeps the comment images of the answers of a submitted questionnaire. */
    private JsonObject images(JsonObject body) {
        JsonElement responses = body.get("responses");
        if (responses == null || !responses.isJsonArray()) {
            return failed("1", "No images");
        }
        for (JsonElement response : responses.getAsJsonArray()) {
            if (questionnaire(string(response.getAsJsonObject(), "form_id")) == null) {
                return failed("1", "Unknown form");
            }
        }
        for (JsonElement response : responses.getAsJsonArray()) {
            JsonObject sent = response.getAsJsonObject();
            JsonArray kept = images.computeIfAbsent(string(sent, "form_id"), formId -> new HashMap<>())
                    .computeIfAbsent(string(sent, "question_id"), questionId -> new JsonArray());
            if (sent.get("images") != null && sent.get("images").isJsonArray()) {
                kept.addAll(sent.getAsJsonArray("images"));
            }
        }
        return succeeded();
    }

    /** The answers (with their comment images) of the questionnaires asked; unknown form ids are left out. */
    private JsonObject retrieve(JsonObject body) {
        JsonArray found = new JsonArray();
        JsonElement asked = body.get("requested_reports");
        if (asked != null && asked.isJsonArray()) {
            for (JsonElement formId : asked.getAsJsonArray()) {
                JsonObject stored = questionnaire(string(formId.getAsJsonObject(), "form_id"));
                if (stored != null) {
                    JsonObject questionnaire = stored.deepCopy();
                    Map<String, JsonArray> attached = images.getOrDefault(string(stored, "form_id"), new HashMap<>());
                    for (JsonElement response : questionnaire.getAsJsonArray("responses")) {
                        JsonArray kept = attached.get(string(response.getAsJsonObject(), "question_id"));
                        if (kept != null) {
                            response.getAsJsonObject().add("AttachedImages", kept.deepCopy());
                        }
                    }
                    found.add(questionnaire);
                }
            }
        }
        JsonObject answer = succeeded();
        answer.add("questionnaire", found);
        return answer;
    }

    /** The link to the PDF of the submitted report asked. */
    private JsonObject pdf(JsonObject body, String host) {
        String formId = string(body, "form_id");
        if (formId.isEmpty() || questionnaire(formId) == null) {
            return failed("1", "Unknown report");
        }
        JsonObject answer = succeeded();
        answer.addProperty("report_link", "https://" + host + "/pdf/" + formId);
        return answer;
    }

    /** Serial-number search: the equipment of any dealer with the serial number asked, none when there is none. */
    private JsonObject lookup(JsonObject body) {
        JsonArray found = new JsonArray();
        for (JsonObject equipment : withSerialNumber(string(body, "serial_number"))) {
            found.add(wire(equipment, false));
        }
        return equipmentList(found);
    }

    private List<JsonObject> equipment() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement equipment : data.getAsJsonArray("equipment")) {
            all.add(equipment.getAsJsonObject());
        }
        return all;
    }

    private List<JsonObject> withSerialNumber(String serialNumber) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject equipment : equipment()) {
            String serial = string(equipment, "serial_number");
            if (!serialNumber.trim().isEmpty() && serial.equalsIgnoreCase(serialNumber.trim())) {
                found.add(equipment);
            }
        }
        return found;
    }

    /** A template's id and report type. */
    private static String key(JsonObject template) {
        return string(template, "template_id") + "/" + string(template, "type");
    }

    private static JsonObject report(JsonObject equipment, String reportId) {
        for (JsonElement report : equipment.getAsJsonArray("reports")) {
            if (string(report.getAsJsonObject(), "id").equals(reportId)) {
                return report.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject questionnaire(String formId) {
        for (JsonElement questionnaire : data.getAsJsonArray("questionnaires")) {
            if (string(questionnaire.getAsJsonObject(), "form_id").equals(formId)) {
                return questionnaire.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first form id F1, F2, ... that no report holds. */
    private String nextFormId() {
        Set<String> used = new HashSet<>();
        for (JsonObject equipment : equipment()) {
            for (JsonElement report : equipment.getAsJsonArray("reports")) {
                used.add(string(report.getAsJsonObject(), "form_id"));
            }
        }
        int next = 1;
        while (used.contains("F" + next)) {
            next++;
        }
        return "F" + next;
    }

    /** An equipment as the app reads it: without its dealer, with all or only the submitted reports. */
    private static JsonObject wire(JsonObject equipment, boolean submittedOnly) {
        JsonObject copy = equipment.deepCopy();
        copy.remove("sap_code");
        if (submittedOnly) {
            JsonArray reports = new JsonArray();
            for (JsonElement report : equipment.getAsJsonArray("reports")) {
                if (report.getAsJsonObject().get("status").getAsInt() == 1) {
                    reports.add(report.deepCopy());
                }
            }
            copy.add("reports", reports);
        }
        return copy;
    }

    /** The SAP code of the dealer the survey token names. */
    private static String dealer(JsonObject body) {
        JsonElement token = body.get("token");
        return token != null && token.isJsonObject() ? string(token.getAsJsonObject(), "sap_code") : "";
    }

    private static JsonObject equipmentList(JsonArray equipment) {
        JsonObject answer = succeeded();
        answer.add("equipment", equipment);
        return answer;
    }

    /** The answer to a search that found no equipment or several. */
    private static JsonObject notOne(int found) {
        return failed(found == 0 ? NO_MATCH : SEVERAL, found == 0 ? "No equipment found" : "Several equipments found");
    }

    private static JsonObject succeeded() {
        JsonObject status = new JsonObject();
        status.addProperty("status", 0);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        return answer;
    }

    private static JsonObject failed(String errorCode, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("status", 1);
        if (errorCode != null) {
            status.addProperty("error_code", errorCode);
        }
        status.addProperty("error_message", message);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        return answer;
    }
}
