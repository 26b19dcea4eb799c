package DataStructures;

import java.util.List;

/**
 * Chooses which of the queued items a {@link WorkQueue} hands out next.
 */
public interface WorkQueueSelectStrategy {
    /**
     * @param work the queued items, oldest first; never empty
     * @return the index of the item to hand out
     */
    int getWorkIndex(List work);
}
