package XmlUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Contains methods related to building, formatting and parsing XML.
 */
public class XmlUtilities
{
    /**
     * Paired with the constant below for the simple display conversion. Reversing it collapses
     * every ">\n<", including any that were already present in the raw XML before conversion.
     */
    private static final String XML_TO_REPLACE = "><";
    private static final String DISPLAYABLE_XML_REPLACEMENT = ">\n<";

    /**
     * Appends a new element to the given parent and returns it.
     * @param   aDoc
     *          The document containing the parent and which will be the factory of the new
     *          element.
     * @param   aParent
     *          The future parent of the new element.
     * @param   aValue
     *          Element value.
     * @param   aElementName
     *          Name of the element to be appended.
     * @return
     *          The newly created element.
     */
    public static Element appendChildElement(Document aDoc, Element aParent, long aValue, String aElementName)
    {
        // Written in decimal with a leading minus for negative values; for example, -42 becomes
        // "-42".
        return appendChildElement(aDoc, aParent, Long.toString(aValue), aElementName);
    }

    /**
     * Appends a new element to the given parent and returns it.
     * @param   aDoc
     *          The document containing the parent and which will be the factory of the new
     *          element.
     * @param   aParent
     *          The future parent of the new element.
     * @param   aValue
     *          Element value.
     * @param   aElementName
     *          Name of the element to be appended.
     * @return
     *          The newly created element.
     * @throws  DOMException
     */
    public static Element appendChildElement(Document aDoc, Element aParent, String aValue, String aElementName) throws DOMException
    {
        // The child and its text node must be created by the document that owns aParent. DOM
        // rejects appending a node from another document.
        Element aChild = aDoc.createElement(aElementName);
        Text aText = aDoc.createTextNode(aValue);
        aChild.appendChild(aText);
        aParent.appendChild(aChild);
        return aChild;
    }

    /**
     * Converts a document to an indented string in the ISO-8859-1 encoding.
     * @param aDoc - XML element containing the document to
     *            be converted to a string
     * @return The document as a string
     * @throws TransformerConfigurationException
     *             When invalid configuration is found
     * @throws TransformerException
     *             When an unrecoverable error has occurred
     */
    public static String emitXml(Document aDoc) throws TransformerConfigurationException, TransformerException
    {
        // Output goes to a String, so no bytes are produced. The encoding named here is what the
        // XML declaration states, and it is what the transformer uses to decide which characters
        // it must escape.
        final String aEncoding = "ISO-8859-1";
        return emitXml(aDoc, aEncoding);
    }

    /**
     * Converts a document to an indented string in the given encoding.
     * @param aDoc - XML element containing the document to
     *            be converted to a string
     * @param aEncoding - the encoding of document
     * @return The document as a string
     * @throws TransformerConfigurationException
     *             When invalid configuration is found
     * @throws TransformerException
     *             When an unrecoverable error has occurred
     */
    public static String emitXml(Document aDoc, String aEncoding) throws TransformerConfigurationException, TransformerException
    {
        Properties aOutputProps = new Properties();
        aOutputProps.setProperty(OutputKeys.ENCODING, aEncoding);
        aOutputProps.setProperty(OutputKeys.INDENT, "yes");

        return emitXml(aDoc, aOutputProps);
    }

    /**
     * Converts a document to a string using the given output properties.
     * @param aDoc - XML element containing the document to
     *         be converted to a string
     * @param somekindofproperty - the output properties of the transformer
     * @return The document as a string
     */
    public static String emitXml(Document aDoc, Properties somekindofproperty) throws TransformerConfigurationException, TransformerException
    {
        // Use a Transformer for output
        DOMSource aSource = new DOMSource(aDoc);
        StringWriter aStringWriter = new StringWriter();
        StreamResult aResult = new StreamResult(aStringWriter);
        
        Transformer aSerializer;

        // A new factory and transformer are created on every call, so no Transformer instance is
        // shared between callers.
        aSerializer = TransformerFactory.newInstance().newTransformer();
        
        aSerializer.setOutputProperties(somekindofproperty);

        // A transformer from newTransformer() with no stylesheet copies the DOM unchanged into the
        // writer.
        aSerializer.transform(aSource, aResult);
        return aStringWriter.toString();
    }

