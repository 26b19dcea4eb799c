package com.syrobex.tools.lib.concurrent.task;

/**
 * Simple implementation that allows to chains 2 executables into one. When using {@code withResult} from
 * {@link Executable} ita actually returns this object which, when executed, will in turn execute the first executable
 * in the linked chain and then execute the the second executable with future that was returt from the first one.
 * 
 */
final class ChainedExecutable<I, R, T> implements Executable<I, T> {

    private final Executable<I, R> mExecutable;
    private final Executable<R, T> mNextExecutable;

    ChainedExecutable(Executable<I, R> executable, Executable<R, T> nextExecutable) {
        mExecutable = executable;
        mNextExecutable = nextExecutable;
    }

    @Override
    public TaskFuture<T> execute() {
        // The first executable's future is chained, so the next executable receives its result
        // once it completes.
        return mExecutable.execute().withResult(mNextExecutable);
    }

    @Override
    public TaskFuture<T> executeWith(I input) {
        return mExecutable.executeWith(input).withResult(mNextExecutable);
    }

    @Override
    public TaskContext<I> getContext() {
        // Input enters the chain at its first link, so that link's context represents the whole
        // chain.
        return mExecutable.getContext();
    }

    @Override
    public <R2> Executable<I, R2> withResult(Executable<T, R2> executable) {
        // Chains nest to the left: a, then b, then c becomes ((a, b), c).
        return new ChainedExecutable<>(this, executable);
    }
}
