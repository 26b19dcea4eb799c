/*
 * Checks the line-based key=value control protocol in both directions. A ControlResponse written
 * as text must be read back by AdvancedLayoutChecker.readResponse into a MultiMap. Reading stops
 * at the empty line that ends a reply. A request written by writeMessage is the message name, then
 * its sub-messages, then an empty line, and a reply line without a key is rejected.
 */
package com.syrobex.viewer.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.ProtocolException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiMap;
import org.junit.jupiter.api.Test;

class ControlProtocolTest
{
    @Test
    void aWrittenResponseIsReadBackWithEveryValueOfARepeatedKey() throws IOException
    {
        Map<String, String> values = new LinkedHashMap<String, String>();
        // Two values under one key come back as a single comma-joined entry, as the assertion on
        // currentOrder shows.
        ControlResponseUtilities.addValue(values, "currentOrder", "123^A45");
        ControlResponseUtilities.addValue(values, "currentOrder", "678^B90");
        ControlResponseUtilities.addValue(values, "username", "jdoe");
        StringWriter written = new StringWriter();
        new ControlResponse(values).write(new PrintWriter(written));

        // A line after the terminating empty line belongs to the next reply.
        BufferedReader reader = new BufferedReader(new StringReader(written + "next=reply\n"));
        MultiMap response = AdvancedLayoutChecker.readResponse(reader);

        assertEquals(Arrays.asList("123^A45,678^B90"), response.get("currentOrder"));
        assertEquals(Arrays.asList("jdoe"), response.get("username"));
        assertEquals("next=reply", reader.readLine());
    }

    @Test
    void aRequestIsTheMessageThenItsSubMessagesThenAnEmptyLine() throws IOException
    {
        StringWriter written = new StringWriter();
        PrintWriter writer = new PrintWriter(written);
        AdvancedLayoutChecker.writeMessage(writer, () -> "importDicomdir",
                Arrays.asList("Filename=/tmp/DICOMDIR", "SeriesInstanceUid=1.2.3"));
        writer.flush();

        // The -1 limit keeps trailing empty strings: text ending in "SeriesInstanceUid=1.2.3\n\n"
        // splits into that line, "" for the terminating empty line, and "" after the final line
        // break.
        List<String> lines = Arrays.asList(written.toString().split("\\R", -1));
        assertEquals(Arrays.asList("importDicomdir", "Filename=/tmp/DICOMDIR", "SeriesInstanceUid=1.2.3", "", ""), lines);
    }

    @Test
    void aReplyLineWithoutAKeyIsAProtocolError()
    {
        // A reply line holding only a word, with no "=" separating a key from a value.
        assertThrows(ProtocolException.class,
                () -> AdvancedLayoutChecker.readResponse(new BufferedReader(new StringReader("status\n"))));
    }
}
