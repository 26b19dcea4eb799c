/*
 * Closes viewer frames on the Swing event thread in answer to a forwarded request. execute first
 * applies the subclass's hasValidParameters, then takes the first session whose server URL, sid
 * and username equal the parameters. On the event thread it either closes the frames whose orders
 * contain the subclass's getLayout id, or, when getLayout returns null, closes the whole session
 * through SessionCloser. closeFramesIn settles each frame's orders by direct save or discard for
 * those close options, or by the frame's closing confirmation otherwise. It then shuts down or
 * closes the frame.
 */
package Viewer.Gui.Mainframe;

import static com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention.STANDARD_CLOSING_INTENTION;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Layout.StudyOrderId;
import Viewer.Session.SessionCloser;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

abstract class CloseFrameCommand extends AbstractCommand {
    protected final InitialisationParameters params;
    final ConnectionHandler connection;
    
    protected CloseFrameCommand(ConnectionHandler connection, InitialisationParameters params) {
        this.connection = connection;
        this.params = params;
    }

    @Override
    public boolean isFilterable() {
        return true;
    }

    @Override
    public void execute() {
        super.execute();
        // Validation runs before any session lookup; a failed check only logs and returns, so
        // nothing is closed.
        if (!hasValidParameters()) {
            Log.trace("Cmd: " + toString() + " dropped: invalid parameter(s) detected.");
            return;
        }
        // Only the first session whose identifiers match is handled; the return after it skips the
        // remaining sessions even if another would also match.
        for (final ViewerSession s : SessionManager.getInstance().getSessions()) {
            if (matchesSession(s)) {
                try {
                    // invokeAndWait blocks this thread until the Swing work finishes, so execute
                    // completes only after the closing is done; calling it on the event dispatch
                    // thread itself makes invokeAndWait throw an Error.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            // A non-null layout selects frames by study order; a null layout, as
                            // CloseAllMainFramesCommand returns, closes the entire session with
                            // the request's close option.
                            if (getLayout() != null) {
                                closeFramesIn(s, getLayout());
                            } else {
                                SessionCloser.closeSessionWithOption(s, params.getCloseOption(), false);
                            }
                        }
                    });
                } catch (InterruptedException ignore) {
                } catch (InvocationTargetException e) {
                    // An exception thrown inside the Swing task arrives wrapped in
                    // InvocationTargetException and is logged here; an interrupt ends the wait
                    // without a log entry.
                    Log.logException("Exception caught while trying to close viewing frame", e);
                }
                return;
            }
        }
    }

    /**
     * Each comparison calls equals on the parameter value, so server URL, host name and password
     * must be non-null; hasRequiredIdentifiers checks exactly these, and both subclasses include
     * it in hasValidParameters.
     */
    private boolean matchesSession(ViewerSession session) {
        return params.getServerUrl().equals(session.getServerBaseUrl())
                && params.getHostName().equals(session.getSid())
                && params.getPassword().equals(session.getUsername());
    }

    protected abstract boolean hasValidParameters();

    protected abstract StudyOrderId getLayout();

    /**
     * Minimum check shared by subclasses: a present server URL plus non-blank host name and
     * password. StringUtils.isBlank treats null, empty and whitespace-only text as blank, so a
     * password of " " fails.
     */
    protected boolean hasRequiredIdentifiers() {
        return params.getServerUrl() != null && !StringUtils.isBlank(params.getHostName())
                && !StringUtils.isBlank(params.getPassword());
    }

    /**
     * Runs on the event dispatch thread when called from execute. Only VIEWER frames are
     * considered; a null id selects every one of them, otherwise a frame is closed when the order
     * ids built from its workflow item id contain the given id.
     */
    final void closeFramesIn(ViewerSession session, StudyOrderId layoutIdsToClose) {
        for (final ViewingFrame v : session.getMainframeWindows()) {
            if (v.getFrameType() == FrameType.VIEWER) {
                boolean shouldClose = layoutIdsToClose == null
                        || StudyListBuilder.orderIdsFor(v.getFrameState().getWorkflowItemId()).contains(layoutIdsToClose);
                if (shouldClose) {
                    // Save and Discard skip the confirmation path: each order's closing metadata
                    // is resolved at once by calling save or discard on its close command.
                    if (params.getCloseOption() == DefaultInitialisationParameters.CloseOption.Save
                            || params.getCloseOption() == DefaultInitialisationParameters.CloseOption.Discard) {
                        for (ClosingMetadata orderClosingMetadata : ClosingOrderUtilities.gatherClosingMetadata(
                                v,
                                Collections.emptyList(),
                                true,
                                STANDARD_CLOSING_INTENTION)) {
                            // Metadata without a close command is logged and skipped; the frame's
                            // other orders are still processed and the frame is still closed
                            // afterwards.
                            if (orderClosingMetadata.getCloseCommand() == null) {
                                Log.error("Can't save an orderClosingMetadata \"" + orderClosingMetadata.getReason()
                                        + "\" it has no OrderCloseCommand.");
                            } else {
                                if (params.getCloseOption() == DefaultInitialisationParameters.CloseOption.Save) {
                                    orderClosingMetadata.getCloseCommand().save();
                                } else {
                                    orderClosingMetadata.getCloseCommand().discard();
                                }
                            }
                        }
                    } else {
                        WorkflowLoader.isItemLoaded(params.getTheme(), params.getServerName(), session);
                        // Any other close option goes through the frame's own closing confirmation
                        // with the standard closing intention.
                        v.checkClosingConfirmation(
                                Collections.emptyList(),
                                false,
                                STANDARD_CLOSING_INTENTION);
                    }
                    // The session's frame count is read after the orders are settled; when this is
                    // the only frame left, the shutdown request goes to the frame's data filter
                    // supplier instead of closing the frame itself.
                    if (v.getSession().getFrameCount() == 1) {
                        v.createDataFilterSupplier().requestShutdown();
                    } else {
                        v.close();
                    }
                }
            }
        }
    }
}
