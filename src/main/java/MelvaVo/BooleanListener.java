package MelvaVo;

/**
 * Callback for true/false status events.
 */
public interface BooleanListener
{

    /**
     * Called whenever the status changes.
     *
     * @param value - new status
     */
    public void onChanged(boolean value);
}
