/*
 * Turns a patient ID and accession number into outgoing message text.
 */
package MelvaVo;

public interface MessageBuilder {
    String buildMessage(String patId, String accNum);
}
