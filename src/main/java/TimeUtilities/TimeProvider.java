package TimeUtilities;

/**
 * The clock that timing code reads, so that tests can put a fixed one in its place.
 */
public interface TimeProvider {
	/** Reads the system clock. */
	TimeProvider DEFAULT = System::currentTimeMillis;

	/** The current time in milliseconds since the epoch. */
	long getCurrentTime();
}
