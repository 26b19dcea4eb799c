/*
 * Static helpers for one exchange on the line protocol: writeMessage sends a request and
 * readResponse collects the reply into a map that can hold many values per key. No state is kept
 * between calls.
 */
package com.syrobex.viewer.control;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ProtocolException;
import java.util.List;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.map.MultiValueMap;

/**
 * Base of the clients of the line-based control protocol. A request is the command's message on
 * one line, one line per sub-message, then an empty line. A reply is one key=value line per value,
 * up to an empty line or the end of the stream; a key may come back more than once.
 */
public abstract class AdvancedLayoutChecker {

    protected static void writeMessage(PrintWriter writer, BaseRequestPerformer message, List<String> subMessages) {
        writer.println(message.getMessage());
        for (String subMessage : subMessages) {
            writer.println(subMessage);
        }
        // The empty line ends the request; nothing here flushes, so a writer without auto-flush
        // must be flushed by the caller before the reply is read.
        writer.println();
    }

    /**
     * @return every value of the reply, by key; each key maps to the list of its values in the
     *         order they came
     */
    protected static MultiMap readResponse(BufferedReader reader) throws IOException {
        MultiMap response = new MultiValueMap();
        String line;
        // Stops at an empty line or at end of stream; a stream that ends early yields what was
        // read so far, possibly an empty map.
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            int separator = line.indexOf('=');
            // -1 means there is no '=' and 0 means an empty key; both are rejected with
            // ProtocolException, which is an IOException.
            if (separator <= 0) {
                throw new ProtocolException("Malformed reply line: " + line);
            }
            // Splits at the first '=', so "a=b=c" gives key a and value "b=c", and "a=" gives an
            // empty value.
            response.put(line.substring(0, separator), line.substring(separator + 1));
        }
        return response;
    }
}
