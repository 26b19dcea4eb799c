/*
 * Builds the expected open-report acknowledgement and ignores the accession number: participation
 * id " P42 " gives "ack:openreport p42".
 */
package MelvaVo;

class AckOpenReportPayloadBuilder
implements AckBuilder {
    AckOpenReportPayloadBuilder() {
    }

    @Override
    public String createExpectedAck(String accessionNumber, String participationId) {
        return "ack:openreport " + participationId.trim().toLowerCase();
    }
}
