/*
 * Holds the Corridor 4DM application path preference for a session. Only when the session is
 * connected to IntelePACS and the user may send to PACS, it also holds a SecondaryCaptureUploader,
 * started at construction and stopped in close. sendSecondaryCapture queues an upload of an
 * export's screen captures folder with that uploader and does nothing when there is none.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;

import java.util.Optional;

/**
 * Session state for Corridor 4DM that sends its screen captures as secondary captures when allowed.
 */
class Corridor4DmFeatureState extends ApplicationPathPreference {

    private final Optional<SecondaryCaptureUploader> secondaryCapture;

    Corridor4DmFeatureState(String toolId, ViewerSession session, String displayName) {
        super(toolId, session, displayName);

        // Both conditions are required; when they fail, the log names the first failing one,
        // checking connection before privilege.
        if (session.isIntelePacsConnected() && session.hasPrivilege(PrivilegeSet.SEND_TO_PACS)) {
            // The callback given to the uploader ignores the paths it receives.
            this.secondaryCapture = Optional.of(new SecondaryCaptureUploader(paths -> {
            }, Corridor4DmLauncher.logger));
            this.secondaryCapture.get().start();
        } else {
            this.secondaryCapture = Optional.empty();

            if (!session.isIntelePacsConnected()) {
                Corridor4DmLauncher.logger.printTrace("Secondary capture disabled: not connected to IntelePACS");
            } else {
                Corridor4DmLauncher.logger.printTrace(
                    "Secondary capture disabled: user does not have the 'Send to PACS' privilege");
            }
        }
    }

    @Override
    public void close() {
        if (this.secondaryCapture.isPresent()) {
            this.secondaryCapture.get().stop();
        }
    }

    void sendSecondaryCapture(Corridor4DmExport corridor4DmExport) {
        if (this.secondaryCapture.isPresent()) {
            // Uses the export's folder name and screen captures folder; the fixed label and
            // options passed here are the same for every Corridor 4DM upload.
            SecondaryCaptureUploadInvocation invocation = new SecondaryCaptureUploadInvocation(
                corridor4DmExport.getExportFolderName(), corridor4DmExport.getScreenCapturesDir(),
                "Corridor 4DM", getSession(), Optional.of(5), Optional.empty(), Corridor4DmLauncher.logger);
            this.secondaryCapture.get().addInvocation(invocation);
        }
    }
}
