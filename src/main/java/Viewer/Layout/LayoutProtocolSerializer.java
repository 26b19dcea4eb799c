/*
 * Converts layout protocol XML between JAXB objects and streams or readers. Parsing uses a lenient
 * unmarshaller. It treats documents with major version 0 as 1.1, rejects any other major version
 * than 1, and rewrites a DX study modality term to the XRAY code. Every write or dump first stamps
 * the document with the current schema version, so the object passed in is modified. A new JAXB
 * context is built for each call.
 */
package Viewer.Layout;

import DataModels.SearchFramework.Operator;

import MatchExpressionXml.XmlClauseType;
import MatchExpressionXml.XmlTermType;

import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.ViewerRuntimeException;

import ViewerLayoutProtocolXml.XmlLayoutProtocol;

import XmlSchema.Util.DocumentLogger;
import XmlSchema.Util.LenientValidationHandler;
import XmlSchema.ViewerLayoutProtocolXmlSchema;

import com.syrobex.lib.dicomtools.Modality;

import java.io.OutputStream;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;

class LayoutProtocolSerializer {
   static XmlTermType findStudyModalityTerm(XmlLayoutProtocol doc) {
      // Scans clauses and then terms in document order and returns the first StudyModality term
      // that uses the EQUALS operator, or null when there is none.
      for (XmlClauseType clause : doc.getStudyMatch().getClause()) {
         for (XmlTermType term : clause.getTerm()) {
            if (term.getAttribute().equals("StudyModality")) {
               if (term.getOperator().equals(Operator.EQUALS.toString())) {
                  return term;
               }
            }
         }
      }
      return null;
   }

   static XmlLayoutProtocol parseProtocol(Source input) {
      try {
         Unmarshaller unmarshaller = createUnmarshaller();

         XmlLayoutProtocol protocol = (XmlLayoutProtocol) unmarshaller.unmarshal(input);

         // Major version 0 is read as 1.1 and then passes the check below.
         if (protocol.getSchemaVersionMajor() == 0) {
            protocol.setSchemaVersionMajor(1);
            protocol.setSchemaVersionMinor(1);
         }

         // For example, a 2.0 document fails here with a message containing "2.0".
         if (protocol.getSchemaVersionMajor() != 1) {
            throw new IllegalArgumentException(
                  "Attempt to set LayoutProtocol version " + versionString(protocol) +
                  " but this instance only understands major version " + 1);
         }

         // Modality normalization runs only on documents that passed the version check.
         return normalizeModality(protocol);

      } catch (JAXBException e) {
         // The JAXB failure's stack trace is copied onto the new exception, so the trace points at
         // the parse site.
         IllegalArgumentException ex = new IllegalArgumentException("cannot create XmlLayoutProtocol");
         ex.setStackTrace(e.getStackTrace());
         throw ex;
      } catch (ClassCastException e) {
         // Raised when the cast above meets an unmarshalled root of another type.
         IllegalArgumentException ex = new IllegalArgumentException("input was not XmlLayoutProtocol");
         ex.setStackTrace(e.getStackTrace());
         throw ex;
      }
   }

   /**
    * Rejects a document of a schema version this class does not read, as parseProtocol does.
    */
   static void validate(XmlLayoutProtocol doc) {
      // Compares against the schema constant instead of the literal 1 used in parseProtocol.
      if (doc.getSchemaVersionMajor() != ViewerLayoutProtocolXmlSchema.CURRENT_MAJOR_VERSION) {
         throw new IllegalArgumentException("LayoutProtocol version " + versionString(doc)
               + " is not major version " + ViewerLayoutProtocolXmlSchema.CURRENT_MAJOR_VERSION);
      }
   }

   static void write(XmlLayoutProtocol doc, Writer writer) {
      try {
         // Creating the marshaller also sets doc's schema version to the current one before it is
         // written.
         createMarshaller(doc).marshal(doc, writer);
      } catch (JAXBException e) {
         throw new ViewerRuntimeException(e);
      }
   }

   static void write(XmlLayoutProtocol doc, OutputStream output) {
      try {
         createMarshaller(doc).marshal(doc, output);
      } catch (JAXBException e) {
         throw new ViewerRuntimeException(e);
      }
   }

   static void dump(XmlLayoutProtocol doc) {
      try {
         // A dump failure is only logged, unlike the write methods, which throw
         // ViewerRuntimeException.
         DocumentLogger.dumpXmlDocument(createMarshaller(doc), doc);
      } catch (JAXBException e) {
         Log.logException("cannot write layout protocol", e);
      }
   }

   private static JAXBContext createContext() throws JAXBException {
      return JAXBContext.newInstance("ViewerLayoutProtocolXml");
   }

   private static Marshaller createMarshaller(XmlLayoutProtocol doc) throws JAXBException {
      JAXBContext context = createContext();
      Marshaller marshaller = context.createMarshaller();

      // Output is indented.
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      ViewerLayoutProtocolXmlSchema.setSchemaVersionToCurrent(doc);

      return marshaller;
   }

   private static Unmarshaller createUnmarshaller() throws JAXBException {
      JAXBContext context = createContext();
      Unmarshaller unmarshaller = context.createUnmarshaller();

      // Validation problems are handled by the lenient handler set up here instead of aborting the
      // unmarshal through JAXB's default handling.
      LenientValidationHandler.makeUnmarshallerLenient(unmarshaller);

      return unmarshaller;
   }

   private static String versionString(XmlLayoutProtocol doc) {
      return (doc.getSchemaVersionMajor() + "." + doc.getSchemaVersionMinor());
   }

   private static XmlLayoutProtocol normalizeModality(XmlLayoutProtocol doc) {
      XmlTermType term = findStudyModalityTerm(doc);
      // Only an exact DX value is replaced. Other modality values and documents without the term
      // are left unchanged.
      if (term != null && term.getValue().equals(Modality.DX.getModalityString())) {
         term.setValue(LogicalModality.XRAY.getModalityCode());
      }
      return doc;
   }
}
