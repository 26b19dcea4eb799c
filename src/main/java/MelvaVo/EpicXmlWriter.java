/*
 * Builds small XML event documents and writes them to files, first clearing old event files from
 * the same directory. buildXml produces an EpicStudyData root holding the event name, accession
 * number, an optional patient ID and a generation time. writeOpenEvent and writeCloseEvent build
 * and write in the same way and differ only in the event name the caller passes. Parser,
 * transformer and IO failures are wrapped in EpicIntegrationException.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;

import XmlUtilities.XmlUtilities;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EpicXmlWriter {
    public static final String ROOT_ELEMENT = "EpicStudyData";
    public static final String EVENT_ELEMENT = "Event";
    public static final String ACCESSION_NUMBER_ELEMENT = "AccessionNumber";
    public static final String PATIENT_ID_ELEMENT = "PatientID";
    public static final String TIME_GENERATED_ELEMENT = "TimeGenerated";

    public static void writeOpenEvent(final File outputFile, final String accessionNumber, final String patientId,
            final String openEvent) throws EpicIntegrationException {
        String xmlText = EpicXmlWriter.buildXml(accessionNumber, patientId, openEvent);
        writeXmlFile(outputFile, xmlText);
    }

    public static void writeCloseEvent(final File outputFile, final String accessionNumber, final String patientId,
            final String closeEvent) throws EpicIntegrationException {
        String xmlText = EpicXmlWriter.buildXml(accessionNumber, patientId, closeEvent);
        writeXmlFile(outputFile, xmlText);
    }

    private static void writeXmlFile(final File outputFile, final String xmlText) throws EpicIntegrationException {
        Viewer.Util.Log.trace("Writing [" + outputFile + "] for ArsMetroEpic.");

        // Cleanup runs on every write and scans the output file's parent directory, which must not
        // be null.
        removeObsoleteFiles(outputFile.getParent());

        Writer writer = null;
        try {
            // false opens the file for overwriting, and FileWriter uses the platform default
            // character encoding.
            writer = new FileWriter(outputFile, false);
            writer.write(xmlText);
        } catch (IOException e) {
            throw new EpicIntegrationException(e);
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                    // A failed close is only logged; the text was already handed to the writer.
                    Viewer.Util.Log.warning("Failed to close writer for: " + outputFile);
                }
            }
        }
    }

    private static void removeObsoleteFiles(final String filePath) {
        Preconditions.checkNotNull(filePath);
        File outputDir = new File(filePath);

        // list returns null when the path is not a readable directory; cleanup is then skipped and
        // the write still goes ahead.
        String[] filesToRemove = outputDir.list(getEpicFileFilter());
        if (filesToRemove == null) {
            Viewer.Util.Log.warning("Could not list directory for cleanup: " + outputDir);
            return;
        }

        // 5 times 60 times 1000 gives 300000 ms, five minutes.
        long maxFileAge = 5 /*minutes*/ * 60 /*seconds/minute*/ * 1000 /*milli per second*/;

        for (final String epicFile : filesToRemove) {
            File fileToRemove = new File(filePath, epicFile);

            // A file that vanished since listing reports lastModified 0, which gives a huge age,
            // so a delete is tried and its result ignored.
            long age = System.currentTimeMillis() - fileToRemove.lastModified();

            if (age > maxFileAge) {
                deleteFile(fileToRemove);
            }
        }
    }

    private static FilenameFilter getEpicFileFilter() {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                if (name == null) {
                    return false;
                }
                // Any name starting with epic and ending in .xml matches, whether or not this
                // class wrote it.
                return name.startsWith(EpicSessionState.EPIC_KEY) && name.endsWith(EpicSessionState.XML_EXTENSION);
            }
        };
        return filter;
    }

    private static void deleteFile(final File fileToRemove) {
        Viewer.Util.Log.trace("Found obsolete Metro Epic event file, deleting: " + fileToRemove.getName());
        fileToRemove.delete();
    }

    public static String buildXml(final String accessionNumber, final String patientId, final String eventName)
            throws EpicIntegrationException {
        // A blank accession number fails the whole build; a blank patient ID only drops the
        // PatientID element.
        if (StringCheck.isStringBlank(accessionNumber)) {
            throw new EpicIntegrationException("Accession Number is required for ArsMetroEpic XML files");
        }

        Viewer.Util.Log.trace("Generating ArsMetroEpic XML for accession [" + accessionNumber
                + "] and patient [" + patientId + "]");

        try {
            final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            final Element root = doc.createElement(EpicXmlWriter.ROOT_ELEMENT);
            doc.appendChild(root);

            // Element order is Event, AccessionNumber, optional PatientID, TimeGenerated, with the
            // time formatted by getHl7DateTime at build time.
            XmlUtilities.appendChildElement(doc, root, eventName, EpicXmlWriter.EVENT_ELEMENT);
            XmlUtilities.appendChildElement(doc, root, stripMthSuffix(accessionNumber),
                    EpicXmlWriter.ACCESSION_NUMBER_ELEMENT);

            if (!StringCheck.isStringBlank(patientId)) {
                XmlUtilities.appendChildElement(doc, root, stripMthSuffix(patientId),
                        EpicXmlWriter.PATIENT_ID_ELEMENT);
            }
            XmlUtilities.appendChildElement(doc, root,
                    DateUtilities.getHl7DateTime(new Date(System.currentTimeMillis())),
                    EpicXmlWriter.TIME_GENERATED_ELEMENT);

            return XmlUtilities.emitXml(doc);
        } catch (ParserConfigurationException e) {
            throw new EpicIntegrationException(e);
        } catch (TransformerConfigurationException e) {
            throw new EpicIntegrationException(e);
        } catch (TransformerException e) {
            throw new EpicIntegrationException(e);
        }
    }

    /**
     * Case-insensitively removes one trailing mth: A123MTH becomes A123, A1mthmth becomes A1mth,
     * and mthA1 is unchanged. buildXml applies it to patient IDs too.
     */
    static String stripMthSuffix(final String accessionNumber) {
        return accessionNumber.replaceAll("(?i)mth$", "");
    }

}
