/*
 * Declares a single refresh callback, which StudyRetrieveStatusFrame implements.
 */
package MelvaVo;

public interface Refreshable {
	public abstract void refresh();
}
