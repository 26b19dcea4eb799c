/*
 * Callback that receives an error message text to report.
 */
package MelvaVo;

interface ErrorHandler {
	void report(String message);
}
