/*
 * Base for roster menu actions, keyed by the command string stored as ACTION_COMMAND_KEY.
 * setContext must be called before a subclass's updateState or actionPerformed runs, because both
 * read the selection and listener from the context.
 */
package MelvaVo;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class RosterAction extends AbstractAction
{
    private RosterActionContext context;

    public RosterAction(String commandKey)
    {
        putValue(Action.ACTION_COMMAND_KEY, commandKey);
    }

    public abstract void updateState();

    public void setContext(RosterActionContext _context)
    {
        context = _context;
    }

    protected RosterActionContext getContext()
    {
        return context;
    }
}
