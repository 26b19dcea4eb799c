/*
 * Runs queued commands one at a time on a single background thread and can hold them off while
 * some thread initializes. Any thread calls enqueue, which adds to a concurrent queue and unparks
 * the worker; the worker moves those commands into pendingCommands, a list only it touches, and
 * runs them in order while holding processingLock. A non-filterable command replaces an earlier
 * pending one of the same class. beginInitialization and endInitialization must be paired on one
 * thread; between them the worker parks and commands accumulate.
 */
package Viewer.Gui.Mainframe;

import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.locks.ReentrantLock;

class CommandProcessor extends Thread
{
    private static CommandProcessor instance;

    /**
     * A start of initialization blocked for longer than this many milliseconds is logged as a warning.
     */
    private static final long INIT_COMPLETION_TIMEOUT = 5000;

    private ReentrantLock initLock = new ReentrantLock();
    /**
     * Id of the thread inside initialization, or 0 when there is none; compareAndSet(id, id) is
     * used as an equality test on it.
     */
    private AtomicLong initThreadId = new AtomicLong(0);
    /**
     * The worker holds this for a whole batch; beginInitialization takes it briefly to wait out a
     * batch in progress.
     */
    private ReentrantLock processingLock = new ReentrantLock();

    //incoming commands, drained by the worker thread
    protected final ConcurrentLinkedQueue<Command> commandQueue = new ConcurrentLinkedQueue<Command>();

    //commands should be executed from this list
    protected LinkedList<Command> pendingCommands = Lists.newLinkedList();

    /**
     * Classes that have a pending non-filterable command; addCommand adds a class and
     * executeQueuedCommands removes it when such a command is taken to run.
     */
    private Set<Class<? extends Command>> filteredCommandTypes = new HashSet<Class<? extends Command>>();
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Null before run starts and after it ends; unparking null has no effect, but the first pass
     * of the loop drains anything queued before then.
     */
    private volatile Thread workerThread = null;

    protected CommandProcessor()
    {
    }

    public synchronized static CommandProcessor getInstance()
    {
        if (instance == null)
        {
            instance = new CommandProcessor();
            instance.start();
        }
        return instance;
    }

    @Override
    public void start()
    {
        // Only the first call starts the thread, because Thread.start on a started thread throws.
        if (running.compareAndSet(false, true))
        {
            super.start();
        }
    }

    void shutdown()
    {
        running.set(false);
        wakeWorker();
    }

    protected boolean isInitLocked()
    {
        return initLock.isLocked();
    }

    @Override
    public void run()
    {
        workerThread = this;
        while (running.get())
        {
            drainCommandQueue();
            // The worker also parks while initialization is held, even with work pending; park can
            // return early, so the loop re-checks these conditions.
            if (hasNoPendingCommands() || isInitLocked())
            {
                LockSupport.park(this);
            }
            else
            {
                executeQueuedCommands();
            }
        }
        workerThread = null;
    }

    private void executeQueuedCommands()
    {
        try
        {
            processingLock.lock();

            final int queuedCommands = pendingCommands.size();
            Log.trace("CommandProcessor: Filtered command queue contains " + queuedCommands + " commands." +
                    (queuedCommands > 0 ? " Now executing" : "") + " initInProgress:" + initLock.isLocked()
                    + " isProcessing: " + processingLock.isLocked());

            final Iterator<Command> commanditerator = pendingCommands.iterator();
            // The init lock is re-checked before each command, so a beginInitialization during a
            // batch stops it after the current command and leaves the rest pending in order.
            while (commanditerator.hasNext() && !isInitLocked())
            {
                Command c = commanditerator.next();
                commanditerator.remove();

                // The class is cleared before execution, so a same-class command queued while this
                // one runs is added as new instead of replacing anything.
                if (!c.isFilterable())
                {
                    filteredCommandTypes.remove(c.getClass());
                }

                Log.trace("CommandProcessor: Start Execute command " + "[" + c.toString() + "]");
                c.execute();
                Log.trace("CommandProcessor: Done Execute command " + "[" + c.toString() + "]");
            }
        }
        catch (Exception e)
        {
            // An exception from a command ends the batch; that command is already removed, and the
            // later ones stay pending for the next pass.
            return;
        }
        finally
        {
            processingLock.unlock();
        }
    }

