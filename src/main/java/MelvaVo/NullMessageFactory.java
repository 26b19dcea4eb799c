package MelvaVo;

/**
 * Ack builder for MagView. No acknowledgement is expected from MagView, so the expected ack is always empty.
 */
class NullMessageFactory implements AckBuilder {

    @Override
    public String createExpectedAck(String patientID, String mrn) {
        // An empty string means no acknowledgement text is expected for any patient.
        return "";
    }

}
