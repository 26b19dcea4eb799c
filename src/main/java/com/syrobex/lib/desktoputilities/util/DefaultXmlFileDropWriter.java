/*
 * Writes one XML event document per call into a given directory, naming each file with a prefix,
 * an optional event name and an unused millisecond timestamp. writeEvent picks the file name and
 * builds the XML, then writeXml deletes matching drop files older than five minutes and writes the
 * text. A blank or missing directory makes writeEvent log and return null; a blank accession
 * number, an XML failure or an I/O failure raises FileDropWriteException.
 */
package com.syrobex.lib.desktoputilities.util;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;

import XmlUtilities.XmlUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.FileDropWriteException;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is a helper class for writing event xml files into an output
 * directory.
 */
public class DefaultXmlFileDropWriter implements FileDropWriter {

  /**
   * The root element name is mXmlNodePrefix plus this suffix, e.g. prefix "Fence" gives
   * FenceStudyData; the other tags name the root's child elements.
   */
  public static final String ROOT_TAG_SUFFIX = "StudyData";
  public static final String EVENT_TAG = "Event";
  public static final String ACCESSION_NUMBER_TAG = "AccessionNumber";
  public static final String PATIENT_ID_TAG = "PatientID";
  public static final String TIME_GENERATED_TAG = "TimeGenerated";

  private static final String OUTPUT_FILE_SUFFIX = ".xml";

  private final String mFeatureName;
  private final String mXmlNodePrefix; 
  final String mOutputFilePrefix;
  /**
   * When false, file names omit the event name: prefix_<millis>.xml instead of
   * prefix_<event>_<millis>.xml.
   */
  private final boolean mIdentifyWithEventName;

  /**
   * Constructor.
   * 
   * @param featureName
   *          Name of feature requiring XML output files. Used in log messaging.
   * @param xmlNodePrefix
   *          Prefix to prepend to the root node of the XML.
   * @param outputFilePrefix
   *          Prefix of XML output file.
   * @param identifyWithEventName {@code true} if the event name should be used
   *      to identify the file
   */
  public DefaultXmlFileDropWriter(final String featureName, final String xmlNodePrefix, final String outputFilePrefix,
      final boolean identifyWithEventName) {
    mFeatureName = featureName;
    mXmlNodePrefix = xmlNodePrefix;
    mOutputFilePrefix = outputFilePrefix;
    mIdentifyWithEventName = identifyWithEventName;
  }

  /**
   * Constructor that automatically identifies files using the event name.
   * @see #DefaultXmlFileDropWriter(String, String, String, boolean)
   */
  public DefaultXmlFileDropWriter(final String featureName, final String xmlNodePrefix, final String outputFilePrefix) {
    this(featureName, xmlNodePrefix, outputFilePrefix, true);
  }

  /** {@inheritDoc} */
  @Override
  public File writeEvent(final String outputPath, final String accessionNumber, final String patientId,
      final String siteGenEventName, final EventType eventType) throws FileDropWriteException {
    // The event name goes into the file name only when mIdentifyWithEventName is set; a null event
    // name is also left out, since ofNullable then yields an empty Optional.
    final File outputFile = generateOutputFile(outputPath, mOutputFilePrefix, mFeatureName, 
          Optional.ofNullable(mIdentifyWithEventName ? siteGenEventName : null));
    // Null means the directory was blank or missing and was already logged, so nothing is written
    // and null reaches the caller; the XML is built, and can throw, before writeXml's cleanup
    // runs.
    if (outputFile != null) {
      writeXml(outputFile, generateStudyEventXml(accessionNumber, patientId, siteGenEventName));
    }
    return outputFile;
  }

  /**
   * Returns a file in the directory whose name does not exist yet, or null when the path is blank
   * or missing; only existence is checked.
   */
  private static File generateOutputFile(String exposureFencePath, String outputPrefix, String featureName, 
      Optional<String> filenameBlurb) {
    if (StringCheck.isStringBlank(exposureFencePath)) {
      DebugUtilities.printError(MessageFormat.format("{0} output path is empty." +
          " Please configure a path or disable the feature. The XML file will not be written.", featureName));
      return null;
    }

    File exposureFenceDir = new File(exposureFencePath);
    if (!exposureFenceDir.exists()) {
      DebugUtilities.printError(MessageFormat.format("{0} output path {1} does not exist." +
        " Please configure a path or disable the feature. The XML file will not be written.", featureName,
        exposureFencePath));
      return null;
    }

    // Starts at the current millisecond and steps up by one on each collision, e.g. if
    // drop_Evt_1000.xml exists, drop_Evt_1001.xml is tried next.
    long time = System.currentTimeMillis();
    File outputFile;
    do {
      StringBuilder sb = new StringBuilder();
      sb.append(outputPrefix)
        .append("_");
      if (filenameBlurb.isPresent()) {
        sb.append(filenameBlurb.get())
          .append("_");
      }
      sb.append(time)
        .append(OUTPUT_FILE_SUFFIX);
      outputFile = new File(exposureFencePath, sb.toString());
      time++;
    } while (outputFile.exists());
    return outputFile;
  }