    /**
     * Creates a text string describing the basic properties of an {@link Node}
     * including its type and value.
     * @param aNode - 
     *            the node to generate text for
     * @return text describing the given node
     */
    public static String nodeToString(Node aNode)
    {
        StringBuilder aMessage = new StringBuilder();

        // Any DOM property that is null is appended as the text "null". For elements, textContent
        // includes all descendant text, so the result can be long.
        aMessage.append("Base URI: ").append(aNode.getBaseURI());
        aMessage.append(", namespace URI: ").append(aNode.getNamespaceURI());
        aMessage.append(", type: ").append(nodeTypeToString(aNode.getNodeType()));
        aMessage.append(", name: ").append(aNode.getNodeName());
        aMessage.append(", value: ").append(aNode.getNodeValue());
        aMessage.append(", prefix: ").append(aNode.getPrefix());
        aMessage.append(", textContent: ").append(aNode.getTextContent());
        return aMessage.toString();
    }

    /**
     * Converts the given {@link Node}'s type to a string.
     * @param aNodeType - 
     *            the node type to convert to a string
     * @return the string version of the given node type
     */
    public static String nodeTypeToString(short aNodeType)
    {
        String aString;

        switch (aNodeType)
        {
        case Node.ATTRIBUTE_NODE:
            aString = "ATTRIBUTE_NODE";
            break;

        case Node.CDATA_SECTION_NODE:
            aString = "CDATA_SECTION_NODE";
            break;

        case Node.COMMENT_NODE:
            aString = "COMMENT_NODE";
            break;

        case Node.DOCUMENT_FRAGMENT_NODE:
            aString = "DOCUMENT_FRAGMENT_NODE";
            break;

        case Node.DOCUMENT_NODE:
            aString = "DOCUMENT_NODE";
            break;

        case Node.DOCUMENT_TYPE_NODE:
            aString = "DOCUMENT_TYPE_NODE";
            break;

        case Node.ELEMENT_NODE:
            aString = "ELEMENT_NODE";
            break;

        case Node.ENTITY_NODE:
            aString = "ENTITY_NODE";
            break;

        case Node.ENTITY_REFERENCE_NODE:
            aString = "ENTITY_REFERENCE_NODE";
            break;

        case Node.NOTATION_NODE:
            aString = "NOTATION_NODE";
            break;

        case Node.PROCESSING_INSTRUCTION_NODE:
            aString = "PROCESSING_INSTRUCTION_NODE";
            break;

        case Node.TEXT_NODE:
            aString = "TEXT_NODE";
            break;

        // Any code outside the twelve DOM node types is reported with its number; for example, 99
        // gives "Unknown type: 99".
        default:
            aString = "Unknown type: " + aNodeType;
            break;
        }
        
        return aString;
    }

    /**
     * Converts some raw XML, with no line-breaks, to XML suitable for being
     * displayed in a text view by putting a line-break between adjacent tags.
     * <tt>&lt;tag&gt;&lt;tag2&gt;</tt> gets changed to <tt>&lt;tag&gt;\n&lt;tag2&gt;</tt>.
     * @param   aRawXML
     *          The raw xml to convert
     * @return
     *          The xml ready for display
     */
    public static String toSimpleDisplayableFormat(String aRawXML)
    {
        // This is a plain text replacement. It also splits "><" inside comments and CDATA
        // sections.
        return aRawXML.replace(XML_TO_REPLACE, DISPLAYABLE_XML_REPLACEMENT);
    }

