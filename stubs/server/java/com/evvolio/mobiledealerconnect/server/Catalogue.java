package com.evvolio.mobiledealerconnect.server;

import com.evvolio.mobiledealerconnect.server.DealerServer.Request;
import com.evvolio.mobiledealerconnect.server.DealerServer.Response;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the catalogue (navigationByParameter, content), its documents, images and videos, and the file
 * upload. The catalogue is data/catalogue.xml: each menu item's folder tree and the products, whose files
 * (images, PDFs, videos) are under data/catalogue/ by the paths the products name. navigationByParameter answers
 * the tree of the menu item asked for, each product in it as a summary (no docsets, images or videos); content
 * answers the product asked for, whole; an unknown id gets the answer with no folders or no content. The files
 * are served by their path on whichever host the app asks. file-upload keeps each file it gets, by incident
 * number, while the server runs.
 */
class Catalogue {

    /** A file the app uploaded. */
    static class Upload {
        final String incidentNumber;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String incidentNumber, String fileName, String contentType, byte[] bytes) {
            this.incidentNumber = incidentNumber;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** What a product's summary in the tree leaves out. */
    private static final List<String> DETAIL = Arrays.asList("docsets", "images", "videos");
    /** The elements that name a file. */
    private static final List<String> FILES = Arrays.asList("path", "image", "thumbnail", "cover_image", "medium_thumbnail");
    private static final Pattern DISPOSITION = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"(?:[^\r\n]*?\\bfilename=\"([^\"]*)\")?");
    private static final Pattern CONTENT_TYPE = Pattern.compile("(?i)content-type:\\s*([^\r\n;]*)");

    private final DealerServer server;
    private final Element catalogue = DealerServer.xml("catalogue.xml").getDocumentElement();
    /** Uploaded files by incident number. */
    final Map<String, List<Upload>> uploads = new ConcurrentHashMap<>();

    Catalogue(DealerServer server) {
        this.server = server;
        server.route("/dp6/dealerweb/rest/navigationByParameter", this::tree);
        for (Element product : children(catalogue, "content")) {
            server.route("/dp6/dealerweb/rest/" + text(product, "content_service"), this::content);
        }
        NodeList all = catalogue.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            if (FILES.contains(element.getTagName()) && children(element, "*").isEmpty()) {
                String path = URI.create(element.getTextContent().trim()).getPath();
                byte[] bytes = DealerServer.data("catalogue/" + path.replaceFirst("^/", ""));
                Response file = new Response(200, type(path), bytes);
                server.route(path.startsWith("/") ? path : "/" + path, request -> file);
            }
        }
        server.route("/controllers/file-upload", this::upload);
    }

    private Response tree(Request request) {
        if (server.user() == null) {
            return Response.status(401);
        }
        Document answer = DealerServer.parse(("<response><status><error_code>0</error_code></status>"
                + "<data><folders/></data></response>").getBytes(StandardCharsets.UTF_8));
        Node folders = answer.getElementsByTagName("folders").item(0);
        for (Element menuItem : children(catalogue, "menuItem")) {
            if (menuItem.getAttribute("id").equals(request.param("menuitemid"))) {
                for (Element folder : children(menuItem, "folder")) {
                    folders.appendChild(answer.importNode(folder, true));
                }
            }
        }
        NodeList all = answer.getElementsByTagName("content");
        List<Element> refs = new ArrayList<>();
        for (int i = 0; i < all.getLength(); i++) {
            refs.add((Element) all.item(i));
        }
        for (Element ref : refs) {
            Element summary = answer.createElement("content");
            for (Element field : children(product(ref.getAttribute("ref")), "*")) {
                if (!DETAIL.contains(field.getTagName())) {
                    summary.appendChild(answer.importNode(field, true));
                }
            }
            ref.getParentNode().replaceChild(summary, ref);
        }
        return Response.xml(DealerServer.text(answer));
    }

    private Response content(Request request) {
        if (server.user() == null) {
            return Response.status(401);
        }
        Element product = product(request.param("id"));
        return Response.xml("<response><status><error_code>0</error_code></status>"
                + (product == null ? "" : "<data>" + DealerServer.text(product) + "</data>") + "</response>");
    }

    /** A multipart form with the parts "file" and "incidentNumber". */
    private Response upload(Request request) {
        // The body's first line is its boundary; ISO-8859-1 keeps each byte as one char.
        String body = new String(request.bytes, StandardCharsets.ISO_8859_1);
        int end = body.indexOf("\r\n");
        if (!body.startsWith("--") || end < 0) {
            return Response.status(400);
        }
        String incidentNumber = null;
        String fileName = null;
        String contentType = null;
        byte[] file = null;
        for (String part : ("\r\n" + body).split(Pattern.quote("\r\n" + body.substring(0, end)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher disposition = DISPOSITION.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (!disposition.find()) {
                continue;
            }
            String value = part.substring(headersEnd + 4);
            if (disposition.group(1).equals("incidentNumber")) {
                incidentNumber = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            } else if (disposition.group(1).equals("file") && disposition.group(2) != null) {
                fileName = new String(disposition.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                Matcher type = CONTENT_TYPE.matcher(part.substring(0, headersEnd));
                contentType = type.find() ? type.group(1).trim() : "application/octet-stream";
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (incidentNumber == null || incidentNumber.isEmpty() || file == null) {
            return Response.status(400);
        }
        uploads.computeIfAbsent(incidentNumber, number -> new CopyOnWriteArrayList<>())
                .add(new Upload(incidentNumber, fileName, contentType, file));
        JsonObject stored = new JsonObject();
        stored.addProperty("incidentNumber", incidentNumber);
        stored.addProperty("fileName", fileName);
        stored.addProperty("size", file.length);
        return Response.json(stored);
    }

    private Element product(String id) {
        for (Element product : children(catalogue, "content")) {
            if (text(product, "id").equals(id)) {
                return product;
            }
        }
        return null;
    }

    /** The child elements named name ("*" for all). */
    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        if (parent == null) {
            return found;
        }
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (name.equals("*") || ((Element) child).getTagName().equals(name))) {
                found.add((Element) child);
            }
        }
        return found;
    }

    private static String text(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
    }

    private static String type(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "pdf":
                return "application/pdf";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }
}
