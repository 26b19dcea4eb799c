package com.syrobex.tools.lib.concurrent;

import com.google.common.base.Preconditions;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Interface for owning an invoker.
 */
public interface InvokerProvider {

    /**
     * Convenience method for creating an InvokerProvider from a task controller.
     * @param controller any task controller to delegate invoker setting/getting to
     * @return InvokerProvider which delegates to the given controller
     */
    static InvokerProvider create(TaskController<?> controller) {
        // No set-once check is made here; that rule is left to the controller.
        return new InvokerProvider() {

            @Override
            public void setInvoker(Invoker invoker) {
                controller.setInvoker(invoker);
            }

            @Override
            public Optional<Invoker> getInvoker() {
                return controller.getInvoker();
            }
        };
    }

    /**
     * Convenience method for creating an InvokerProvider that is threadsafe and can only set the Invoker once.
     * @return thread safe InvokerProvider that will only ever have its invoker set once.
     */
    static InvokerProvider create() {
        return new InvokerProvider() {

            // Null means "not yet set".
            private AtomicReference<Invoker> mInvoker = new AtomicReference<>(null);

            @Override
            public void setInvoker(Invoker invoker) {
                // Null is rejected so that null can keep meaning "unset".
                Objects.requireNonNull(invoker);
                // compareAndSet makes set-once atomic across threads. A second call fails with
                // IllegalStateException even if it passes the same invoker.
                Preconditions.checkState(mInvoker.compareAndSet(null, invoker));
            }

            @Override
            public Optional<Invoker> getInvoker() {
                // Empty until setInvoker succeeds.
                return Optional.ofNullable(mInvoker.get());
            }
        };
    }

    /**
     * sets the invoker. It can only be set once though.
     * @param invoker invoker to use.
     * @throws IllegalStateException if this is set multiple times
     */
    void setInvoker(Invoker invoker);

    /**
     * @return Returns the invoker set.
     */
    Optional<Invoker> getInvoker();
}
