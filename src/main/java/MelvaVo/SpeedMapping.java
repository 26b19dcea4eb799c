/*
 * Converts between a slider index and a playback speed in both directions.
 */
package MelvaVo;

public interface SpeedMapping {

	double speedForIndex(int ix);

	int indexForSpeed(double speed);
	
}
