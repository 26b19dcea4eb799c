package MelvaVo;

import java.util.Date;

/**
 * Supplies transcript timestamps. MessageDispatcher.SYSTEM_TIME_SOURCE gives the live clock and
 * is never frozen.
 */
public interface TimeSource
{

	boolean isFrozen();

	Date now();

}
