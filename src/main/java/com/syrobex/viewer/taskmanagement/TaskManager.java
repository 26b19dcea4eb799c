/*
 * Keeps the set of live tasks and tells registered TaskManagerListeners when tasks are added,
 * removed or changed. createTask builds a TaskImpl wired to the private taskCallback, stores it
 * and announces its read-only view. Later property changes flow from that TaskImpl through
 * taskCallback to fireTaskChanged. Listeners only receive Task views, and each add or remove event
 * carries an unmodifiable list of all current views.
 */
package com.syrobex.viewer.taskmanagement;

import DataStructures.CollectionUtilities;

import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

public class TaskManager
{

    /**
     * A Cancellable whose cancel does nothing, for callers of createTask that have nothing to
     * stop.
     */
    public static final Cancellable NO_OP_CANCELLABLE = new Cancellable()
    {
        @Override
        public void cancel()
        {
        }
    };
    /**
     * Maps a TaskImpl to its read-only Task view; any other element type throws
     * ClassCastException.
     */
    public static final Transformer TASK_TO_DATA_MODEL_TRANSFORMER = new Transformer()
    {
        @Override
        public Object transform(Object input)
        {
            return ((TaskImpl) input).getTaskView();
        }
    };

    /**
     * Holds TaskImpl instances as a raw HashSet, so there is no iteration order and an equal
     * TaskImpl is stored only once.
     */
    private final Set tasks = new HashSet();
    /**
     * Because listeners are kept in a set, adding the same listener twice registers it once, and
     * the order of notification is not defined.
     */
    private final Set listeners = new HashSet();
    /**
     * One callback is shared by every TaskImpl this manager creates, and it only relays property
     * changes to the manager's listeners.
     */
    private final TaskUpdateListener taskCallback = new TaskUpdateListener()
    {
        @Override
        public void onTaskPropertyChanged(Task task, TaskProperty prop)
        {
            fireTaskChanged(task, prop);
        }
    };

    public TaskManager()
    {
    }

    public TaskImplMeter createTask(TaskType owner, Cancellable cancellable)
    {
        final TaskImpl impl = new TaskImpl(taskCallback, owner, cancellable);
        tasks.add(impl);
        // The task is added to the set before firing, so the allTasks list passed to listeners
        // already contains it.
        fireTaskAdded(impl.getTaskView());

        // The caller gets the write handle, while listeners were given only the read-only view.
        return impl.getTaskControl();
    }

    public void removeFinishedTasks()
    {
        final List finished = new ArrayList();
        for (final Iterator iterator = tasks.iterator(); iterator.hasNext();)
        {
            final TaskImpl taskImpl = (TaskImpl) iterator.next();
            if (taskImpl.getTaskView().isActive())
            {
                finished.add(taskImpl);
            }
        }

        removeTasksAndNotify(finished);
    }

    private void removeTasksAndNotify(List taskImpls)
    {
        // Removal happens before notification, so allTasks no longer holds the removed tasks. An
        // empty list still fires onTasksRemoved, with an empty removedTasks.
        tasks.removeAll(taskImpls);
        fireTasksRemoved(taskImpls);
    }

    public List getTasks()
    {
        // Maps each stored TaskImpl through TASK_TO_DATA_MODEL_TRANSFORMER to its Task view.
        return CollectionUtilities.collect(tasks, TASK_TO_DATA_MODEL_TRANSFORMER);
    }

    public List getTasksByOwner(TaskType owner)
    {
        final List matchingTasks = new ArrayList();
        for (final Iterator i = tasks.iterator(); i.hasNext();)
        {
            final Task task = ((TaskImpl) i.next()).getTaskView();
            // Matching calls equals on each task's owner, so the result depends on the owner
            // type's equals.
            if (task.getOwner().equals(owner))
            {
                matchingTasks.add(task);
            }
        }

        // Returns a new ArrayList, which is empty when no task has this owner.
        return matchingTasks;
    }

    public void addListener(TaskManagerListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(TaskManagerListener listener)
    {
        listeners.remove(listener);
    }

    private void fireTaskAdded(Task task)
    {
        // The list is built once and shared by all listeners, wrapped unmodifiable so that no
        // listener can alter what the next one sees.
        final List allTasks = Collections.unmodifiableList(getTasks());
        for (final Iterator listener = listeners.iterator(); listener.hasNext();)
        {
            ((TaskManagerListener) listener.next()).onTaskAdded(this, allTasks, task);
        }
    }

    private void fireTasksRemoved(List removedTasks)
    {
        final List allTasks = Collections.unmodifiableList(getTasks());
        final List removedViews = CollectionUtilities.collect(removedTasks, TASK_TO_DATA_MODEL_TRANSFORMER);
        for (final Iterator listener = listeners.iterator(); listener.hasNext();)
        {
            ((TaskManagerListener) listener.next()).onTasksRemoved(this, allTasks, Collections.unmodifiableList(removedViews));
        }
    }

    /**
     * Unlike the add and remove events, no task list is built here, and listeners get only the
     * changed Task and property.
     */
    private void fireTaskChanged(Task task, TaskProperty prop)
    {
        for (final Iterator listener = listeners.iterator(); listener.hasNext();)
        {
            ((TaskManagerListener) listener.next()).onTaskChanged(this, task, prop);
        }
    }
}
