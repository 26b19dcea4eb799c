/*
 * Parses a dropped XML file into a StudyData holding the event name, patient ID and accession
 * numbers found under the root element. Each field is read on its own and falls back to an empty
 * value when its tag is absent, so a file with only a root element still yields a StudyData. Parse
 * and read failures are logged and turned into an empty Optional instead of being thrown.
 */
package com.syrobex.lib.desktoputilities.util;

import XmlUtilities.XmlUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.lib.desktoputilities.util.FileDrops.StudyData;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EpicXmlFileDropReader {

    public static Optional<StudyData> read(File xmlFile) {
        try {
            // Only SAX, IO and parser configuration exceptions are caught below; anything else
            // thrown by these reads propagates.
            Element root = XmlUtilities.getRootElement(new FileInputStream(xmlFile));
            String event = getEvent(root);
            AccessionNumber[] accessions = getAccessionNumbers(root);
            PatientId patientId = getPatientId(root);
            return Optional.of(new StudyData(event, patientId, accessions));
        } catch (SAXException | IOException | ParserConfigurationException e) {
            DebugUtilities.printException("Failed to read Epic study data from xml file: " + xmlFile, e);
            return Optional.empty();
        }
    }

    private static String getEvent(Element root) {
        ImmutableList<String> elementsContent = XmlUtilities.getChildElementValues(root, FileDrops.EVENT_TAG);
        // Only the first Event value is used; with none the event is "", which matches no study
        // action.
        return elementsContent.size() == 0 ? "" : elementsContent.get(0);
    }

    private static PatientId getPatientId(Element root) {
        ImmutableList<String> elementsContent = XmlUtilities.getChildElementValues(root, FileDrops.PATIENT_ID_TAG);
        // A missing PatientID tag yields a PatientId built from "".
        return elementsContent.size() == 0 ? new PatientId("") : new PatientId(elementsContent.get(0));
    }

    private static AccessionNumber[] getAccessionNumbers(Element root) {
        // getElementsByTagName searches all descendants, so an AccessionNumbers element at any
        // depth selects the grouped form.
        NodeList accessionNumbersNodes = root.getElementsByTagName(FileDrops.ACCESSION_NUMBERS_TAG);
        ImmutableList<String> accessionNumbers = getAccessionNumbers(root, accessionNumbersNodes);
        List<AccessionNumber> list = accessionNumbers.stream()
                .map(AccessionNumber::new)
                .collect(Collectors.toList());
        return list.toArray(new AccessionNumber[0]);
    }

    /**
     * When grouped elements exist their child node values are taken; otherwise AccessionNumber
     * elements directly under the root are read, and with neither the result is empty.
     */
    private static ImmutableList<String> getAccessionNumbers(Element root, NodeList nodeList) {
        if (nodeList.getLength() > 0) {
            return XmlUtilities.getChildNodeValues(nodeList);
        } else {
            return XmlUtilities.getChildElementValues(root, FileDrops.ACCESSION_NUMBER_TAG);
        }
    }

}
