/*
 * Sends one view-study-images audit message per study instance UID to the session's audit sender.
 * trackFrame connects each frame's study events to a shared studyListener and, except for
 * extension windows, its workflow flag events to a clearListener that empties the sent set.
 * Closing a tracked window removes both listeners and stops tracking it. The listeners are created
 * once, so the same instances are added and later removed.
 */
package MelvaVo;

import Auditing.AuditMessage;
import Auditing.RemoteAuditSender;

import GuiUtilities.Event.EventListener;

import Viewer.Event.WorkflowFlagEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.audit.AuditAction;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import org.apache.commons.lang.StringUtils;

public class StudyViewAuditor {

    /**
     * Holds the UIDs already audited; it is emptied by clearListener, after which the same studies
     * are audited again.
     */
    private final List<String> sentStudyUids = new ArrayList<>();
    private final Supplier<String> userNameSupplier;
    private final RemoteAuditSender auditSender;
    final List<AbstractMainFrame> frames;
    final EventListener<WorkflowFlagEvent> clearListener;
    final EventListener<StudyEvent> studyListener;

    private StudyViewAuditor(Supplier<String> userNameSupplier, RemoteAuditSender auditSender) {
        this.userNameSupplier = userNameSupplier;
        this.auditSender = Objects.requireNonNull(auditSender);
        this.frames = new ArrayList<>();
        this.clearListener = event -> sentStudyUids.clear();
        this.studyListener = event -> sendViewAudit(event.getStudy());
    }

    public void trackFrame(AbstractMainFrame frame) {
        // Stops a frame from gaining a second window listener and duplicate event subscriptions.
        if (frames.contains(frame)) {
            return;
        }

        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                frames.remove(frame);
                frame.removeListener(StudyEvent.class, studyListener);
                frame.removeListener(WorkflowFlagEvent.class, clearListener);
                frame.removeWindowListener(this);
            }

        });

        // Flag events from extension windows do not reset which studies count as already audited.
        if (!FrameType.EXTENSION_WINDOW.equals(frame.getFrameType())) {
            frame.addListener(WorkflowFlagEvent.class, clearListener);
        }

        frame.addListener(StudyEvent.class, studyListener);
        frames.add(frame);
    }

    private synchronized void sendViewAudit(final Study study) {
        if (study == null) {
            return;
        }
        final String studyInstanceUID = study.getStudyInstanceUid();
        // Null or empty UIDs are skipped and never recorded.
        if (StringUtils.isEmpty(studyInstanceUID)) {
            return;
        }
        // Check if we've sent this study's audit already
        if (sentStudyUids.contains(studyInstanceUID)) {
            return;
        }
        // The supplier is read at send time, so each message carries the session's current
        // username.
        final String user = userNameSupplier.get();

        AuditMessage message = AuditMessage.builder()
            .setUsername(user)
            .setStudyInstanceUid(studyInstanceUID)
            .setAction(AuditAction.VIEW_STUDY_IMAGES_ACTION)
            .build();
        auditSender.sendMessage(message);
        // Recorded only after sendMessage returns; if sending throws, the UID is not stored and a
        // later event tries again.
        sentStudyUids.add(studyInstanceUID);
    }

    public static StudyViewAuditor forSession(final ViewerSession session) {
        // The lambda reads the session's username each time the auditor sends.
        return new StudyViewAuditor(() -> session.getUsername(), session.getAuditSender());
    }
}
