/*
 * Watches NamedStringEvents for one study. Once that study is no longer retrieving, it stops the
 * spinner, hides it, removes it from its panel and unregisters itself through the extender.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.NamedStringEvent;

import java.awt.Container;
import java.util.EventObject;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXBusyLabel;

class StudyBusyLabelListener implements EventListener {

    final MinimalOfflineStudyFrameExtender frameExtender;

    final String studyUID;

    final JXBusyLabel busyLabel;

    StudyBusyLabelListener(MinimalOfflineStudyFrameExtender frameExtender, String s, JXBusyLabel _busyLabel) {
        this.frameExtender = frameExtender;
        studyUID = s;
        busyLabel = _busyLabel;
    }

    @Override
    public void eventReceived(EventObject eventobject) {
        // The event value is compared with this listener's study UID; events for other studies are
        // ignored.
        if (!((NamedStringEvent) eventobject).getValue().equals(studyUID)) {
            return;
        }
        // While still retrieving, the spinner stays.
        if (frameExtender.isRetrieving(studyUID)) {
            return;
        }
        busyLabel.setBusy(false);
        busyLabel.setVisible(false);

        // With no parent, the spinner is only hidden, and the listener entry stays in place.
        Container panel = busyLabel.getParent();
        if (panel != null) {
            panel.remove(busyLabel);
            // The parent is cast to JComponent because busyListeners is keyed by the panel the
            // spinner was added to.
            frameExtender.removeListenerFor((JComponent) panel);
        }
    }
}
