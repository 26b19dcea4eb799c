/*
 * Writes memory and session diagnostics as trace lines to the default debug log. dumpAll runs four
 * reports in order: the series sets held by every viewer session and its frames, process and JVM
 * memory totals, per-pool heap usage, and garbage collector counters. The pool report resets each
 * pool's peak after logging it, so its peak figures cover only the time since the previous pool
 * report. formatUsage and formatBytes turn byte counts into B, KB or MB text for those reports.
 */
package Viewer.Util;

import StringUtilities.PrintfFormat;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.PixelArray;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SeriesSet;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class MemoryDiagnostics {

    /**
     * Binary units: 1 KB is 1024 bytes and 1 MB is 1024 × 1024 = 1048576 bytes.
     */
    private static double BYTES_PER_KB = 1024.0;
    private static double BYTES_PER_MB = BYTES_PER_KB * BYTES_PER_KB;

    public static void dumpAll(String message) {
        dumpSeriesSets(message);
        dumpProcessMemory(message);
        dumpHeapPoolUsage();
        dumpGarbageCollectorStats();
    }

    public static void dumpSeriesSets(String message) {

        DebugManager.getDefault().printTrace("DUMP SERIES SET : " + message);

        Collection<ViewerSession> sessions = SessionManager.getInstance().getSessions();

        for( ViewerSession vSession : sessions ) {

            MemoryDiagnostics.dumpSession(vSession);

        }
    }

    /**
     * Dumps the session's own series set, then the current study of each frame that has a viewing
     * area. A frame's set is skipped when it is the same object as the session's, so a shared set
     * appears once. Two frames holding the same other set are each dumped.
     */
    public static void dumpSession ( ViewerSession vSession ) {

        Set<ViewingFrame> frames = vSession.getMainframeWindows();

        DebugManager.getDefault().printTrace( "Session " + vSession.toString() + " has " + frames.size() + " Viewing Frames ");

        SeriesSet sessionSS = vSession.getSeriesSet();

        DebugManager.getDefault().printTrace("Dump Session " + vSession.toString() + " series set:");
        // Writes straight to the debug manager's log file, starting at level 0.
        sessionSS.dump(DebugManager.getDefault().getFile(), 0);

        for (ViewingFrame f : frames) {

            if (f.getViewingArea() != null) {

                SeriesSet areaSS = f.getViewingArea().getCurrentStudy();

                if (areaSS != sessionSS) {

                    DebugManager.getDefault().printTrace("Dump ViewingArea series set:");
                    areaSS.dump(DebugManager.getDefault().getFile(), 0);
                }
            }
        }

    }
    private static void dumpProcessMemory(String message) {
        DebugManager.getDefault().printTrace("MEMORY USAGE : " + message);

        PrintfFormat diagFormatter = new PrintfFormat("%.3f");

        // Process figures come from SystemUtilities in bytes and are converted to MB.
        double virtualMemoryInMB = SystemUtilities.getProcessVirtualMemory() / BYTES_PER_MB;
        double physicalMemoryInMB = SystemUtilities.getProcessPhysicallMemory() / BYTES_PER_MB;
        DebugManager.getDefault().printTrace("Process Virtual Memory = " + diagFormatter.sprintf(virtualMemoryInMB)
                + " MB.   Process Physical Memory = " + diagFormatter.sprintf(physicalMemoryInMB)
                + " MB.");

        double mxMB = Runtime.getRuntime().maxMemory() / BYTES_PER_MB;
        double ttMB = Runtime.getRuntime().totalMemory() / BYTES_PER_MB;
        // Used heap is the currently allocated total minus its free part. Max is the ceiling the
        // heap may grow to.
        double usedMB = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / BYTES_PER_MB;
        DebugManager.getDefault().printTrace("JVM Max Memory = " + diagFormatter.sprintf(mxMB)
                + " MB.  JVM Total Memory = " + diagFormatter.sprintf(ttMB)
                + " MB.  JVM Memory Usage = " + diagFormatter.sprintf(usedMB)
                + " MB.");

        // Totals kept by PixelArray for the pixel buffers allocated through it.
        double bytesMB = PixelArray.getTotalAllocatedBytes() / BYTES_PER_MB;
        DebugManager.getDefault().printTrace("Total Allocated PixelArray Bytes = " + diagFormatter.sprintf(bytesMB)
                + " MB.  Total Allocated PixelArray Buffers = " + PixelArray.getTotalAllocatedBuffers());
    }

    private static void dumpHeapPoolUsage() {
        StringBuffer sb = new StringBuffer();
        sb.append("JVM Memory usage: ");
        
        // Writes one bracketed entry per memory pool, all on a single trace line.
        for (MemoryPoolMXBean mpBean : ManagementFactory.getMemoryPoolMXBeans()) {
            sb.append("[").append(mpBean.getName()).append(" - ");
            // The peak is read before the reset below, so it covers only the period since the last
            // reset.
            sb.append("Peak since last log: ").append(formatBytes(mpBean.getPeakUsage().getUsed()));
            sb.append(", ").append(formatUsage(mpBean.getUsage()));
            sb.append("]");
            
            // Reset the peak counter so each logged peak covers only the period since the last log
            mpBean.resetPeakUsage();
        }
        
        MemoryMXBean mBean = ManagementFactory.getMemoryMXBean();
        
        sb.append(", Heap memory usage: ").append(formatUsage(mBean.getHeapMemoryUsage()));
        sb.append(", Non heap memory usage: ").append(formatUsage(mBean.getNonHeapMemoryUsage()));
        
        DebugManager.getDefault().printTrace(sb.toString());
    }

    private static void dumpGarbageCollectorStats() {
        List<GarbageCollectorMXBean> gcBeans = ManagementFactory.getGarbageCollectorMXBeans();
        StringBuffer sb = new StringBuffer();
        
        // Collection time and count are cumulative since JVM start, not since the previous dump.
        // An empty collector list logs an empty line.
        for (GarbageCollectorMXBean gcBean : gcBeans) {
            sb.append("[ GC collector ").append(gcBean.getName()).append(" stats: ");
            sb.append(gcBean.getCollectionTime()).append(" ms / ");
            sb.append(gcBean.getCollectionCount()).append(" collections ]");
        }
        
        DebugManager.getDefault().printTrace(sb.toString());
    }
    
    static String formatUsage(MemoryUsage mBeanMemoryUsage) {
        StringBuffer sb = new StringBuffer();
        
        sb.append("Used: ").append(formatBytes(mBeanMemoryUsage.getUsed()));
        sb.append(", Committed: ").append(formatBytes(mBeanMemoryUsage.getCommitted()));
        // getMax is -1 when the pool has no defined maximum, and formatBytes prints that as "-1
        // B".
        sb.append(", Max: ").append(formatBytes(mBeanMemoryUsage.getMax()));
        
        return sb.toString();
    }

    /**
     * Values below 1024 give whole bytes, e.g. 512 B, and negative values also fall in this
     * branch. Values below 1048576 give KB, and anything larger gives MB, each with three decimals
     * and digit grouping: 1536 gives 1.500 KB and 5242880 gives 5.000 MB.
     */
    static String formatBytes(long inputBytes) {
        
        double result;
        
        if (inputBytes < BYTES_PER_KB) {
            return ("" + inputBytes + " B");
        } else if (inputBytes < (BYTES_PER_MB)) {
            result = ((double) inputBytes) / BYTES_PER_KB;
            // The space flag puts a blank before positive numbers, and trim removes it.
            return (String.format("%1$, .3f", result) + " KB").trim();
        } else {
            result = ((double) inputBytes) / BYTES_PER_MB;
            return (String.format("%1$, .3f", result) + " MB").trim();
        }
    }
}
