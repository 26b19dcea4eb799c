/*
 * Attaches the extension window to one viewer frame. It creates the show-window action, disabled
 * at first, and the controller that later enables it. It also listens for worklist order events so
 * the controller can refresh, adds the action to the Window menu, and puts a per-study button in
 * the study description panel.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.WorklistOrderEvent;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class ExtensionWindowFrameExtender extends FrameExtender {
    private final Action showWindowAction;
    private final EventListener eventListener;
    final ExtensionWindowController controller;
    final ViewingFrame frame;

    public ExtensionWindowFrameExtender(ViewingFrame frame) {
        super(frame.getSession());

        this.frame = frame;

        showWindowAction = frame.createAction(ExtensionWindowFeature.showWindowActionKey, new ShowWindowActionHandler(this));
        // Starts disabled; the controller's updateActionState enables it once the viewer has a
        // valid item and a study.
        showWindowAction.setEnabled(false);

        PreferenceNodeInterface preferences = frame.getSession().getWindowManager().getPreferences();
        controller = new ExtensionWindowController(preferences, frame, showWindowAction);

        eventListener = createEventListener();
        frame.addListener(WorklistOrderEvent.class, eventListener);
    }

    private EventListener createEventListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject object) {
                // The frame comes from the event, not from this extender's field.
                controller.refreshStudy(EventSourceFrames.getWorkspaceFrame(object));
            }
        };
    }

    @Override
    public boolean extendMenu(MenuType menu, MinimalMenuInterface popup) {
        // Only the Window menu is extended; for any other menu this returns false.
        if (menu != FeatureMenuType.WINDOW_MENU) {
            return false;
        }

        popup.add(new JMenuItem(showWindowAction));
        return true;
    }

    @Override
    public void extendStudyDescriptionPanel(JComponent comp, Study study) {
        // Called once per study shown, so each study gets its own button.
        comp.add(createStudyButton(study));
    }

    private JComponent createStudyButton(final Study study) {
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens this button's study, not the viewer's current one.
                controller.showStudy(study, frame);
            }
        };
        action.putValue(Action.LARGE_ICON_KEY, Icons.getIcon("extension_window_plus_small.png"));
        action.putValue(Action.SHORT_DESCRIPTION,
                        Messages.getString("ExtensionWindowFrameExtender.StudyInItsOwnWindow.Button.Tooltip"));

        JButton button = new JButton(action);
        // Borderless and transparent, so only the icon shows in the panel.
        button.setBorder(null);
        button.setOpaque(false);
        return button;
    }
}
