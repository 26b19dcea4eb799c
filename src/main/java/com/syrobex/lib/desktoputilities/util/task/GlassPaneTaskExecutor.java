/*
 * Task executor that covers a window with a transparent progress panel as its glass pane while a
 * task runs, then hides the glass pane on completion. execute passes through
 * CallableBasedTaskExecutor to ProgressComponentCallableExecutor. That executor asks the builder
 * to install and show the panel, then hands the callable to the underlying executor. This class
 * then attaches a completion handler to the returned future. The builder and the hide handler each
 * call the window supplier separately, so it needs to return the same window every time.
 */
package com.syrobex.lib.desktoputilities.util.task;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Supplier;
import com.syrobex.lib.guiutilities.progress.TaskProgressComponent;
import com.syrobex.lib.guiutilities.progress.TransparentProgressPanel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.task.AsyncCallableExecutor;
import com.syrobex.tools.lib.concurrent.task.CallableBasedTaskExecutor;
import com.syrobex.tools.lib.concurrent.task.CallableExecutor;
import com.syrobex.tools.lib.concurrent.task.ExecutionContext;
import com.syrobex.tools.lib.concurrent.task.Task;
import com.syrobex.tools.lib.concurrent.task.TaskCompleteHandler;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;
import com.syrobex.tools.lib.concurrent.task.TaskResult;

import javax.swing.RootPaneContainer;

class GlassPaneTaskExecutor implements TaskExecutor {

    private final TaskExecutor mTaskExecutor;
    final Supplier<? extends RootPaneContainer> mWindowSupplier;

    private GlassPaneTaskExecutor(TaskExecutor taskExecutor, Supplier<? extends RootPaneContainer> windowSupplier) {
        mTaskExecutor = taskExecutor;
        mWindowSupplier = windowSupplier;
    }

    /**
     * Create a new GlassPaneExecutor with the provided window.
     *
     * @param window The window the GlassPane will be placed on.
     * @return a new GlassPaneExecutor
     */
    public static TaskExecutor newGlassPaneExecutor(Supplier<? extends RootPaneContainer> window) {
        // Default wiring passes the event-thread invoker to a thread-pool callable executor.
        return newGlassPaneExecutor(window, new GlassPanePanelUIBlockingProgressPanelBuilder(window),
                AsyncCallableExecutor.createThreadPoolCallableExecutor(Invoker.EVENT_THREAD_INVOKER));
    }

    @VisibleForTesting
    static TaskExecutor newGlassPaneExecutor(Supplier<? extends RootPaneContainer> window, TaskProgressComponentBuilder builder,
            CallableExecutor<TaskController<?>> callExecutor) {
        TaskExecutor blockExecutor = createTaskExecutor(window, builder, callExecutor);

        return new GlassPaneTaskExecutor(blockExecutor, window);
    }

    @Override
    public <I, R, T extends Task<I, R>> TaskFuture<R> execute(T task, ExecutionContext<I, R> args) {
        // The glass pane is made visible inside this call, through the builder, so it is already
        // showing when the future comes back.
        TaskFuture<R> taskFuture = mTaskExecutor.execute(task, args);
        return setGlassPaneTaskHandlers(args, taskFuture);
    }

    private <R, I> TaskFuture<R> setGlassPaneTaskHandlers(ExecutionContext<I, R> args, TaskFuture<R> taskFuture) {
        // The handler only turns visibility off; the panel stays installed as the glass pane until
        // the next task replaces it.
        taskFuture.onComplete(createHideGlassPaneOnCompleteHandler());
        return taskFuture;
    }

    private <I, R> TaskCompleteHandler<R> createHideGlassPaneOnCompleteHandler() {
        return new TaskCompleteHandler<R>() {
            @Override
            public void handle(TaskResult<R> t) {
                // Calls the supplier again instead of reusing the window captured when the panel
                // was shown.
                mWindowSupplier.get().getGlassPane().setVisible(false);
            }
        };
    }

    private static TaskExecutor createTaskExecutor(Supplier<? extends RootPaneContainer> window, TaskProgressComponentBuilder progressPanel,
            CallableExecutor<TaskController<?>> callExecutor) {

        ProgressComponentCallableExecutor executor = new ProgressComponentCallableExecutor(progressPanel, callExecutor);

        return new CallableBasedTaskExecutor(executor);
    }

    static class GlassPanePanelUIBlockingProgressPanelBuilder implements TaskProgressComponentBuilder {

        private final Supplier<? extends RootPaneContainer> mWindowSupplier;

        public GlassPanePanelUIBlockingProgressPanelBuilder(Supplier<? extends RootPaneContainer> windowSupplier) {
            mWindowSupplier = windowSupplier;
        }

        @Override
        public TaskProgressComponent createAndShowProgressComponent(String taskMessage) {
            DebugUtilities.printTrace("Blocking the UI with a progress panel with message: " + taskMessage);
            // Each task gets a fresh panel, which replaces whatever glass pane the window
            // currently has.
            TaskProgressComponent tranparentPanel = new TransparentProgressPanel("", false);
            tranparentPanel.setMessage(taskMessage);
            RootPaneContainer window = mWindowSupplier.get();
            window.getRootPane().setGlassPane(tranparentPanel.getProgressPanel());
            // A newly set glass pane is not necessarily visible, so this call is what shows the
            // panel and starts intercepting input to the window.
            window.getGlassPane().setVisible(true);
            return tranparentPanel;
        }

    }
}
