/*
 * Unchecked exception for a malformed encoded patient ID, carrying the offending text as its
 * message.
 */
package MelvaVo;

class InvalidPatientIdException extends RuntimeException {

  public InvalidPatientIdException(String patientId) {
    super(patientId);
  }
}
