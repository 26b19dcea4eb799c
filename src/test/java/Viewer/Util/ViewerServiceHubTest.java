/*
 * Fires an image-received event through the shared exception dispatcher. It then checks, on the
 * event-dispatch thread, that the hub's retrieval queue lists the event's study and its
 * study/series pair as active.
 */
package Viewer.Util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.viewer.datasource.StudyRetrievalQueue;
import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;

import java.awt.EventQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * An image stored locally marks its series as being received in the retrieval queue, which the
 * search pane and the receive tasks read by study and series UID.
 */
class ViewerServiceHubTest {

    @Test
    void receivedImageQueuesItsStudyAndSeries() throws Exception {
        // The hub is a process-wide singleton, so this queue is the same one that the dispatched
        // event updates.
        final StudyRetrievalQueue queue = ViewerServiceHub.getInstance().getDataSourceManager().getRetrievalQueue();
        ImageReceivedEvent event = new ImageReceivedEvent("user");
        event.setAccessionNumber("ACC1");
        event.setStudyUid("1.2.3");
        event.setSeriesUid("1.2.3.4");

        ExceptionDispatcher.getInstance().fireEvent(event);

        // Atomic holders carry the results out of the lambda that runs on the event-dispatch
        // thread.
        final AtomicBoolean study = new AtomicBoolean();
        final AtomicBoolean series = new AtomicBoolean();
        // invokeAndWait queues this read after any events already posted to the event-dispatch
        // thread.
        EventQueue.invokeAndWait(() -> {
            study.set(queue.containsActiveStudy("1.2.3"));
            series.set(queue.containsActiveEntry("1.2.3", "1.2.3.4"));
        });
        assertTrue(study.get());
        assertTrue(series.get());
    }
}
