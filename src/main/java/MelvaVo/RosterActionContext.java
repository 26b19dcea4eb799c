/*
 * Gives roster actions the current selection and the listener they notify.
 */
package MelvaVo;

public interface RosterActionContext
{
    public RosterSelection getSelection();

    public RosterEntryListener getListener();
}
