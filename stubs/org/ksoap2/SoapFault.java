/*
 * Stand-in for the ksoap2-android library (org.ksoap2), which is not served on Maven Central.
 * Written for this project from its callers; it keeps only the members they use.
 * SoapFault: a SOAP 1.1 Fault read from a reply body; SoapSerializationEnvelope.getResponse()
 * throws it.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;
    public String faultactor;
    /** The text of the detail element, if any. */
    public String detail;

    public SoapFault() {
    }

    /** Reads the Fault element the parser stands on, up to its end tag. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Fault");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("detail".equals(name)) {
                StringBuilder text = new StringBuilder();
                int depth = 1;
                while (depth > 0) {
                    int event = parser.next();
                    if (event == XmlPullParser.START_TAG) depth++;
                    else if (event == XmlPullParser.END_TAG) depth--;
                    else if (event == XmlPullParser.TEXT) text.append(parser.getText());
                }
                detail = text.toString().trim();
            } else if ("faultcode".equals(name) || "faultstring".equals(name) || "faultactor".equals(name)) {
                String value = parser.nextText();
                if ("faultcode".equals(name)) faultcode = value;
                else if ("faultstring".equals(name)) faultstring = value;
                else faultactor = value;
            } else {
                SoapEnvelope.skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, SoapEnvelope.ENV, "Fault");
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "' detail: " + detail;
    }
}
