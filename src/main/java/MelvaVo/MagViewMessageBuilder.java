/*
 * Builds the MagView OpenPatient request from a patient ID and an accession number, tagging each
 * request with a fresh random UUID and the product name.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.CViewer;

import java.util.UUID;

class MagViewMessageBuilder implements MessageBuilder {

    @Override
    public String buildMessage(String patientId, String accessionNum) {
        if (StringCheck.isStringBlank(accessionNum)) {
            throw new IllegalArgumentException("Cannot send message to MagView. The accession number is blank.");
        }
        StringBuilder messageBuilder = new StringBuilder();
        String productName = CViewer.getProductName();
        String uniqueId = UUID.randomUUID().toString();
        messageBuilder.append(MagViewHandler.buildOpenPatientXml(productName, uniqueId, patientId, accessionNum));
        // Stored only after the XML is built, so a blank accession leaves the previous id in
        // place.
        MagViewHandler.setUniqueId(uniqueId);
        return messageBuilder.toString();
    }
}
