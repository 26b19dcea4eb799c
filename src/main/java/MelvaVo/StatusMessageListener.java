package MelvaVo;

/**
 * A listener for status messages.
 */
public interface StatusMessageListener {
	/**
	 * Report a status message.
	 * 
	 * @param message the message to report
	 */
	public void onStatus(String message);
}
