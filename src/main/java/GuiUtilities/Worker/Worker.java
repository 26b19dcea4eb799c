/*
 * A Callable that also receives its own outcome: after call finishes in the background, the
 * controller passes on either the result, the thrown exception or a cancel.
 */
package GuiUtilities.Worker;

import java.util.concurrent.Callable;

/**
 * A task run off the event dispatch thread by a WorkerController. call runs in the background; exactly one of
 * the handle methods is then called on the event dispatch thread.
 *
 * @param <T> the result of the task.
 * @param <S> the object the task works for.
 */
public interface Worker<T, S> extends Callable<T>
{
   void handleCancel();

   void handleSuccess(T result);

   void handleException(Exception exception);
}
