/*
 * Two stateless callbacks: one takes a single text line, the other a message together with the
 * exception that caused it.
 */
package LanriRio;

/**
 * Where the lines read from a process stream, and the errors reading it, are written.
 */
public interface Logger {
	void printTrace(String message);

	void printException(String message, Exception ex);
}
