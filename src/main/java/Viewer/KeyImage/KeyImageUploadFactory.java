package Viewer.KeyImage;

import com.archimed.dicom.DicomObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Creates instances of the Key Image upload client.
 */
public class KeyImageUploadFactory {

	/**
	 * Create the client for uploading the given DICOM objects.
	 */
	public static DicomUploadClient create(URL url, String username, String password, DicomObject objects[]) {
		// The first two overloads pass no volume upload key.
		return new DicomObjectUploadClient(url, username, password, null, objects);
	}


	/**
	 * Create the client for uploading the given files.
	 */
	public static DicomUploadClient create(URL url, String username, String password, File files[]) {
		return new FileUploadClient(url, username, password, null, files);
	}

	/**
	 * Create the client for uploading the given DICOM objects with a volume upload key.
	 */
	public static DicomUploadClient create(URL url, String username, String password, String volumeUploadKey, DicomObject objects[]) {
		return new DicomObjectUploadClient(url, username, password, volumeUploadKey, objects);
	}


	/**
	 * <p>
	 * Convenience method for creating an error message from an upload result.
	 * </p>
	 * @param result the upload client whose result is described
	 * @return {@code null} if the upload was successful or has not completed, an error message if the upload failed
	 */
	public static String describeResult(DicomUploadClient result) {

		// Returns null both on success and while the upload is not COMPLETED, so a null result
		// alone does not tell the two apart.
		String errorMessage = null;

		if (result.isSuccessful()) {
			// no error message
			return errorMessage;
		}

		final DicomUploadClient.UploadState state = result.getUploadState();
		if ( DicomUploadClient.UploadState.COMPLETED != state ) {
			return errorMessage;
		}

		// The checks run in order: cancellation first, then a 201 response, then 404, then a
		// non-empty server message, and finally a generic message.
		if ( result.isCancelled() ) {
			// user has cancelled
			errorMessage = KeyImageMessages
					.getString("DicomUploadUtilities.UserCancelled.Error.Message");
		} else if ( HttpURLConnection.HTTP_CREATED == result.getResponseCode() ) {
			// A 201 response that is still not successful reports how many of the objects were
			// uploaded.
			errorMessage = String.format(
					KeyImageMessages.getString("DicomUploadUtilities.SentXImages.Error.Message"),
					result.getUploadedCount(), result.getObjectCount());
		} else if (  HttpURLConnection.HTTP_NOT_FOUND == result.getResponseCode()  ) {
			// resource not found
			errorMessage = KeyImageMessages
					.getString("DicomUploadUtilities.DicomUploadServerUnavailable.Error.Message");
		} else if ( 0 < result.getErrorMessage().length() ) {
			errorMessage = String.format(
					KeyImageMessages.getString("DicomUploadUtilities.ErrorFromServer.Error.Message"),
					result.getErrorMessage());
		} else {
			errorMessage = KeyImageMessages
					.getString("DicomUploadUtilities.UnableToSendImagesToPacs.Error.Message");
		}

		return errorMessage;
	}
}
