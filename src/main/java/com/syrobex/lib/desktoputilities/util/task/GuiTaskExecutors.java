package com.syrobex.lib.desktoputilities.util.task;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.tools.lib.concurrent.task.TaskExecutors;

import java.awt.Component;
import java.awt.Window;

import javax.swing.RootPaneContainer;

/**
 * Utility providing access to {@link TaskExecutor} that enable UI blocking at various levels.
 *
 */
public class GuiTaskExecutors {

    private GuiTaskExecutors() {
    }

    /**
     * Create an {@link TaskExecutor} which blocks the UI via a {@link GlassPaneTaskExecutor}
     *
     * @param window The window the GlassPane will be placed on.
     * @return a new {@link TaskExecutor} that blocks the mouse using a glass pane on a window
     */
    public static <W extends RootPaneContainer> TaskExecutor newGlassPaneExecutor(W window) {
        // A fixed supplier means every task blocks this same window.
        return newGlassPaneExecutor(Suppliers.ofInstance(window));
    }

    /**
     * Create an {@link TaskExecutor} which blocks the UI via a {@link GlassPaneTaskExecutor}
     *
     * @param windowSupplier A window supplier the GlassPane will be placed on.
     * @return a new {@link TaskExecutor} that blocks the mouse using a glass pane on a window
     */
    public static <W extends RootPaneContainer> TaskExecutor newGlassPaneExecutor(final Supplier<W> windowSupplier) {
        // The supplier is read when each task starts and again when it completes, so the window
        // may be looked up lazily.
        return GlassPaneTaskExecutor.newGlassPaneExecutor(windowSupplier);
    }

    /**
     * Creates a task executor that uses a thread pool to execute tasks in the background and ensures that result handlers are
     * executed on the EDT.
     * @return the task executor
     */
    public static TaskExecutor newEDTBackgroundTaskExecutor() {
        return TaskExecutors.newThreadPoolTaskExecutor(Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Create a new {@link ProgressDialogExecutor}.
     * @param userPrompt The user prompt to create a progress dialog.
     * @param windowTitle The progress dialog title.
     * @param delay The progress dialog delay before showing.
     * @param showCancelButton Whether the cancel button should be shown on the progress dialog.
     * @param parentComp The parent component.
     * @return a new {@link TaskExecutor} that show a progress dialog on a window.
     */
    public static <W extends Window & RootPaneContainer> TaskExecutor newProgressDialogExecutor(UserPromptInterface userPrompt,
            String windowTitle, int delay, boolean showCancelButton, Component parentComp) {
        // delay is the time in milliseconds before the dialog appears. The default invoker is the
        // event thread invoker.
        ProgressDialogExecutor executor = new ProgressDialogExecutor(userPrompt, windowTitle, delay, showCancelButton, parentComp);
        return executor;
    }
}
