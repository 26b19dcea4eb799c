/*
 * Holds one pool's pending requests, re-sorted by the given comparator after every enqueue and on
 * sortPending, plus the set of active workers, capped at maxActive. The manager calls dequeue only
 * after hasPending and hasCapacity, because removeFirst throws on an empty list. Each method
 * synchronizes on the queue.
 */
package Viewer.Load;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

class LoadQueue {

    private final LinkedList      pending = new LinkedList();
    private final Set             active  = new HashSet();
    private final Comparator      comparator;
    private final int             maxActive;

    public LoadQueue(Comparator comparator, int maxActive) {
        this.comparator = comparator;
        this.maxActive = maxActive;
    }

    synchronized boolean hasPending() {
        return !pending.isEmpty();
    }

    synchronized void enqueue(SeriesLoadRequest request) {
        pending.add(request);
        sortPending();
    }

    final synchronized void sortPending() {
        Collections.sort(pending, comparator);
    }

    synchronized SeriesLoadRequest dequeue() {
        return (SeriesLoadRequest)pending.removeFirst();
    }

    synchronized void addWorker(LoadWorker worker) {
        active.add(worker);
    }

    synchronized boolean hasCapacity() {
        return active.size() < maxActive;
    }

    public synchronized void removeWorker(LoadWorker worker) {
        active.remove(worker);
    }
}
