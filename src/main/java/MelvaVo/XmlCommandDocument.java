/*
 * Wraps a DOM document that the constructor builds with a single root element. Subclasses add
 * content through getRoot, createChild and appendChildElement, then call toBytes to serialize the
 * whole tree as indented UTF-8 XML. toString decodes those same bytes for display and falls back
 * to a short label if serialization fails.
 */
package MelvaVo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An XML document with one root element, written as UTF-8 bytes for the XML command drop file.
 */
abstract class XmlCommandDocument
{
   private final Document document;
   private final Element root;

   XmlCommandDocument(String rootName) throws ParserConfigurationException
   {
      // Builds an empty in-memory document; a parser configuration failure propagates from the
      // constructor as ParserConfigurationException.
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      root = document.createElement(rootName);
      document.appendChild(root);
   }

   Element getRoot()
   {
      return root;
   }

   /**
    * Adds an empty element under the root and returns it.
    */
   Element createChild(String name)
   {
      Element child = document.createElement(name);
      root.appendChild(child);
      return child;
   }

   /**
    * Adds an element holding the value under the parent. A null value gives an empty element.
    */
   void appendChildElement(Element parent, String name, String value)
   {
      Element child = document.createElement(name);
      if (value != null)
      {
         // The transformer escapes text on output, so values may hold characters such as < or &.
         child.setTextContent(value);
      }
      parent.appendChild(child);
   }

   byte[] toBytes() throws TransformerException
   {
      // A new transformer is made on each call, and the XML declaration is written because
      // OMIT_XML_DECLARATION is not set.
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_8.name());
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      transformer.transform(new DOMSource(document), new StreamResult(out));
      return out.toByteArray();
   }

   @Override
   public String toString()
   {
      try
      {
         // The bytes were written as UTF-8, so decoding them with the same charset gives back the
         // text unchanged.
         return new String(toBytes(), StandardCharsets.UTF_8);
      }
      catch (TransformerException e)
      {
         // Example: with root "command", the fallback is the subclass's simple name followed by
         // "[command]".
         return getClass().getSimpleName() + "[" + root.getNodeName() + "]";
      }
   }
}
