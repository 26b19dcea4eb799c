/*
 * Turns a completed dictation into an audit message carrying the session's username, the accession
 * number and the complete-dictation action, and sends it through the remote audit sender.
 */
package MelvaVo;

import Auditing.AuditMessage;
import Auditing.RemoteAuditSender;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.audit.AuditAction;
import com.syrobex.worklist.integration.WorklistAuditSender;

final class WorklistAuditSenderImpl implements WorklistAuditSender {

    final ViewerSession session;
    final RemoteAuditSender sender;

    WorklistAuditSenderImpl(ViewerSession session, RemoteAuditSender sender) {
        this.session = session;
        this.sender = sender;
    }

    @Override
    public void auditDictationCompleted(String accessionNumber) {
        // The username is read from the session when the message is built, so it reflects the
        // session's user at that moment.
        var message = AuditMessage.builder()
                .setUsername(session.getUsername())
                .setAccessionNumber(accessionNumber)
                .setAction(AuditAction.COMPLETE_DICTATION_ACTION)
                .build();
        sender.sendMessage(message);
    }

}
