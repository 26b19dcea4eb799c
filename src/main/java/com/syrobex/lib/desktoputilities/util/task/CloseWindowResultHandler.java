/*
 * Task result handler that disposes a window when invoked, ignoring the result value. Every
 * constructor reduces to a supplier of an optional window. Fixed windows are wrapped once, and the
 * event form resolves the window holding the event's source at construction. The supplier form
 * resolves the window again on each handle call.
 */
package com.syrobex.lib.desktoputilities.util.task;

import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Closes a window once the task it is associated to succeed.
 *
 */
public class CloseWindowResultHandler<R> implements TaskResultHandler<R> {

    private final Supplier<Optional<Window>> mWindowSupplier;

    public CloseWindowResultHandler(Optional<Window> window) {
        mWindowSupplier = Suppliers.ofInstance(window);
    }

    public CloseWindowResultHandler(Supplier<Window> windowSupplier) {
        mWindowSupplier = createSupplierOptional(windowSupplier);
    }

    public CloseWindowResultHandler(Window window) {
        this(Optional.fromNullable(window));
    }

    public CloseWindowResultHandler(ActionEvent evt) {
        this(getWindowForEvent(evt));
    }

    @Override
    public void handle(R result) {
        // Resolving here rather than at construction lets a supplier-based handler reach a window
        // created later. An absent optional makes handle a no-op.
        Optional<Window> optionalWindow = mWindowSupplier.get();
        if (!optionalWindow.isPresent()) {
            return;
        }

        DebugUtilities.printTrace("Task succeeded closing the window.");
        Window window = optionalWindow.get();

        window.dispose();
    }

    private static Supplier<Optional<Window>> createSupplierOptional(final Supplier<Window> windowSupplier) {
        return new Supplier<Optional<Window>>() {
            @Override
            public Optional<Window> get() {
                // Optional.of rejects null, so a supplier returning null makes handle throw
                // NullPointerException. The Window constructor, by contrast, turns null into
                // absent.
                return Optional.of(windowSupplier.get());
            }
        };
    }

    public static Window getWindowForEvent(ActionEvent evt) {
        // The event's source is cast to Component, so the event must come from an AWT component.
        return GuiUtilities.getWindowForComponent((Component )evt.getSource());
    }

}
