/*
 * Retry button action that asks the status panel's retrieval manager to fetch that panel's study
 * again.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RetryAction extends AbstractAction {

    final StudyStatusPanel statusPanel;

    RetryAction(StudyStatusPanel statusPanel, String name) {
        super(name);
        this.statusPanel = statusPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        statusPanel.statusSource.retrieveStudy(statusPanel.studyUid);
    }
}
