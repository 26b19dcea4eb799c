/*
 * Implements MetricsTimer with two stop watches from one factory, one for reads and one for
 * writes, and reports each one's cumulative time across all start and stop pairs.
 */
package MelvaVo;

import TimeUtilities.StopWatch;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetricsUtilities;

class StopWatchMetrics implements MetricsTimer
{
    /**
     * Uses the default stop-watch factory and a new metrics instance.
     */
    public StopWatchMetrics()
    {
        this(StopWatch.DEFAULT_STOP_WATCH_FACTORY, PixelFileMetricsUtilities.newPixelFileMetricsInstance());
    }

    /**
     * The factory can be swapped, e.g. for a controllable clock; the metrics object is held and
     * returned as is.
     */
    public StopWatchMetrics(StopWatch.StopWatchFactory stopWatchFactory, PixelFileMetrics metrics)
    {
        writeWatch = stopWatchFactory.createStopWatch();
        readWatch = stopWatchFactory.createStopWatch();
        this.metrics = metrics;
    }

    public void startWriteTimer()
    {
        writeWatch.start();
    }

    public void stopWriteTimer()
    {
        writeWatch.stop();
    }

    public void startReadTimer()
    {
        readWatch.start();
    }

    public void stopReadTimer()
    {
        readWatch.stop();
    }

    public PixelFileMetrics getMetrics()
    {
        return metrics;
    }

    /**
     * Totals every read interval since construction and is never reset here.
     */
    public long getReadTime()
    {
        return readWatch.getCumulativeTime();
    }

    public long getWriteTime()
    {
        return writeWatch.getCumulativeTime();
    }

    private PixelFileMetrics metrics;
    private StopWatch writeWatch;
    private StopWatch readWatch;
}
