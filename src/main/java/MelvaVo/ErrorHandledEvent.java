package MelvaVo;

/**
 * Carries no data. Sent once the user has acknowledged a reported error.
 */
public class ErrorHandledEvent
{
}
