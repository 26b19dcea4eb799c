/*
 * Supplies the path of the fusion batch file in the fusion directory, reported as valid only while
 * the availability factory says the tool is enabled. The uploader is always built, but sending is
 * decided once at construction: it needs both a PACS connection and the send privilege. Only then
 * is the uploader started; close stops it. sendSecondaryCapture queues an upload of a launcher's
 * export directory, labelled with its series name, when sending is on.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;

import java.io.File;
import java.util.Optional;

class FusionToolLauncher extends ApplicationPathPreference {

    private static final String batchFileName = "fusion.bat";
    private final String exportPath;
    private final String batchPath;
    private final boolean sendEnabled;
    private final SecondaryCaptureUploader sender;
    private final FusionStateFactory availability;

    FusionToolLauncher(String prefNode, ViewerSession session, FusionStateFactory availability, String applicationDirectory, String exportPath) {
        super(prefNode, session, applicationDirectory);
        this.exportPath = exportPath;
        this.batchPath = new File(ImageFusionLauncher.getFusionDirectory(), batchFileName).getAbsolutePath();
        this.availability = availability;
        sender = new SecondaryCaptureUploader(FusionSupport.createUploader(session.getUser()), FusionSupport.createLog());
        sendEnabled = session.isConnectedToPacs() && session.hasPrivilege(PrivilegeSet.SEND_TO_PACS);
        if (sendEnabled) {
            sender.start();
        } else {
            ExportLog.logDebug("Secondary capture disabled: not connected to IntelePACS, or user does not have the 'Send to PACS' privilege");
        }
    }

    @Override
    public String getApplicationPath() {
        if (!hasValidApplicationPath()) {
            // While the tool is disabled this returns null instead of the batch path, so callers
            // must handle null.
            return null;
        }
        return this.batchPath;
    }

    @Override
    public boolean hasValidApplicationPath() {
        return availability.isEnabled();
    }

    @Override
    public void close() {
        this.sender.stop();
    }

    void sendSecondaryCapture(PetCtFusionLauncher launcher) {
        if (getPreferenceNode()) {
            sender.addInvocation(new SecondaryCaptureUploadInvocation(launcher.getSeriesName(), launcher.getExportDirectory(), "PET/CT Fusion viewer", getSession(), Optional.empty(), Optional.of(launcher.getFinishedObservable()), FusionSupport.createLog()));
        }
    }

    /**
     * True only if sending was enabled at construction; the launcher uses it to decide whether to
     * set the export directory and keep its work directory.
     */
    boolean getPreferenceNode() {
        return sendEnabled;
    }

    String getExportPath() {
        return exportPath;
    }
}
