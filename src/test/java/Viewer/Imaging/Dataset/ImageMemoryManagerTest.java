/*
 * Sets up the manager returned by getInstance in the case the class comment describes: a 100 MB
 * limit, a consumer reporting 100 MB, 25 MB already tracked in the main pool, and two cleanup
 * predicates, one of which is removed again. A 1 MB request is then made inside runLocked, and it
 * must both finish and reach the buffer. TestBuffer reports its byte count and owner and records
 * when reset is called. The finally block reverses each setup call, so the shared manager is left
 * as other tests expect it.
 */
package Viewer.Imaging.Dataset;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * The main program and each viewing frame add a cleanup predicate; closing a frame removes its own
 * and must leave the others in force, or an allocation on the event thread waits for memory.
 */
class ImageMemoryManagerTest {

    private static final long MB = 1024 * 1024;

    @Test
    void removingOnePredicateKeepsTheOthers() {
        final ImageMemoryManager manager = ImageMemoryManager.getInstance();
        DatasetSizeProvider consumer = () -> 100 * MB;
        TestBuffer held = new TestBuffer(25 * MB, consumer);
        final TestBuffer wanted = new TestBuffer(MB, consumer);
        CleanupRequest application = () -> true;
        CleanupRequest frame = () -> false;
        try {
            manager.initMemoryLimit(100 * MB);
            manager.setMemorySizeProvider(() -> 200 * MB);
            manager.addEntry(consumer);
            manager.trackBufferInPool(held, ImageMemoryManagerState.MemoryPoolType.MAIN_POOL);
            manager.addCleanupPredicate(application);
            manager.addCleanupPredicate(frame);
            manager.removeCleanupPredicate(frame);

            // assertTimeoutPreemptively runs the allocation on another thread and abandons it
            // after three seconds, so a wait for memory fails the test instead of hanging it.
            assertTimeoutPreemptively(Duration.ofSeconds(3),
                    () -> manager.runLocked(() -> manager.allocateBufferMemory(wanted, true)));
            assertTrue(wanted.allocated);
        } finally {
            manager.removeCleanupPredicate(application);
            manager.trackBuffer(held);
            manager.removeEntry(consumer);
            manager.setMemorySizeProvider(null);
            manager.initMemoryLimit(0);
        }
    }

    private static final class TestBuffer implements DatasetState {
        private final long bytes;
        private final DatasetSizeProvider owner;
        boolean allocated;

        TestBuffer(long bytes, DatasetSizeProvider owner) {
            this.bytes = bytes;
            this.owner = owner;
        }

        public long getByteCount() {
            return bytes;
        }

        public boolean isClosed() {
            return false;
        }

        /**
         * allocated is set only here, so wanted.allocated is true only if the allocation path
         * called reset on the buffer.
         */
        public void reset() {
            allocated = true;
        }

        public boolean isReady() {
            return false;
        }

        public void setReady(boolean ready) {
        }

        public DatasetSizeProvider getSizeProvider() {
            return owner;
        }
    }
}
