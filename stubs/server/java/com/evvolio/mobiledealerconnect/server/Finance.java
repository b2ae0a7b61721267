package com.evvolio.mobiledealerconnect.server;

import com.evvolio.mobiledealerconnect.server.DealerServer.Request;
import com.evvolio.mobiledealerconnect.server.DealerServer.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the finance services: QuickCalc (FinancePlusCalculationServiceSoap) and the credit application
 * lookup (MiscFPLookup).
 * <p>
 * QuickCalc solves the request for the payment with the annuity formula: the amount financed less the present
 * value of the residual (leases), spread over the term's payments at the period rate, the advance payments
 * falling due at the start. Waiver months are not applied (the app sends no step, split or skip terms).
 * <p>
 * The credit applications come from data/credit-applications.xml, each held with its CAS user and its age in
 * days; the list answers the user's applications submitted on or after iDateFrom, the details one application
 * of the user by number, dealer and country. Nothing found gives the service's "No applications found" entry.
 */
class Finance {

    private static final String NONE_FOUND = "<Output><Credit_Application>"
            + "<error_message>No applications found</error_message></Credit_Application></Output>";
    /** The elements the list answer carries; the details carry all of them. */
    private static final Set<String> LISTED = new HashSet<>(Arrays.asList("app_number", "applicant_name",
            "application_status", "amount_financed", "finance_product", "contract_status", "dlr_number", "country_code"));

    private final Element applications = DealerServer.xml("credit-applications.xml").getDocumentElement();

    Finance(DealerServer server) {
        server.route("/FinancePlusCalculationServiceSoap", this::calculate);
        server.route("/credit/oc4j/CalmsWebApp/MiscFPLookup", this::lookup);
    }

    private Response calculate(Request request) {
        Document soap = DealerServer.parse(request.bytes);
        double amount;
        double rate;
        int term;
        double residual;
        int advance;
        try {
            amount = Double.parseDouble(field(soap, "Financed_Amount", "0"));
            rate = Double.parseDouble(field(soap, "Rate1", "0"));
            term = Integer.parseInt(field(soap, "Term1", "0"));
            residual = Double.parseDouble(field(soap, "Residual_Amt1", "0"));
            advance = Integer.parseInt(field(soap, "No_Of_Advance_Payments", "0"));
        } catch (NumberFormatException e) {
            return calculation(1, "Invalid number", 0, 0, 0);
        }
        int perYear;
        switch (field(soap, "Frequency", "")) {
            case "M":
                perYear = 12;
                break;
            case "Q":
                perYear = 4;
                break;
            case "S":
                perYear = 2;
                break;
            case "A":
                perYear = 1;
                break;
            default:
                return calculation(2, "Unknown payment frequency", amount, rate, 0);
        }
        if (amount <= 0 || rate < 0 || term <= 0 || residual < 0) {
            return calculation(3, "Amount financed and term must be positive", amount, rate, 0);
        }
        if (term * perYear % 12 != 0) {
            return calculation(4, "The term must be a whole number of payment periods", amount, rate, 0);
        }
        int payments = term * perYear / 12;
        if (advance >= payments) {
            return calculation(5, "Too many advance payments", amount, rate, 0);
        }
        double periodRate = rate / 100 / perYear;
        double payment;
        if (periodRate == 0) {
            payment = (amount - residual) / payments;
        } else {
            double discount = Math.pow(1 + periodRate, -payments);
            double annuity = (1 - Math.pow(1 + periodRate, -(payments - advance))) / periodRate;
            payment = (amount - residual * discount) / (advance + annuity);
        }
        return calculation(0, "OK", amount, rate, Math.round(payment * 100) / 100.0);
    }

    private static Response calculation(int code, String text, double amount, double rate, double payment) {
        String output = code != 0 ? "" : "<GetCalculationResultOutputParams><Financed_Amount>" + amount
                + "</Financed_Amount><Interest_Rate>" + rate + "</Interest_Rate><Payment_Amount>" + payment
                + "</Payment_Amount></GetCalculationResultOutputParams>";
        return Response.xml("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><ns:GetCalculationResultResponse xmlns:ns=\"http://calculationservice.financePlus.com/\">"
                + output + "<CalculationService_Error><Error_Code>" + code + "</Error_Code><Error_Text>" + text
                + "</Error_Text></CalculationService_Error></ns:GetCalculationResultResponse></soapenv:Body>"
                + "</soapenv:Envelope>");
    }

    /** The text of the request's element with that local name, or the fallback. */
    private static String field(Document soap, String name, String fallback) {
        NodeList all = soap.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            String tag = all.item(i).getNodeName();
            if (tag.substring(tag.indexOf(':') + 1).equals(name)) {
                return all.item(i).getTextContent().trim();
            }
        }
        return fallback;
    }

    private Response lookup(Request request) {
        String action = request.param("iAction");
        String user = request.param("iUserId");
        StringBuilder found = new StringBuilder();
        NodeList all = applications.getElementsByTagName("Credit_Application");
        for (int i = 0; i < all.getLength(); i++) {
            Element application = (Element) all.item(i);
            if (!application.getAttribute("user").equals(user)) {
                continue;
            }
            if ("getApplicationListByFilter".equals(action) && submittedSince(application, request.param("iDateFrom"))) {
                found.append(copy(application, true));
            } else if ("getApplicationData".equals(action)
                    && text(application, "app_number").equals(request.param("iApplicationNo"))
                    && text(application, "dlr_number").equals(request.param("iDealerNumber"))
                    && text(application, "country_code").equals(request.param("iCountryCode"))) {
                found.append(copy(application, false));
            }
        }
        return Response.xml(found.length() == 0 ? NONE_FOUND : "<Output>" + found + "</Output>");
    }

    /** True when the application was submitted on or after the day (yyyyMMdd); no day or another form: true. */
    private static boolean submittedSince(Element application, String day) {
        LocalDate submitted = LocalDate.now().minusDays(Integer.parseInt(application.getAttribute("daysAgo")));
        try {
            return day == null || !submitted.isBefore(LocalDate.parse(day, DateTimeFormatter.BASIC_ISO_DATE));
        } catch (DateTimeParseException e) {
            return true;
        }
    }

    /** The application as the service sends it: without the stand-in's attributes, the list with fewer fields. */
    private static String copy(Element application, boolean listed) {
        StringBuilder out = new StringBuilder("<Credit_Application>");
        for (Node child = application.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (!listed || LISTED.contains(child.getNodeName()))) {
                out.append(DealerServer.text(child));
            }
        }
        return out.append("</Credit_Application>").toString();
    }

    private static String text(Element parent, String name) {
        NodeList found = parent.getElementsByTagName(name);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent();
    }
}
