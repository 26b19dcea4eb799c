/*
 * Checked exception that ends LicenseFetchTask once it passes its time limit; the exception
 * reaches LicenseFetchCallback.handleException.
 */
package MelvaVo;

/**
 * Thrown when the license fetch task times out
 */
@SuppressWarnings("serial")
class LicenseTimeoutException extends Exception {

	public LicenseTimeoutException(String reason) {
		super(reason);
	}
}
