/*
 * A reader for one series that StreamReaderManager enables and disables; only ready readers get
 * registered.
 */
package MelvaVo;

public interface StreamReader {

	String getSeriesUid();

	void enable();

	void disable();

	void release();

	boolean isReady();
}