    @VisibleForTesting
    protected void drainCommandQueue()
    {
        while (!commandQueue.isEmpty())
        {
            addCommand(commandQueue.poll());
        }
    }

    /**
     * Enqueues a command and wakes the worker thread. A null command is ignored.
     *
     * @param command the command to enqueue
     * @return the size of the queue
     */
    public int enqueue(Command command)
    {
        if (null != command)
        {
            Log.trace("CommandProcessor: Queue command: " + command);
            commandQueue.add(command);
            wakeWorker();
        }
        // The size counts only commands the worker has not drained yet, so it can be smaller than
        // the total waiting to run.
        return commandQueue.size();
    }

    /**
     * Initializes processor so command execution is halted.
     * Caller *must* call {@link #endInitialization()} to resume command execution.
     *
     * It is not possible to start a nested initialization in the same thread.
     * Any attempt to do so will throw an {@link IllegalStateException}
     *
     */
    public void beginInitialization()
    {
        long threadId = Thread.currentThread().getId();
        // The equality test passes only when the calling thread already holds the initialization,
        // so a nested call throws before touching the lock.
        Preconditions.checkState(!initThreadId.compareAndSet(threadId, threadId),
                "CommandProcessor: Can only start one initialization at a time in the same thread");

        // Blocks while another thread is initializing.
        initLock.lock();
        // wait until the previously initializing thread has released its id
        while (!initThreadId.compareAndSet(0, threadId))
        {
        }
        // When this returns, no batch is running, and the worker starts no further command because
        // it sees the init lock before each one.
        acquireProcessingLock();
        Log.trace("CommandProcessor: Received START_INITIALIZATION, commands will go in the queue until done initializing.");
    }

    /**
     * Marks the end of initialization, so command execution may resume.
     *
     * @throws IllegalStateException
     *             if this call is not made by the same thread as beginInitialization
     *             or if there never was a prior {@link #beginInitialization()} call.
     */
    public void endInitialization()
    {
        long threadId = Thread.currentThread().getId();
        Preconditions.checkState(initThreadId.compareAndSet(threadId, threadId),
                "CommandProcessor: endInitialization() call is unbalanced, cannot end the initialization of another thread.");

        Preconditions.checkState(initLock.isLocked(), "Unbalanced initializing");
        // The lock is released before the id is cleared, which is the order the spin in
        // beginInitialization waits on.
        initLock.unlock();
        initThreadId.set(0);

        Log.trace("CommandProcessor: Received END_INITIALIZATION.");
        // Wakes the worker so commands queued during initialization run.
        wakeWorker();
    }

    private void addCommand(Command c)
    {
        if (!c.isFilterable())
        {
            if (filteredCommandTypes.contains(c.getClass()))
            {
                // Example: with X1 pending, enqueueing X2 of the same non-filterable class removes
                // X1, leaves X2 pending and keeps X in the set.
                removeFilteredCommand(c);
            }
            else
            {
                filteredCommandTypes.add(c.getClass());
            }
        }
        Log.trace("CommandProcessor: Add command: " + c);
        pendingCommands.add(c);
    }

    private void removeFilteredCommand(Command c)
    {
        for (Iterator<Command> it = pendingCommands.iterator(); it.hasNext();)
        {
            Command command = it.next();
            if (command.getClass().equals(c.getClass()) && !command.isFilterable())
            {
                Log.trace("CommandProcessor: Removing filtered out command: " + command);
                it.remove();
                return;
            }
        }
    }

    /**
     * Locking and unlocking at once only waits for the worker's current batch; the warning
     * measures just that wait and fires past 5000 ms.
     */
    private void acquireProcessingLock()
    {
        long start = System.currentTimeMillis();
        try
        {
            processingLock.lock();
        }
        finally
        {
            processingLock.unlock();
            long delta = System.currentTimeMillis() - start;
            if (delta > INIT_COMPLETION_TIMEOUT)
            {
                Log.warning("CommandProcessor: StartInitialization was blocked for " + delta
                        + "ms!");
            }
        }
    }

    private boolean hasNoPendingCommands()
    {
        // Checking commandQueue as well keeps the worker from parking when a command arrives right
        // after the drain.
        return pendingCommands.isEmpty() && commandQueue.isEmpty();
    }

    private void wakeWorker()
    {
        LockSupport.unpark(workerThread);
    }
}
