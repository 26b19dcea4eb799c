package Viewer.Util;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;

import java.util.Map;

/**
 * Logs warnings to the log at various levels of frequency.
 */
class ThrottledWarningLogger
{
    // one minute in milliseconds
    static final long ONE_MINUTE_MS = 1000L * 60L;

    // ten minutes in milliseconds
    static final long TEN_MINUTES_MS = 1000L * 60L * 10L;
    
    /**
     * A concurrent map, so warnings may be logged from several threads.
     */
    private final Map<String, Long> lastWarningTimes = Maps.newConcurrentMap();
    
    /*
     * Logs only one warning of warningType over a period of minPeriod minimum.  
     */
    public void warnThrottled(String warningType, String message, long minPeriod)
    {
        long currentTime = System.currentTimeMillis();
        long previousTime = getLastWarningTime(warningType);
        
        // The first warning of a type always logs, since its last time reads as 0. With one minute
        // as minPeriod, warnings at 0:00, 0:30 and 1:00 log the first and third.
        if (currentTime - previousTime >= minPeriod)
        {
            DebugManager.getDefault().printWarning(message);
            // Only logged warnings update the time, so the period runs from the last one written.
            lastWarningTimes.put(warningType, currentTime);
        }
    }
    
    private long getLastWarningTime(String warningType)
    {
        Long previous = lastWarningTimes.get(warningType);
        if (previous == null)
        {
            return 0L;
        }
        return previous;
    }
    
    /**
     * Not throttled. Every call logs.
     */
    public void warn(String message)
    {
        DebugManager.getDefault().printWarning(message);
    }
}