    /**
     * Converts some XML from a displayable format to the same XML in a raw format.
     * The XML returned should be ready for compressing, sending etc.
     * Changes <tt>&lt;tag&gt;\n&lt;tag2&gt;</tt> to <tt>&lt;tag&gt;
     * </tt><tt>&lt;tag2&gt;</tt>.
     * @param   aDisplayableXML
     *          The XML in the displayable format that we want to convert back to raw.
     * @return
     *          The raw XML.
     */
    public static String fromSimpleDisplayableFormat(String aDisplayableXML)
    {
        // Only "\n" is matched. Lines ended with "\r\n" are left split.
        return aDisplayableXML.replace(DISPLAYABLE_XML_REPLACEMENT, XML_TO_REPLACE);
    }
    
    /**
     * Converts some XML from a displayable format to the same XML in a raw format.
     * The XML returned should be ready for compressing, sending etc.
     * Each line is trimmed; lines that do not start with a tag are joined to the
     * previous text with a single space.
     * @param aDisplayableXML
     *        The XML in the displayable format that we want to convert back to raw.
     * @return
     *         The raw XML.
     */
    public static String fromDisplayableFormat(String aDisplayableXML) throws IOException
    {
        // Set up a reader for the char string
        StringReader aStringReader = new StringReader(aDisplayableXML);
        // The capacity is only a starting size. Output can be longer than the input because
        // non-tag lines gain a leading space; for example, "x\ny" becomes " x y".
        StringWriter aStringWriter = new StringWriter(aDisplayableXML.length());
        BufferedReader aBufferedReader = new BufferedReader(aStringReader);

        // Walk through each line of text, removing whitespace at the beginning
        // and end of the line
        String aNextLine = aBufferedReader.readLine();
        while (aNextLine != null)
        {
            // Trimming removes indentation, so whitespace that was part of a text value at a line
            // edge is lost.
            String aReducedSpaceLine = aNextLine.trim();

            // If the line starts with a tag, we can just append it to the
            // string
            if (aReducedSpaceLine.startsWith("<"))
            {
                aStringWriter.write(aReducedSpaceLine);
            }
            else
            {
                // Otherwise separate it from the previous text with a
                // single space.
                aStringWriter.write(" " + aReducedSpaceLine);
            }

            aNextLine = aBufferedReader.readLine();
        }

        // Get the stripped-down string from the writer
        String aStrippedXml = aStringWriter.toString();

        return aStrippedXml;
    }

    /**
     * Converts <tt>aRawXML</tt> to a format more suited for storage in databases
     * and for display in UI components. In particular, each node is placed on its
     * own line. Rather than simply replacing every <tt>&gt;&lt;</tt> with
     * <tt>&gt;\n&lt;</tt>, this function attempts to look at XML structure, and be
     * smart about where to break. Lines should be at most 65 characters
     * long unless a single node's attributes take that many characters.
     * <tt>aRawXML</tt> should be well formed since no errors are checked for.
     * @param aRawXML - 
     *            the XML to convert
     * @return the text string representing the XML in a more reader-friendly
     *         format
     */
    @SuppressWarnings("unused")
    public static String toDisplayableFormat(String aRawXML) throws IOException,
            ParserConfigurationException, SAXException
    {
        // Parsing first means malformed input throws SAXException before anything is written.
        Document aDocument = createDom(aRawXML);

        OutputFormat aOutputFormat = new OutputFormat("xml", "UTF-8", false);

        // Indenting is 4 spaces per nesting level. The 65-column width is where the serializer
        // breaks lines between attributes.
        aOutputFormat.setLineWidth(65);
        aOutputFormat.setIndenting(true);
        aOutputFormat.setIndent(4);
        StringWriter aStringWriter = new StringWriter();
        XMLSerializer aXMLSerializer = new XMLSerializer(aStringWriter, aOutputFormat);
        aXMLSerializer.serialize(aDocument);

        return aStringWriter.toString();
    }

