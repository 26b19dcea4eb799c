/*
 * Decides, from a caller-supplied flag and the stored "Should Upload Logs" preference, whether to
 * start a log upload through the injected UploadTask and how to update that preference afterwards.
 * The create factory returns the no-op policy unless the debug configuration enables auto upload.
 * When an upload runs, an anonymous listener writes the preference back: the flag on success, true
 * on failure.
 */
package MelvaVo;

import Viewer.Preferences.PreferencesManager;
import Viewer.Util.DebugConfiguration;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.logfileupload.auto.UploadResultListener;
import com.syrobex.viewer.logfileupload.auto.UploadTask;

import java.util.Objects;

class AutomaticLogFileUploader implements UploadPolicy {

    private final UploadTask uploader;

    public AutomaticLogFileUploader(UploadTask uploader) {
        this.uploader = Objects.requireNonNull(uploader);
    }

    @Override
    public void apply(boolean flag) {
        // Cases: both false does nothing, flag true with the preference false only sets the
        // preference to true, and any call with the preference true uploads.
        boolean shouldUpload = PreferencesManager.getInstance().shouldUploadLogs();
        if (!flag && !shouldUpload) {
            DebugManager.getDefault().printTrace("AutomaticLogFileUploader: no upload required");
            return;
        }

        if (flag && !shouldUpload) {
            DebugManager.getDefault().printTrace("AutomaticLogFileUploader: no upload required, setting \"Should Upload Logs\" preference to: " + flag);
            PreferencesManager.getInstance().setShouldUploadLogs(true);
            return;
        }
        // The negated flag goes to the task. For example, preference true and flag false calls
        // run(true, …), and on success the preference becomes false.
        uploader.run(!flag, createUploadListener(flag));
    }

    private static UploadResultListener createUploadListener(final boolean flag) {
        return new UploadResultListener() {

            @Override
            public void onSuccess(String message) {
                DebugManager.getDefault().printTrace("AutomaticLogFileUploader: Upload successfull, setting \"Should Upload Logs\" preference to: " + flag);
                PreferencesManager.getInstance().setShouldUploadLogs(flag);
            }

            @Override
            public void onError(String message) {
                DebugManager.getDefault().printTrace("AutomaticLogFileUploader: Upload failed, setting \"Should Upload Logs\" preference to: true");
                // A failed upload leaves the preference true, so the next apply call starts
                // another upload.
                PreferencesManager.getInstance().setShouldUploadLogs(true);
            }
        };
    }

    static UploadPolicy create(UploadTask uploadTask) {
        // Read on every create call; when disabled, callers get UploadPolicy.NO_OP and apply does
        // nothing.
        boolean enabled = DebugConfiguration.getInstance().isAutoUpload();
        DebugUtilities.printTrace("AutomaticLogFileUploader: " + (enabled ? "enabled" : "disabled"));
        if (!enabled) {
            return UploadPolicy.NO_OP;
        }
        return new AutomaticLogFileUploader(uploadTask);
    }
}
