/*
 * Writes a map of reply values in the line format that AdvancedLayoutChecker.readResponse parses.
 */
package com.syrobex.viewer.control;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * A reply to a control query: one key=value line per entry, then an empty line.
 */
public class ControlResponse {
    private final Map<String, String> values;

    public ControlResponse(Map<String, String> values) {
        this.values = values;
    }

    public void write(PrintWriter output) throws IOException {
        // Lines follow the map's iteration order; a key containing '=' would be split wrongly by
        // the reader, which cuts at the first '='.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            output.println(entry.getKey() + "=" + entry.getValue());
        }
        output.println();
        output.flush();
        // PrintWriter never throws on write, so a failure shows only through checkError and is
        // turned into an IOException here.
        if (output.checkError()) {
            throw new IOException("Unable to write the control response");
        }
    }
}