    /**
     * Given a list of {@link Node}s, return nodes that match any of the types in
     * <tt>aValidTypes</tt>. If you want text nodes, you should specify
     * {@link Node#TEXT_NODE} in the set. This class does not automatically include
     * anything in particular.
     * @param aNodeList - 
     *            the NodeList from which to get the subnode
     * @param aValidTypes - 
     *            the type of Node that is desired, or null if any type is OK
     * @return the result of searching through the element using the given
     *         NodeList
     */
    public static List<Node> filterNodes(NodeList aNodeList, Set<Short> aValidTypes)
    {
        List<Node> aResultNodes = Lists.newArrayList();
        int aListLength = aNodeList.getLength();

        // Don't do more work than is necessary in the special case of 0 items.
        if (aListLength == 0) { return aResultNodes; }

        for (int aListInx = 0; aListInx < aListLength; aListInx++)
        {
            Node aNode = aNodeList.item(aListInx);
            // Take the node if we don't care about type, or if the type is what
            // they want
            if (aValidTypes == null || aValidTypes.contains(aNode.getNodeType()))
            {
                aResultNodes.add(aNode);
            }
        }
        return aResultNodes;
    }

    /**
     * Convenience method for createDom(String, null).
     * This is useful for creating Documents from raw strings, e.g. in JUnit tests.
     * Failures will result in a SAXException being thrown.
     * @param   aXML - the XML in string form
     * @return  a DOM representation of aXML
     * @throws  ParserConfigurationException if no suitable DocumentBuilder can be instantiated
     * @throws  SAXException if parsing the file signalled an error
     * @throws  IOException if parsing the file signalled an error
     */
    public static Document createDom(String aXML) throws ParserConfigurationException, SAXException, IOException
    {
        return createDom(aXML, null);
    }

    /**
     * This is useful for creating Documents from raw strings, e.g. in JUnit tests.
     * @param  aXML - the XML in string form
     * @param  aHandler - object used for handling error events
     * @return  a DOM representation of aXML
     * @throws  ParserConfigurationException if no suitable DocumentBuilder can be instantiated
     * @throws  SAXException if parsing the file signalled an error
     * @throws  IOException if parsing the file signalled an error
     */
    public static Document createDom(String aXML, ErrorHandler aHandler) throws ParserConfigurationException, SAXException, IOException
    {
        // Convert XML in string form to a DOM.
        StringReader aStringReader = new StringReader(aXML);
        // A character source skips encoding detection. The encoding in the string's XML
        // declaration is ignored because the text is already decoded.
        InputSource aInputSource = new InputSource(aStringReader);
        return createDom(aInputSource, aHandler);
    }

    /**
     * Creates a DOM from the XML read from the given input stream.
     * Failures result in a SAXException being thrown.
     * @param  aInputStream - The input stream (contains the valid XML for which you would like to
     *          get the DOM)
     * @return  a DOM representation of the XML contained in the InputStream
     * @throws  ParserConfigurationException if no suitable DocumentBuilder can be instantiated
     * @throws  SAXException if parsing the file signalled an error
     * @throws  IOException if parsing the file signalled an error
     */
    public static Document createDom(InputStream aInputStream) throws ParserConfigurationException, SAXException, IOException
    {
        // A byte stream lets the parser take the encoding from the XML declaration or byte order
        // mark. No system id is set, so relative references cannot be resolved against a location.
        return createDom(new InputSource(aInputStream), null);
    }

    /**
     * Creates a DOM from the XML read from the given input stream.
     * Failures result in a SAXException being thrown.
     * @param     aInputStream  The input stream (contains the valid XML for which you would like to
     *          get the DOM)
     * @param     aHandler   an object for handling errors or null
     * @return  a DOM representation of the XML contained in the InputStream
     * @throws  ParserConfigurationException if no suitable DocumentBuilder can be instantiated
     * @throws  SAXException if parsing the file signalled an error
     * @throws  IOException if parsing the file signalled an error
     */
    public static Document createDom(InputStream aInputStream, ErrorHandler aHandler) throws ParserConfigurationException, SAXException, IOException
    {
        return createDom(new InputSource(aInputStream), aHandler);
    }

