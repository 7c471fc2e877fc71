/*
 * Builds and streams a multipart/form-data POST. The constructor opens the connection and its
 * output stream at once, so addFormField and addFilePart write straight into the body in the order
 * they are called. finish must come last: it writes the closing boundary, closes the stream and
 * reads the reply. Header text goes through the PrintWriter and file bytes go raw to the same
 * outputStream, so each step flushes the writer before raw bytes follow.
 */
package com.garvotia.cura.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST over HttpURLConnection: form fields, then files, then finish() sends
 * the request and reads the reply lines. The listener hears the bytes of each file part as they
 * are written.
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";

    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;
    private final PrintWriter writer;
    private final iFileUploader listener;

    public MultipartUtility(String requestURL, String charset, iFileUploader listener) throws IOException {
        this.charset = charset;
        this.listener = listener;
        // The boundary has the form "===<millis>===" and so varies per request; it must not occur
        // inside any part's content, or the server would split the body there.
        this.boundary = "===" + System.currentTimeMillis() + "===";

        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        // Chunk length 0 selects the default chunk size, so the body is streamed without knowing
        // its total length and a large file is not buffered in memory first.
        httpConn.setChunkedStreamingMode(0);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = httpConn.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        // A null value is sent as an empty field, since appending null would write the text
        // "null".
        writer.append(value == null ? "" : value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        if (contentType == null)
            contentType = "application/octet-stream";

        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: ").append(contentType).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.flush();

        // total is read once before copying, and the listener gets the running count after each
        // read of up to 4096 bytes; a 10000-byte file typically reports 4096, 8192, then 10000 of
        // 10000.
        long total = uploadFile.length();
        long uploaded = 0;
        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                uploaded += bytesRead;
                if (listener != null)
                    listener.uploading(uploaded, total);
            }
            outputStream.flush();
        } finally {
            inputStream.close();
        }

        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Ends the request and returns the reply lines. A reply other than HTTP 200 throws.
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();

        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        // Closing the writer also closes the request stream, which ends the chunked body before
        // the response is requested.
        writer.close();

        try {
            // Any status but 200 throws, including other 2xx codes such as 201; disconnect still
            // runs in the finally block.
            int status = httpConn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException("Server returned non-OK status: " + status);

            BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    response.add(line);
                }
            } finally {
                reader.close();
            }
        } finally {
            httpConn.disconnect();
        }
        return response;
    }
}
