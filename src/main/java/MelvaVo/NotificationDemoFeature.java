/*
 * Adds two hidden demo actions triggered by keyboard shortcuts and attaches a critical-stat
 * notifier to each viewer frame. During session setup both action descriptors are registered in
 * the HIDDEN category. When a viewer frame is extended, the actions are bound to handlers and a
 * CriticalStatNotifier is returned with the frame as its owner. One handler fires a synthetic
 * new-series arrival on that frame. The other publishes a test critical-stat event on the default
 * system bus, which reaches every subscribed notifier.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.NewSeriesArrivalEvent;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.actors.SystemEventBus;
import com.syrobex.lib.desktoputilities.notification.event.CriticalStatStudyEvent;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.worklist.integration.DefaultOrderId;

import java.awt.event.KeyEvent;

/**
 * NotificationDemoFeature
 *
 * Feature that adds hidden actions with keyboard shortcuts for notification demos.
 */
public class NotificationDemoFeature extends Feature
{
    // STATIC
    private static final String NOTIFICATION_NAME = "Notification";

    static final String NEW_STUDY_DEMO_NAME = "New Study Arrival Demo";
    /**
     * Descriptor for the new-study demo, triggered by Alt+Ctrl+Shift+S; its name is the same
     * constant that createFrameExtender passes to createAction.
     */
    private static final ActionDescriptor NEW_STUDY_DEMO_ACTION =
        new ActionDescriptor(NEW_STUDY_DEMO_NAME, "", null, "", 0, false,
        ShortcutKeysSequence.create(Integer.valueOf(KeyEvent.VK_ALT), // alt
            Integer.valueOf(KeyEvent.VK_CONTROL), // ctrl
            Integer.valueOf(KeyEvent.VK_SHIFT), // shift
            Integer.valueOf(KeyEvent.VK_S)));

    public static final String CRITICAL_STAT_DEMO_NAME = "Critical stat demo";
    /**
     * Descriptor for the critical-stat demo, triggered by Alt+Ctrl+Shift+C; public so other code
     * can refer to the action by name.
     */
    private static final ActionDescriptor CRITICAL_STAT_DEMO_ACTION =
        new ActionDescriptor(CRITICAL_STAT_DEMO_NAME, "", null, "", 0, false,
        ShortcutKeysSequence.create(Integer.valueOf(KeyEvent.VK_ALT), // alt
            Integer.valueOf(KeyEvent.VK_CONTROL), // ctrl
            Integer.valueOf(KeyEvent.VK_SHIFT), // shift
            Integer.valueOf(KeyEvent.VK_C)));

    @Override
    public String getName()
    {
        return NOTIFICATION_NAME;
    }

    @Override
    public boolean requiresPacs()
    {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(final AbstractMainFrame frame)
    {
        // this Feature should only attach itself to the main viewer frame
        if ((frame instanceof ViewingFrame) && (frame.getFrameType() == FrameType.VIEWER))
        {
            // Only ViewingFrames of VIEWER type get the actions and a notifier; every other frame
            // gets null.
            ViewingFrame v = (ViewingFrame) frame;
            v.createAction(NEW_STUDY_DEMO_NAME, newStudyArrivalHandler(v));
            v.createAction(CRITICAL_STAT_DEMO_NAME, criticalStatHandler());
            // The frame is passed as both frame and owner, so open-study events are acted on only
            // when their source is this frame.
            return new CriticalStatNotifier(v, v);
        }
        else
        {
            return null;
        }
    }

    @Override
    public FeatureSessionState createFeatureSessionState(final ViewerSession session) throws FeatureException
    {
        // Both demo descriptors go into the session's action registry under HIDDEN; the session
        // state itself comes unchanged from the superclass.
        session.getActionRegistry()
            .registerDescriptor(NEW_STUDY_DEMO_ACTION, ActionCategory.HIDDEN);
        session.getActionRegistry()
            .registerDescriptor(CRITICAL_STAT_DEMO_ACTION, ActionCategory.HIDDEN);
        return super.createFeatureSessionState(session);
    }

    private static ActionHandler newStudyArrivalHandler(final ViewingFrame v)
    {
        // Each trigger fires a new arrival event on this frame, built from its layout manager and
        // a set holding one fixed series label.
        return event -> v.fireEvent(new NewSeriesArrivalEvent(v.getLayoutManager(),
            Sets.newHashSet("New Series Notification Demo")));
    }

    private static ActionHandler criticalStatHandler()
    {
        // The default publisher is looked up once, when the handler is built, and is also passed
        // into each event it publishes.
        SystemEventBus.Publisher publisher = SystemEventBus.Publisher.DEFAULT;
        // Each trigger publishes a new event with one fixed workflow item, a fixed order id, a
        // fixed patient name and a callback that does nothing.
        return event -> publisher.publish(new CriticalStatStudyEvent(
            ImmutableList.of(new WorkflowItemId("TESTEVENT", "TESTEVENT")), new DefaultOrderId("PATID",
            "ACCNUM"), "TESTPATNAME", publisher, id -> {}));
    }
}
