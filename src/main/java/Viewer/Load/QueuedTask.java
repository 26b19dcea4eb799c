/*
 * Pairs a callable and a listener with a key; hashCode and equals use the key alone, so hash-based
 * collections treat tasks with equal keys as one entry.
 */
package Viewer.Load;

/**
 * A task waiting in or running from a throttled task queue: an asynchronous or composite callable
 * with its listener. Tasks are equal when their keys are equal, so a task submitted again under the
 * same key while it waits or runs is dropped.
 */
class QueuedTask {
    final Object callable;
    final Object listener;
    private final Object key;

    QueuedTask(Object callable, Object listener, Object key) {
        this.callable = callable;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0 and equals only another null key, so all key-less tasks count as
        // the same task.
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof QueuedTask)) {
            return false;
        }
        Object otherKey = ((QueuedTask) obj).key;
        return key == null ? otherKey == null : key.equals(otherKey);
    }
}
