/*
 * Answers whether KeyImageSeries should push its scale onto stored snapshots.
 */
package Viewer.KeyImage;

public interface KeyImageCondition {
	boolean isPropagating();
}
