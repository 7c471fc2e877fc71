/*
 * Stand-in for the app's back end, for running and testing the app here (not the real server).
 * StandInXml: reads the SOAP 1.1 request envelopes the app's ksoap2 client writes
 * (<v:Envelope><v:Body><Method xmlns="http://tempuri.org/"><Param>value</Param>...) into JSON, and
 * writes the reply envelopes the app reads:
 * <s:Envelope><s:Body><MethodResponse xmlns="http://tempuri.org/"><MethodResult>
 * <Status><Success>..</Success><Message>..</Message>...</Status><Result>..</Result>
 * </MethodResult></MethodResponse></s:Body></s:Envelope>.
 */
package com.garvotia.hopes.cura.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class StandInXml {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String NAMESPACE = "http://tempuri.org/";

    private StandInXml() {
    }

    /** A parsed SOAP request: the method element's name and its children as JSON. */
    static final class SoapCall {
        final String method;
        final JsonObject fields;

        SoapCall(String method, JsonObject fields) {
            this.method = method;
            this.fields = fields;
        }
    }

    static SoapCall parseRequest(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element bodyElement = null;
        for (Element e : children(doc.getDocumentElement())) {
            if ("Body".equals(e.getLocalName())) {
                bodyElement = e;
            }
        }
        if (bodyElement == null || children(bodyElement).isEmpty()) {
            throw new IllegalArgumentException("no SOAP Body");
        }
        Element method = children(bodyElement).get(0);
        JsonElement fields = toJson(method);
        return new SoapCall(method.getLocalName(), fields.isJsonObject() ? fields.getAsJsonObject() : new JsonObject());
    }

    /**
     * Element with child elements: an object (a name that repeats becomes an array); nil element:
     * null; otherwise its text as a string.
     */
    private static JsonElement toJson(Element element) {
        String nil = element.getAttributeNS(XSI, "nil");
        String isNull = element.getAttributeNS(XSI, "null");
        if ("true".equalsIgnoreCase(nil) || "true".equalsIgnoreCase(isNull)) {
            return JsonNull.INSTANCE;
        }
        List<Element> kids = children(element);
        if (kids.isEmpty()) {
            return new JsonPrimitive(element.getTextContent());
        }
        JsonObject object = new JsonObject();
        for (Element kid : kids) {
            String name = kid.getLocalName();
            JsonElement value = toJson(kid);
            JsonElement existing = object.get(name);
            if (existing == null) {
                object.add(name, value);
            } else if (existing.isJsonArray()) {
                existing.getAsJsonArray().add(value);
            } else {
                JsonArray array = new JsonArray();
                array.add(existing);
                array.add(value);
                object.add(name, array);
            }
        }
        return object;
    }

    private static List<Element> children(Element element) {
        List<Element> list = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** The reply envelope; Result is written only when the reply has one. */
    static String envelope(String method, StandInData.Reply reply) {
        StringBuilder out = new StringBuilder();
        out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.append("<s:Envelope xmlns:s=\"").append(ENV).append("\"><s:Body>");
        out.append('<').append(method).append("Response xmlns=\"").append(NAMESPACE).append("\">");
        out.append('<').append(method).append("Result xmlns:i=\"").append(XSI).append("\">");
        JsonObject status = new JsonObject();
        status.addProperty("Success", reply.success);
        status.addProperty("Message", reply.message);
        status.addProperty("ErrorMessage", reply.errorMessage);
        status.addProperty("RemoteWipeActivated", "N");
        for (Map.Entry<String, JsonElement> e : reply.status.entrySet()) status.add(e.getKey(), e.getValue());
        write(out, "Status", status, "Item");
        if (reply.result != null) {
            write(out, "Result", reply.result, reply.itemName);
        }
        out.append("</").append(method).append("Result>");
        out.append("</").append(method).append("Response>");
        out.append("</s:Body></s:Envelope>");
        return out.toString();
    }

    /**
     * Writes one value as an element: null as i:nil, a primitive as text (empty as an empty
     * element), an object as child elements, an array as one itemName element per entry. In an
     * object, "@name" keys are written as the element's attributes and a "name[]" list as one
     * name element per entry (the progress record masters are read from attributes).
     */
    private static void write(StringBuilder out, String name, JsonElement value, String itemName) {
        if (value == null || value.isJsonNull()) {
            out.append('<').append(name).append(" i:nil=\"true\"/>");
            return;
        }
        if (value.isJsonPrimitive()) {
            String text = value.getAsString();
            if (text.isEmpty()) {
                out.append('<').append(name).append("/>");
                return;
            }
            out.append('<').append(name).append('>');
            escape(out, text);
            out.append("</").append(name).append('>');
            return;
        }
        out.append('<').append(name);
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                if (!e.getKey().startsWith("@")) continue;
                out.append(' ').append(xmlName(e.getKey().substring(1))).append("=\"");
                escape(out, e.getValue().getAsString());
                out.append('"');
            }
        }
        out.append('>');
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                if (e.getKey().startsWith("@")) continue;
                if (e.getKey().endsWith("[]") && e.getValue().isJsonArray()) {
                    for (JsonElement item : e.getValue().getAsJsonArray()) write(out, xmlName(e.getKey().substring(0, e.getKey().length() - 2)), item, "Item");
                    continue;
                }
                write(out, xmlName(e.getKey()), e.getValue(), "Item");
            }
        } else {
            for (JsonElement item : value.getAsJsonArray()) {
                write(out, itemName, item, "Item");
            }
        }
        out.append("</").append(name).append('>');
    }

    /** Keys such as "Branch/Location" are not XML names; they are written with '_'. */
    private static String xmlName(String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            boolean ok = Character.isLetter(c) || c == '_' || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
            sb.append(ok ? c : '_');
        }
        return sb.length() == 0 ? "_" : sb.toString();
    }

    private static void escape(StringBuilder out, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\r': out.append("&#13;"); break;
                default: out.append(c);
            }
        }
    }
}
