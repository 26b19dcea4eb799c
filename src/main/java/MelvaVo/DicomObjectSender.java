/*
 * Uploads one DICOM object through a client built by KeyImageUploadFactory from the session's base
 * URL, user name and session id. An unsuccessful upload becomes an IOException that carries the
 * factory's description of the result.
 */
package MelvaVo;

import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.KeyImageUploadFactory;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;

import java.io.IOException;

/**
 * Uploads single DICOM objects to the session's PACS, on the calling thread.
 */
public class DicomObjectSender {

    /**
     * @throws IOException when the PACS did not accept the object
     */
    public static void send(ViewerSession session, DicomObject object) throws IOException {
        DicomUploadClient client = KeyImageUploadFactory.create(session.getBaseUrl(), session.getUsername(),
                session.getSessionId(), new DicomObject[] { object });
        client.upload();
        // The outcome is read from the client only after upload() returns, and a failed upload
        // reaches the caller only as the exception below.
        if (!client.isSuccessful()) {
            throw new IOException("Unable to send the DICOM object: " + KeyImageUploadFactory.describeResult(client));
        }
    }
}
