package Viewer.Load;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListenerWrapper;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Queue that limits the number of pending tasks that get submitted at one time.
 */
public class ThrottledTaskQueue {

    /**
     * Pending tasks that have yet to be started.
     */
    private final LinkedList pending = new LinkedList();

    /**
     * Not final because setMaxConcurrent changes it. A value of zero or less lets nothing start.
     */
    private int maxConcurrent;

    /**
     * Currently running tasks.
     */
    private final HashMap running = new HashMap();

    /**
     * Create a new queue.
     *
     * @param maxConcurrent the maximum number of concurrent tasks to allow.
     */
    public ThrottledTaskQueue(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
    }

    /**
     * Sets the maximum number of concurrent tasks.
     */
    public synchronized void setMaxConcurrent(int maxConcurrent) {
        // Raising the limit starts pending tasks immediately. Lowering it never stops running
        // tasks; it only holds back new starts.
        this.maxConcurrent = maxConcurrent;
        drainPending();
    }

    /**
     * Add an Asynchronous callable that is a task to perform sometime in the future.
     *
     * @param task to add
     */
    public synchronized void submit(AsynchronousCallable task, CallListener waitListener, Object taskKey) {
    	enqueue(new QueuedTask(task, waitListener, taskKey));
    }
    

    /**
     * Queue is empty and not executing any tasks
     */
    synchronized boolean isIdle() {
        // True only when nothing is waiting and nothing is running.
        return pending.isEmpty() && running.isEmpty();
    }
    
    /**
     * Add a composite Asynchronous callable, which is a group of tasks that are dependant to fireoff at one time.
     *
     * @param compositeTask to add
     */
    public synchronized void submitComposite(CompositeAsynchronousCallable compositeTask, CompositeCallListener waitListener, Object taskKey) {
    	enqueue(new QueuedTask(compositeTask, waitListener, taskKey));
    }    
    
    /**
     * A task equal to one already pending or running is dropped, and its listener is never called.
     */
    private synchronized void enqueue(QueuedTask r) {
        if (pending.contains(r) || running.containsKey(r)) {
            return;
        }
        
        pending.addLast(r);
        drainPending();
    }

    /**
     * Starts additional pending tasks if there's room for them.
     */
    private synchronized void drainPending() {
        // Tasks start in submission order until the running count reaches maxConcurrent.
        while (!pending.isEmpty() && running.size() < maxConcurrent) {
            startNext();
        }
    }

    /**
     * Starts the next task in the queue.
     */
    private synchronized void startNext() {
    	// The task leaves pending before its type is checked. An unknown type is therefore lost:
    	// it is in neither pending nor running, and the exception reaches the submitter.
    	final QueuedTask r = (QueuedTask)pending.removeFirst();
        TaskController taskController = null;
        if (r.callable instanceof AsynchronousCallable) {
            taskController = ((AsynchronousCallable)r.callable).call(new CallListenerWrapper((CallListener)r.listener) {
                // The slot is freed, and the next pending task may start, before the wrapped
                // listener's handleFinally runs.
                public void handleFinally() {
                    onTaskFinished(r);
                    super.handleFinally();
                }
            });
        }
        else if (r.callable instanceof CompositeAsynchronousCallable) {
        	CompositeAsynchronousCallable callObj = (CompositeAsynchronousCallable)r.callable;
        	CompositeCallListener compositeListener = (CompositeCallListener)r.listener;
        	taskController = callObj.compositeCall(new CompositeCallListenerWrapper(compositeListener) {
                public void handleFinally() {
                    onTaskFinished(r);
                    super.handleFinally();
                }
            });
        }
        else {
            throw new IllegalStateException("task.mAsychronousCallable was of an unknown class " + r.callable.getClass());
        }
        
        running.put(r, taskController);
    }

    /**
     * Remove the given task from the queue, after its completion. 
     *
     * @param task just finished
     */
    final synchronized void onTaskFinished(QueuedTask task) {
        running.remove(task);
        drainPending();
    }
}
