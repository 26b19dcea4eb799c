/*
 * Builds a DictationData XML document whose single New element describes the study being dictated.
 * The constructor fills New with the timestamp, formatted through PeerVueXmlCommand.formatUtc, and
 * with the user, PACS, patient, accession and modality values. The setters then add optional
 * fields to the same element, so they must be called after construction and before the document is
 * used.
 */
package MelvaVo;

import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

final class DictationDataMessage extends XmlCommandDocument {
    /**
     * Kept so each setter attaches its field under New instead of under the DictationData root.
     */
    private final Element newElement;

    DictationDataMessage(Date timestamp, String userId, String pacsId, String patientId, String accessionNumber, String modality)
            throws ParserConfigurationException {
        super("DictationData");
        newElement = createChild("New");
        appendChildElement(newElement, "UTCDateTime", PeerVueXmlCommand.formatUtc(timestamp));
        appendChildElement(newElement, "UserID", userId);
        appendChildElement(newElement, "PacsID", pacsId);
        appendChildElement(newElement, "PatientID", patientId);
        appendChildElement(newElement, "AccessionNumber", accessionNumber);
        appendChildElement(newElement, "Modality", modality);
    }

    DictationDataMessage(String userId, String pacsId, String patientId, String accessionNumber, String modality)
            throws ParserConfigurationException {
        // Uses the current time as the UTC timestamp.
        this(new Date(), userId, pacsId, patientId, accessionNumber, modality);
    }

    /**
     * Optional fields added by this and the following setters go under New after the six fields
     * set by the constructor.
     */
    void setInstitutionName(String institutionName) {
        appendChildElement(newElement, "InstitutionName", institutionName);
    }

    void setStudyUid(String studyUid) {
        appendChildElement(newElement, "StudyUID", studyUid);
    }

    void setStudyId(String studyId) {
        appendChildElement(newElement, "StudyID", studyId);
    }

    void setStudyDescription(String studyDescription) {
        appendChildElement(newElement, "StudyDescription", studyDescription);
    }

    void setReferringPhysician(String refPhysician) {
        appendChildElement(newElement, "ReferringPhysician", refPhysician);
    }

    void setPatientName(String patientName) {
        appendChildElement(newElement, "PatientName", patientName);
    }

    void setDob(String dob) {
        appendChildElement(newElement, "DOB", dob);
    }

    void setSex(String sex) {
        appendChildElement(newElement, "Sex", sex);
    }
}
