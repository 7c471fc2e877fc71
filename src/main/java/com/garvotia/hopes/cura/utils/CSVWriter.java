package com.garvotia.hopes.cura.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes rows of comma-separated values: every cell in double quotes, a quote inside a cell
 * doubled, a null cell written as an empty one, rows ended by "\n".
 */
public class CSVWriter implements Closeable {

    private final Writer writer;

    public CSVWriter(Writer writer) {
        this.writer = writer;
    }

    public void writeNext(String[] nextLine) throws IOException {
        if (nextLine == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nextLine.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('"');
            if (nextLine[i] != null) {
                sb.append(nextLine[i].replace("\"", "\"\""));
            }
            sb.append('"');
        }
        sb.append('\n');
        writer.write(sb.toString());
    }

    /**
     * Flushes and closes the underlying writer.
     */
    @Override
    public void close() throws IOException {
        writer.flush();
        writer.close();
    }
}
