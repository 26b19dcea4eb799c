/*
 * Namespace context for XPath evaluation: the prefix "def" maps to the HL7 v3 namespace and "xml"
 * to the standard XML namespace. Any other prefix maps to the empty string, meaning no namespace,
 * and both reverse lookups throw UnsupportedOperationException.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

public class MultiModalNamespaceContext implements NamespaceContext {

    @Override
    public String getNamespaceURI(String prefix) {
        if (prefix == null) {
            throw new NullPointerException("Null prefix");
        }
        // The empty string is the value returned for any prefix other than def and xml.
        String uri = "";
        if ("def".equals(prefix)) {
            uri = "urn:hl7-org:v3";
        } else if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
            uri = XMLConstants.XML_NS_URI;
        }
        return uri;
    }

    @Override
    public String getPrefix(String namespaceURI) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getPrefixes(String namespaceURI) {
        throw new UnsupportedOperationException();
    }

}
