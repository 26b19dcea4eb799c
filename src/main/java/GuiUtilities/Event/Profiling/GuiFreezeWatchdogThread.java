package GuiUtilities.Event.Profiling;

import com.syrobex.lib.logging.Debug;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.text.MessageFormat;
import java.util.function.Supplier;

import rx.functions.Action0;

/**
 * A daemon thread that monitors the event dispatch thread (EDT) for GUI freezes.
 * 
 * <p>
 * It periodically checks the event currently being handled. When an event has been running longer than the thread
 * dump delay, a dump of all threads is logged once for that event; when it has been running longer than the log
 * upload delay, the logs are uploaded once for that event.
 */
class GuiFreezeWatchdogThread extends Thread {

    /** the logger */
    private final Debug mLogger;
    
    /** the thread dump delay in ms */
    private final long mThreadDumpDelayMs;
    
    /** the log upload delay in ms */
    private final long mLogUploadDelayMs;
    
    /** the command to upload Melvavo logs */
    private final Action0 mLogFileUploader;
    
    /** the Melvavo event info capturer */
    private final Supplier<EventInfo> mEventInfo;
    
    /**
     * the sequence number of the last event when a thread dump was printed - 
     * used to prevent printing multiple stack traces from the same event
     */
    private long mEventNumberOfLastDump = -1;
    
    /**
     * the sequence number of the last event when the logs were uploaded - 
     * used to prevent uploading the logs multiple times for the same event
     */
    private long mEventNumberOfLastUpload = -1;
    
    /**
     * @param logger the logger
     * @param threadDumpDelayMs the thread dump delay in ms
     * @param logUploadDelayMs the log upload delay in ms
     * @param logFileUploader the command to upload Melvavo logs
     * @param eventInfo the Melvavo event info capturer
     */
    public GuiFreezeWatchdogThread(Debug logger,
                                   long threadDumpDelayMs,
                                   long logUploadDelayMs,
                                   Action0 logFileUploader,
                                   Supplier<EventInfo> eventInfo) {
        mLogger = logger;
        mThreadDumpDelayMs = threadDumpDelayMs;
        // The upload delay is never shorter than the dump delay: with dump 5000 and upload 3000,
        // both are 5000.
        mLogUploadDelayMs = (logUploadDelayMs > threadDumpDelayMs) ? logUploadDelayMs : threadDumpDelayMs;
        mEventInfo = eventInfo;
        mLogFileUploader = logFileUploader;
        // Daemon, so the watchdog never keeps the JVM alive.
        setDaemon(true);
        setName("GuiFreezeWatchdogThread");
    }
    
    @Override
    public void run() {
        mLogger.printTrace(
            MessageFormat.format(
                "Starting GuiFreezeWatchdogThread with threadDumpDelayMs = {0} and logUploadDelayMs = {1}.",
                mThreadDumpDelayMs,
                mLogUploadDelayMs));
        
        // The first check comes one full dump delay after start.
        long remainingDelay = mThreadDumpDelayMs;
        while (true) {
            snooze(remainingDelay);
            
            EventInfo eventInfo = mEventInfo.get();
            if (eventInfo == null) {
                // no event info available, stop watching
                break;
            }
            
            if (!eventInfo.mIsAnEventBeingHandled) {
                // not handling any events, so just go for another cycle.
                remainingDelay = mThreadDumpDelayMs;
                continue;
            }
            
            long elapsedTime = eventInfo.mElapsedTime;
            if (elapsedTime < mThreadDumpDelayMs) {
                // not enough time has passed since the event was first received 
                // to exceed the timeout
                remainingDelay = mThreadDumpDelayMs - elapsedTime;
                continue;
            }
            
            long eventNumber = eventInfo.mEventNumber;
            // The same event number on a later check means the same event is still running, so it
            // gets no second dump.
            if (eventNumber != mEventNumberOfLastDump) {
                dumpThreads(elapsedTime);
                mEventNumberOfLastDump = eventNumber;
            }
            
            // Checks come every dump delay, so the upload fires on the first check past its delay.
            // With dump 5000 and upload 20000, it fires at the check near 20000 ms.
            if ((elapsedTime >= mLogUploadDelayMs) && (eventNumber != mEventNumberOfLastUpload)) {
                uploadLogs();
                mEventNumberOfLastUpload = eventNumber;
            }
            
            remainingDelay = mThreadDumpDelayMs;
        }
    }
    
    private void dumpThreads(long elapsedTime) {
        mLogger.printWarning(
            MessageFormat.format(
                "\n"
                + "*****************************************\n"
                + "An event has been running for {0} ms.\n"
                + "Automated Thread Dump\n"
                + "*****************************************\n",
                elapsedTime));
        mLogger.printWarning("MelvaVo thread dump:\n" + getThreadDumpText());
        mLogger.printWarning("Finished printing the thread dump info.");
    }
    
    private void uploadLogs() {
        mLogger.printWarning("Uploading MelvaVo logs to the PACS.");
        // Runs on this thread; no freeze checks happen until it returns.
        mLogFileUploader.call();
        mLogger.printWarning("Finished uploading the Melvavo logs to the PACS.");
    }
    
    /**
     * Puts the thread to sleep.
     * 
     * @param millis the desired number of milliseconds to sleep
     */
    protected void snooze(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ie) {
            // interruption is ignored, the watchdog keeps running
        }
    }
    
    private String getThreadDumpText() {
        ThreadInfo infos[] = ManagementFactory
                .getThreadMXBean()
                .dumpAllThreads(true, true);
        mLogger.printTrace("Obtained the tread dump info.");
        
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%n"));
        for (ThreadInfo threadInfo : infos) {
            builder.append(threadInfo);
        }

        String threadDumpText = builder.toString();
        mLogger.printTrace("Formatted the thread dump info for printing.");
        
        return threadDumpText;
    }
    
}