    /**
     * Parses the given InputSource into a namespace-aware DOM.
     * Failures result in a SAXException being thrown.
     * @param     aInputSource - The valid XML for which you would like to get the DOM.
     * @param     aErrorHandler - Object for handling errors or null.
     * @return  a DOM representation of aInputSource.
     * @throws  ParserConfigurationException if no suitable DocumentBuilder can be instantiated
     * @throws  SAXException if parsing the file signalled an error.
     * @throws  IOException if parsing the file signalled an error
     */
    @SuppressWarnings("unused")
    private static Document createDom(InputSource aInputSource, ErrorHandler aErrorHandler) throws ParserConfigurationException, SAXException, IOException
    {
        // Create a builder factory
        DocumentBuilderFactory aFactory = DocumentBuilderFactory.newInstance();
        // Namespace awareness makes getNamespaceURI() and getLocalName() meaningful on the result.
        // getRootElement does not set it, so its DOM behaves differently for prefixed names.
        aFactory.setNamespaceAware(true);
        // Features set on the factory apply only to builders created afterward, so this call must
        // stay before newDocumentBuilder().
        disableExternalEntities(aFactory);

        // Create the builder and parse the file
        DocumentBuilder aBuilder = aFactory.newDocumentBuilder();
        // With no handler, fatal parse errors still surface as a SAXException.
        if (aErrorHandler != null)
        {
            aBuilder.setErrorHandler(aErrorHandler);
        }

        Document aResult = aBuilder.parse(aInputSource);
        return aResult;
    }

