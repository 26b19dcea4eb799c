package MelvaVo;

/**
 * Returning null makes the sender write once without reading any ack.
 */
public interface AckBuilder {
    /**
     * @param patId
     *            patientId
     * @param accNum
     *            accession number
     * @return the expected acknowledgement
     */
    String createExpectedAck(String patId, String accNum);
}
