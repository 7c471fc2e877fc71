/*
 * Stand-in for the ksoap2-android library (org.ksoap2), which is not served on Maven Central.
 * Written for this project from its callers; it keeps only the members they use.
 * SoapSerializationEnvelope: writes a SoapObject request as SOAP 1.1 XML and reads a reply into
 * SoapObject / SoapPrimitive trees, the way ksoap2 does:
 *   request (dotNet = true):
 *     <v:Body><Method xmlns="namespace" id="o0" c:root="1"><Param i:type="d:string">value</Param>...
 *     String d:string, Integer d:int, Long d:long, Boolean d:boolean, byte[] d:base64Binary (with
 *     MarshalBase64 registered), null i:null="true", nested SoapObject as nested elements;
 *     any other value type: RuntimeException "Cannot serialize".
 *     With dotNet = false the method element is prefixed: <n0:Method xmlns:n0="namespace" ...>.
 *   reply: bodyIn is the Body's first element as a SoapObject named after it. Below it, an element
 *     with child elements becomes a SoapObject named "anyType", an element with text a
 *     SoapPrimitive, an empty element an empty SoapObject ("anyType{}"), and an element with
 *     i:nil="true" (or i:null) a null value. Each is a property named after its element; element
 *     attributes are kept on SoapObjects. A Fault becomes a SoapFault in bodyIn.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String ANY_TYPE_LABEL = "anyType";

    /** .NET style: the method element declares its namespace as the default one. */
    public boolean dotNet;

    boolean base64Registered;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The reply: null for no body or an empty one, the single property of the body object, or a
     * Vector of its properties when it has several. A Fault body is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn == null) {
            return null;
        }
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        KvmSerializable ks = (KvmSerializable) bodyIn;
        if (ks.getPropertyCount() == 0) {
            return null;
        } else if (ks.getPropertyCount() == 1) {
            return ks.getProperty(0);
        } else {
            Vector<Object> ret = new Vector<>();
            for (int i = 0; i < ks.getPropertyCount(); i++) {
                ret.add(ks.getProperty(i));
            }
            return ret;
        }
    }

    // ---- writing ----

    @Override
    protected void writeBody(StringBuilder out) {
        if (!(bodyOut instanceof SoapObject)) {
            return;
        }
        SoapObject so = (SoapObject) bodyOut;
        String tag;
        if (dotNet) {
            tag = so.name;
            out.append('<').append(tag).append(" xmlns=\"");
            escape(out, String.valueOf(so.namespace));
            out.append('"');
        } else {
            tag = "n0:" + so.name;
            out.append('<').append(tag).append(" xmlns:n0=\"");
            escape(out, String.valueOf(so.namespace));
            out.append('"');
        }
        out.append(" id=\"o0\" c:root=\"1\">");
        writeObjectBody(out, so, 1);
        out.append("</").append(tag).append('>');
    }

    private void writeObjectBody(StringBuilder out, SoapObject so, int depth) {
        for (PropertyInfo p : so.properties) {
            out.append('<').append(p.name);
            writeProperty(out, p.value, depth);
            out.append("</").append(p.name).append('>');
        }
    }

    /** Writes the type attribute, closes the start tag and writes the content. */
    private void writeProperty(StringBuilder out, Object value, int depth) {
        if (value == null) {
            out.append(" i:null=\"true\">");
            return;
        }
        if (value instanceof SoapObject) {
            SoapObject child = (SoapObject) value;
            String prefix = "n" + depth;
            out.append(" i:type=\"").append(prefix).append(':').append(child.name).append("\" xmlns:")
                    .append(prefix).append("=\"");
            escape(out, String.valueOf(child.namespace));
            out.append("\">");
            writeObjectBody(out, child, depth + 1);
            return;
        }
        String type;
        String text;
        if (value instanceof SoapPrimitive) {
            SoapPrimitive sp = (SoapPrimitive) value;
            type = XSD.equals(sp.namespace) ? "d:" + sp.name : null;
            text = String.valueOf(sp.value);
        } else if (value instanceof String) {
            type = "d:string";
            text = (String) value;
        } else if (value instanceof Integer) {
            type = "d:int";
            text = value.toString();
        } else if (value instanceof Long) {
            type = "d:long";
            text = value.toString();
        } else if (value instanceof Boolean) {
            type = "d:boolean";
            text = value.toString();
        } else if (value instanceof byte[] && base64Registered) {
            type = "d:base64Binary";
            text = Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        } else {
            throw new RuntimeException("Cannot serialize: " + value);
        }
        if (type != null) {
            out.append(" i:type=\"").append(type).append('"');
        }
        out.append('>');
        escape(out, text);
    }

    // ---- reading ----

    @Override
    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        while (parser.getEventType() == XmlPullParser.START_TAG) {
            if (isFault(parser)) {
                SoapFault fault = new SoapFault();
                fault.parse(parser);
                bodyIn = fault;
            } else {
                Object o = read(parser, parser.getNamespace(), parser.getName());
                if (bodyIn == null) {
                    bodyIn = o;
                }
            }
            parser.nextTag();
        }
    }

    /** Reads the element the parser stands on; leaves the parser on its end tag. */
    private Object read(XmlPullParser parser, String typeNamespace, String typeName)
            throws IOException, XmlPullParserException {
        String nil = parser.getAttributeValue(XSI, "nil");
        if (nil == null) {
            nil = parser.getAttributeValue(XSI, "null");
        }
        if (nil != null && ("true".equalsIgnoreCase(nil.trim()) || "1".equals(nil.trim()))) {
            skipElement(parser);
            return null;
        }
        int attributeCount = parser.getAttributeCount();
        String[][] attrs = new String[attributeCount][];
        for (int i = 0; i < attributeCount; i++) {
            attrs[i] = new String[]{parser.getAttributeName(i), parser.getAttributeValue(i)};
        }

        parser.next();
        Object result = null;
        String text = null;
        if (parser.getEventType() == XmlPullParser.TEXT) {
            text = parser.getText();
            result = new SoapPrimitive(typeNamespace, typeName, text);
            parser.next();
        } else if (parser.getEventType() == XmlPullParser.END_TAG) {
            SoapObject so = new SoapObject(typeNamespace, typeName);
            for (String[] a : attrs) so.addAttribute(a[0], a[1]);
            result = so;
        }
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            if (text != null && text.trim().length() != 0) {
                throw new RuntimeException("Malformed input: Mixed content");
            }
            SoapObject so = new SoapObject(typeNamespace, typeName);
            for (String[] a : attrs) so.addAttribute(a[0], a[1]);
            while (parser.getEventType() != XmlPullParser.END_TAG) {
                so.addProperty(parser.getNamespace(), parser.getName(), read(parser, XSD, ANY_TYPE_LABEL));
                parser.nextTag();
            }
            result = so;
        }
        parser.require(XmlPullParser.END_TAG, null, null);
        return result;
    }
}
