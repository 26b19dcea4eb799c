package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.win32com.ComControl.ComControlException;

import java.util.Set;

/**
 * Utility facade to connect to an application sharing the same logical session
 * as MelvaVo.
 */
public class CaradigmFacade {

    /**
     * Prefix for every log message from this facade.
     */
    private static final String LABEL = "Caradigm Facade";

    private final String contextName;

    /**
     * Null until joinContext first creates it, and null again after a successful leaveContext;
     * every method checks for null before using it.
     */
    private CaradigmConnection connection;

    public CaradigmFacade(String contextName) {
        this.contextName = contextName;
    }

    /**
     * Test if this instance of MelvaVo is in a context.
     *
     * @return true if the connection is already in a context, false otherwise.
     */
    public boolean isInContext() {
        try {
            // Reports false both when there is no connection and when the COM call fails, so
            // callers cannot tell the two cases apart.
            return connection == null ? false : connection.isInContext();
        } catch (ComControlException e) {
            DebugUtilities.printException(LABEL + ": cannot test if is in context.", e);
            return false;
        }
    }

    /**
     * Will have MelvaVo join the context, creating the connection first
     * if needed.
     *
     * @return true if successful.
     */
    public boolean joinContext() {
        try {
            if (connection == null) {
                // If create throws, connection stays null and the next call tries again.
                connection = CaradigmConnection.create();
            }
            // Joining twice does nothing and still reports success.
            if (connection.isInContext()) {
                return true; // already in context
            }
            connection.joinContext(contextName);
            return true;
        } catch (ComControlException e) {
            DebugUtilities.printException(LABEL + ": an error occurred while joining the context.", e);
            return false;
        }
    }

    /**
     * Will have MelvaVo leave the current context that it is in if it is in
     * one.
     */
    public void leaveContext() {
        try {
            if (connection == null) {
                return; // not connected, just return.
            }
            if (!connection.isInContext()) {
                return; // not in context, just return.
            }
            connection.leaveContext();
            // after leaving the context the connection should be disposed.
            connection.disconnect();
            // Clearing the reference makes the next joinContext build a fresh connection; if
            // leaveContext or disconnect throws, the old reference is kept.
            connection = null;
        } catch (ComControlException e) {
            DebugUtilities.printException(LABEL + ": an error occurred while leaving the context.", e);
        }
    }

    /**
     * Set the context.
     *
     * @param items set of items to apply to the context.
     */
    public void setContext(final Set<ContextItem> items) {
        if (connection == null) {
            return; // if not joined, just return.
        }
        // isInContext swallows COM errors, so a failed check skips the update without notice.
        if (!isInContext()) {
            return; // if not in context, just return.
        }
        applyContext(items);
    }

    /**
     * Apply the context items, logging any error that occurs.
     *
     * @param items set of items to apply to the context.
     */
    private void applyContext(final Set<ContextItem> items) {
        try {
            // Failures are only logged; the caller gets no signal that the items were not applied.
            connection.setContext(items);
        } catch (ComControlException e) {
            DebugUtilities.printException(LABEL + ": an error occurred while setting the context.", e);
        }
    }

}
