/*
 * Runs the watchdog against a scripted event source and counts the log uploads, expecting exactly
 * one for each long event.
 */
package GuiUtilities.Event.Profiling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.lib.logging.Debug;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * An event that keeps the event thread busy past the upload delay has the logs uploaded once; a
 * new long event uploads them again.
 */
class GuiFreezeWatchdogThreadTest {

    @Test
    void aFrozenEventUploadsTheLogsOncePerEvent() throws Exception {
        AtomicInteger checks = new AtomicInteger();
        AtomicInteger uploads = new AtomicInteger();
        GuiFreezeWatchdogThread watchdog = new GuiFreezeWatchdogThread(new Debug("test", "stdout", "WARNING"), 10, 25,
                uploads::incrementAndGet, () -> {
                    // Durations climb from 10 to 60 ms for each event; check 3 gives 10 * (1 + 2)
                    // = 30 ms on event 1, and check 7 gives 10 * (1 + 6 % 6) = 10 ms on event 2.
                    int check = checks.incrementAndGet();
                    if (check > 12) {
                        // Twelve checks cover both events; the null after them is expected to end
                        // the watchdog, and join waits up to ten seconds for that.
                        return null;
                    }
                    // events 1 and 2 each run for six checks, 10 ms apart
                    return new EventInfo(true, 10L * (1 + (check - 1) % 6), check <= 6 ? 1 : 2);
                });
        watchdog.start();
        watchdog.join(10000);

        assertEquals(2, uploads.get());
    }
}
