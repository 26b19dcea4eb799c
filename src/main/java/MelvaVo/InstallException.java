/*
 * Checked exception for failed installer export steps; getErrorMessage returns the same text as
 * getMessage.
 */
package MelvaVo;

public class InstallException extends Exception {
	public InstallException(String message) {
		super(message);
	}

	public InstallException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
