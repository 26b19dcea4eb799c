package MelvaVo;

/**
 * A task repeated on a schedule between start and stop.
 */
public interface PeriodicTask2 {

	public void start();

	public void stop();

}
