package MelvaVo;

/**
 * The patient that the user has already entered, to prefill the break-glass search.
 */
public interface UserContext {
    String getPatientId();

    String getPatientName();
}
