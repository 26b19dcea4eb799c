/*
 * Loads XSL stylesheets from the class path and applies them to XML strings with the standard JAXP
 * transformer. A caller reads the bytes with getXslDataFromResource, wraps them with getXslSource,
 * and passes that Source to transform. transform builds a new Transformer on every call and
 * returns the output as a string.
 */
package com.syrobex.tools.lib.xsl;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Runs XSL transformations of XML text.
 */
public final class XslUtilities {

    private XslUtilities() {
    }

    /**
     * The bytes of an XSL resource found on the class path.
     *
     * @throws IOException if there is no such resource
     */
    public static byte[] getXslDataFromResource(String resourceName) throws IOException {
        // The class loader takes names without a leading slash; the class lookup is tried second,
        // and there a name without a leading slash is relative to this class's package.
        InputStream in = XslUtilities.class.getClassLoader().getResourceAsStream(resourceName);
        if (in == null) {
            in = XslUtilities.class.getResourceAsStream(resourceName);
        }
        if (in == null) {
            throw new FileNotFoundException("XSL resource not found: " + resourceName);
        }
        // The stream is closed even when reading fails.
        try {
            return ByteStreams.toByteArray(in);
        } finally {
            in.close();
        }
    }

    /** The XSL bytes as a transformation source, named by the id for its messages. */
    public static Source getXslSource(byte[] xsl, String xslId) throws IOException {
        // A transform consumes the stream, so each call to transform needs a fresh Source; the id
        // becomes the system id.
        return new StreamSource(new ByteArrayInputStream(xsl), xslId);
    }

    /** Transforms the XML text with the XSL, giving the stylesheet the parameters if any. */
    public static String transform(String xml, Source xsl, Optional<ImmutableMap<String, Object>> parameters)
            throws TransformerException, IOException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer(xsl);
        if (parameters.isPresent()) {
            for (Map.Entry<String, Object> parameter : parameters.get().entrySet()) {
                transformer.setParameter(parameter.getKey(), parameter.getValue());
            }
        }
        StringWriter result = new StringWriter();
        transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(result));
        return result.toString();
    }
}
