package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The progress bar of the template and profile managers is shown and hidden on the event thread,
 * whichever thread reports that the task is busy.
 */
class ProgressPanelTest
{
    @Test
    void aWorkerHidingTheBarLeavesItToTheEventThread() throws Exception
    {
        ProgressPanel panel = new ProgressPanel(0, 100);
        CountDownLatch painting = new CountDownLatch(1);
        CountDownLatch painted = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            painting.countDown();
            try
            {
                painted.await();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        });
        painting.await();

        panel.setBusy(false);
        boolean visibleWhileTheEventThreadIsBusy = panel.progressBar.isVisible();
        painted.countDown();
        SwingUtilities.invokeAndWait(() -> {});

        assertTrue(visibleWhileTheEventThreadIsBusy);
        assertFalse(panel.progressBar.isVisible());
    }
}
