/*
 * Builds "OPENREPORT " followed by the accession number, ignoring the study instance UID and
 * adding no newline.
 */
package MelvaVo;

class OpenReportMessageBuilder implements MessageBuilder {

    @Override
    public String buildMessage(String studyInstanceUid, String accessionNumber) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("OPENREPORT ");
        messageBuilder.append(accessionNumber);
        return messageBuilder.toString();
    }

}
