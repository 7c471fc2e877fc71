/*
 * Stand-in for the ksoap2-android library (org.ksoap2), which is not served on Maven Central.
 * Written for this project from its callers; it keeps only the members they use.
 * HttpTransportSE: POSTs the SOAP 1.1 envelope (text/xml, SOAPAction header) to its URL with its
 * timeout and parses the reply envelope into the envelope's bodyIn. HTTP 200/202 and a 500 that
 * carries a SOAP body (a Fault) are read; any other status is an IOException.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class HttpTransportSE {

    protected String url;
    protected int timeout = 20000;

    /** When set, requestDump and responseDump keep the XML sent and received. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        if (soapAction == null) {
            soapAction = "\"\"";
        }
        StringBuilder xml = new StringBuilder();
        envelope.write(xml);
        byte[] requestData = xml.toString().getBytes(StandardCharsets.UTF_8);
        requestDump = debug ? xml.toString() : null;
        responseDump = null;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
            connection.setRequestProperty("SOAPAction", soapAction);
            // The content type is always SOAP 1.1's text/xml, whatever the envelope's version,
            // whereas ksoap2 sends application/soap+xml for a SOAP 1.2 envelope.
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("Connection", "close");
            connection.setFixedLengthStreamingMode(requestData.length);

            OutputStream os = connection.getOutputStream();
            os.write(requestData, 0, requestData.length);
            os.flush();
            os.close();

            int status = connection.getResponseCode();
            InputStream is;
            try {
                is = connection.getInputStream();
            } catch (IOException e) {
                is = connection.getErrorStream();
                if (is == null) {
                    throw e;
                }
            }
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                is = new GZIPInputStream(is);
            }
            byte[] responseData = readAll(is);
            if (debug) {
                responseDump = new String(responseData, StandardCharsets.UTF_8);
            }
            boolean soapBody = responseData.length > 0;
            if (!(status == 200 || status == 202 || (status == 500 && soapBody))) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            if (soapBody) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new ByteArrayInputStream(responseData), null);
                envelope.parse(parser);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
        } finally {
            is.close();
        }
        return bos.toByteArray();
    }
}
