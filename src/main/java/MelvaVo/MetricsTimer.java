/*
 * Timing hooks wrapped around cache file reads and writes, plus the pixel file metrics passed to
 * the pixel IO; NO_OP reports zero times and null metrics.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

public interface MetricsTimer
{
    void startWriteTimer();

    void stopWriteTimer();

    void startReadTimer();

    void stopReadTimer();

    long getReadTime();

    long getWriteTime();

    PixelFileMetrics getMetrics();

    /**
     * Lets callers skip timing: every start and stop does nothing, and getMetrics returns
     * PixelFileMetrics.NULL_METRICS.
     */
    MetricsTimer NO_OP = new MetricsTimer() {

        public long getReadTime()
        {
            return 0L;
        }

        public long getWriteTime()
        {
            return 0L;
        }

        public void startWriteTimer()
        {
        }

        public PixelFileMetrics getMetrics()
        {
            return PixelFileMetrics.NULL_METRICS;
        }

        public void startReadTimer()
        {
        }

        public void stopReadTimer()
        {
        }

        public void stopWriteTimer()
        {
        }

        
    }
;

}