  /**
   * Deletes stale drop files, then overwrites the chosen file (append is false); an IOException on
   * open or write becomes FileDropWriteException, while a failed close is only logged.
   */
  private void writeXml(final File xmlFile, final String xmlText) throws FileDropWriteException {
    DebugUtilities.printTrace(MessageFormat.format("Writing [{0}] for {1}.", xmlFile, mFeatureName));

    // The target file was chosen as not existing, so this pass can only remove earlier drops.
    performCleanup(xmlFile.getParent());

    FileWriter fw = null;
    try {
      fw = new FileWriter(xmlFile, false);
      fw.write(xmlText);
    } catch (final IOException e) {
      throw new FileDropWriteException(e);
    } finally {
      if (fw != null) {
        try {
          fw.close();
        } catch (final IOException e) {
          DebugUtilities.printWarning("Failed to close writer for: " + xmlFile);
        }
      }
    }
  }

  private void performCleanup(final String outputDir) {
    Preconditions.checkNotNull(outputDir);

    String[] filesToCheck = new File(outputDir).list(getFilenameFilter());

    // 5 × 60 × 1000 = 300000 ms; a file modified 301 seconds ago is deleted, and one modified
    // exactly 300 seconds ago is kept because the comparison is strict.
    final long MAX_FILE_AGE_MS = 5 * 60 * 1000; // 5 minutes
    for (String s : filesToCheck) {
      File f = new File(outputDir, s);

      if (System.currentTimeMillis() - f.lastModified() > MAX_FILE_AGE_MS) {
        cleanupOldFile(f);
      }
    }
  }

  /**
   * Matches names that start with the output prefix and end in .xml, e.g. with prefix "drop" both
   * drop_1000.xml and dropbox.xml match, so any such file can be cleaned up.
   */
  private FilenameFilter getFilenameFilter() {
    return new FilenameFilter() {
    
      @Override
      public boolean accept(final File dir, final String name) {
        if (name == null)
          return false;
    
        return name.startsWith(mOutputFilePrefix) && name.endsWith(OUTPUT_FILE_SUFFIX);
      }
    };
  }
  
  private void cleanupOldFile(final File f) {
    DebugUtilities.printTrace(MessageFormat.format("Found obsolete {0} event file, deleting: {1}", mFeatureName, f.getName()));
    f.delete();
  }

  /**
   * Builds the root element with Event, AccessionNumber, optional PatientID and TimeGenerated
   * children, in that order.
   */
  private String generateStudyEventXml(final String accessionNumber, final String patientId,
      final String eventName) throws FileDropWriteException {

    // Checked before any DOM work, so a blank accession number stops writeEvent before cleanup or
    // file creation.
    if (StringCheck.isStringBlank(accessionNumber)) {
      throw new FileDropWriteException(MessageFormat.format("Accession Number is required for {0} XML files", mFeatureName));
    }

    DebugUtilities.printTrace(MessageFormat.format("Generating {0} XML for accession [{1}] and patient [{2}]",
        mFeatureName, accessionNumber, patientId));

    try {
      // Create the document builder needed to create XML document
      final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      final DocumentBuilder db = dbf.newDocumentBuilder();

      // Create the XML document
      final Document doc = db.newDocument();

      // Main element
      final Element rootElement = doc.createElement(mXmlNodePrefix + ROOT_TAG_SUFFIX);
      doc.appendChild(rootElement);

      XmlUtilities.appendChildElement(doc, rootElement, eventName, EVENT_TAG);
      XmlUtilities.appendChildElement(doc, rootElement, accessionNumber, ACCESSION_NUMBER_TAG);
      // PatientID is the only optional child: a null or blank patient ID omits the element.
      if (!StringCheck.isStringBlank(patientId))
        XmlUtilities.appendChildElement(doc, rootElement, patientId, PATIENT_ID_TAG);

      // The generation time is read separately from the file name's timestamp and formatted as an
      // HL7 date-time.
      XmlUtilities.appendChildElement(doc, rootElement, DateUtilities.getHl7DateTime(new Date(System
          .currentTimeMillis())), TIME_GENERATED_TAG);

      return XmlUtilities.emitXml(doc);
    } catch (final ParserConfigurationException e) {
      throw new FileDropWriteException(e);
    } catch (final TransformerConfigurationException e) {
      throw new FileDropWriteException(e);
    } catch (final TransformerException e) {
      throw new FileDropWriteException(e);
    }
  }

}