    /**
     * Stops the given factory from resolving external entities and external DTDs.
     * @param aFactory - the factory to configure
     * @throws ParserConfigurationException if a feature is not supported
     */
    private static void disableExternalEntities(DocumentBuilderFactory aFactory) throws ParserConfigurationException
    {
        // setFeature throws ParserConfigurationException for a feature the parser does not
        // recognise. With such a parser every createDom and getRootElement call fails instead of
        // parsing.
        aFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        aFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        aFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    /**
     * Returns the values of the child elements in aParentElement that have the specified tag name.
     * The following structure within the parent element would generate a list of "a" and "b":
     * <pre>
     * &lt;aParentElement&gt;
     *     &lt;name&gt;a&lt;/name&gt;
     *     &lt;name&gt;b&lt;/name&gt;
     * &lt;/aParentElement&gt;
     * </pre>
     * @param     aParentElement - element for which to return child values
     * @param     aChildrenName - tag name of children to return
     * @return  ordered list of corresponding child element values
     */
    public static ImmutableList<String> getChildElementValues(Element aParentElement, String aChildrenName)
    {
        // getElementsByTagName searches all descendants, not only direct children. Nested elements
        // with the same tag name are included in document order, and the name is matched
        // literally, including any prefix.
        return getChildNodeValues(aParentElement.getElementsByTagName(aChildrenName));
    }

    /**
     * Returns the values from taking the {@link Node#getTextContent()} of each node in the passed
     * list.
     * @param     aNodeList - a list of nodes
     * @return  the values from taking the {@link Node#getTextContent()} of each node in aNodeList
     */
    public static ImmutableList<String> getChildNodeValues(NodeList aNodeList)
    {
        // A null list gives an empty result. The builder rejects null entries, so a node whose
        // getTextContent() is null, such as a document node, throws NullPointerException.
        if (aNodeList == null) { return ImmutableList.of(); }
        ImmutableList.Builder<String> aBuilder = ImmutableList.builder();

        for (int aChildIndex = 0; aChildIndex < aNodeList.getLength(); aChildIndex++)
        {
            Node aChildNode = aNodeList.item(aChildIndex);
            // item() returns null only for an index out of range, which the loop bound excludes.
            Preconditions.checkNotNull(aChildNode);
            aBuilder.add(aChildNode.getTextContent());
        }
        return aBuilder.build();
    }

    /**
     * Returns the root element of aXMLInputStream.
     * The InputStream aXMLInputStream is not closed.
     * @param     aXMLInputStream - contains well-formed XML
     * @return
     *          a dom.Element
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     */
    public static Element getRootElement(InputStream aXMLInputStream) throws SAXException, IOException,
            ParserConfigurationException
    {
        // Unlike createDom, this factory is not namespace-aware, but it applies the same
        // external-entity settings.
        DocumentBuilderFactory aFactory = DocumentBuilderFactory.newInstance();
        disableExternalEntities(aFactory);
        DocumentBuilder aDocumentBuilder = aFactory.newDocumentBuilder();
        Document aDocument = aDocumentBuilder.parse(aXMLInputStream);
        Element aRootElement = aDocument.getDocumentElement();
        return aRootElement;
    }

    /**
     * Convert a DOM to its String representation.
     * @param aDoc - DOM to convert to XML-formatted string
     * @return XML string representing the DOM
     * @throws TransformerConfigurationException if a problem occurs with the transformer
     * @throws TransformerException if the DOM cannot be transformed to an XML string.
     */
    public static String domToXmlString(Document aDoc) throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException
    {
        // An empty map leaves every property at the transformer default, so unlike emitXml no
        // indentation or encoding is requested.
        return domToXmlString(aDoc, Maps.<String, String>newHashMap());
    }

    /**
     * Convert a DOM to its String representation.
     * @param aDoc - DOM to convert to XML-formatted string.
     * @param aOptions must not be null; contains key (String) value (String) pairs
     *        set as output properties of the transformer
     * @return XML string representing the DOM
     * @throws TransformerConfigurationException if a problem occurs with the transformer
     * @throws TransformerException if the DOM cannot be transformed to an XML string.
     */
    public static String domToXmlString(Document aDoc, Map<String, String> aOptions) throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException
    {
        Preconditions.checkNotNull(aOptions);

        StringWriter aSw = new StringWriter();
        Transformer aXForm = TransformerFactory.newInstance().newTransformer();
        
        // Output properties are applied in map iteration order. A key the transformer does not
        // recognise makes setOutputProperty throw IllegalArgumentException.
        for (Map.Entry<String, String> aOpt : aOptions.entrySet())
        {
            aXForm.setOutputProperty(aOpt.getKey(), aOpt.getValue());
        }
        aXForm.transform(new DOMSource(aDoc), new StreamResult(aSw));
        aSw.flush();
        final String aXmlString = aSw.toString();
        
        return aXmlString;
    }
    
    /**
     * Convert a NodeList to an ArrayList so it can be used in Iterator format
     * @param aNodeList - the nodes to copy
     * @return a list holding the nodes in the same order
     */
    public static List<Node> convertToList(NodeList aNodeList)
    {
        List<Node> aNodeArray = new ArrayList<Node>();
        // Takes a snapshot: later changes to a live NodeList are not reflected, and the nodes
        // themselves are shared, not copied.
        for (int aIdx = 0; aIdx < aNodeList.getLength(); ++aIdx)
        {
            aNodeArray.add(aNodeList.item(aIdx));
        }
        return aNodeArray;
    }
    
    /**
     * Normalize the XML by parsing it and serializing it again
     * @param aXmlString String of XML input which is xml formatted
     * @return Normalized String of XML 
     */
    public static String normalizeXml(String aXmlString)
            throws ParserConfigurationException, SAXException, IOException,
            TransformerConfigurationException,
            TransformerFactoryConfigurationError, TransformerException
    {
        // The result is whatever the default serializer writes for the parsed DOM. It may differ
        // in text from the input, for example in its XML declaration, attribute quoting or
        // empty-element form, while holding the same content.
        String aNormalizedXmlString = XmlUtilities.domToXmlString(XmlUtilities
                .createDom(aXmlString));

        return aNormalizedXmlString;
    }

}
