package MelvaVo;

/**
 * Carries no data. Sent when the user cancels the operation in progress.
 */
public class CancelEvent
{
}
