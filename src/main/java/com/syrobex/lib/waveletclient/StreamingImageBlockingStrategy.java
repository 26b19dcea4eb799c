package com.syrobex.lib.waveletclient;

/**
 * ExitHandlerArgument ties the type of the argument passed to blockUntilFreeSpace to the exit
 * handler that receives it.
 */
public interface StreamingImageBlockingStrategy<ExitHandlerArgument> {

    /**
     * Blocks until there is free space available in the image buffer.
     *
     * <P> While it is blocking, this strategy may take some action
     * to attempt to preclude deadlocking, such as running
     * blockingTaskExitHandler.
     *
     * @param exitArgument the argument passed to the exit handler.
     * @param blockingTaskExitHandler the handler run by this strategy
     * when it decides to give up blocking.
     */
    public void blockUntilFreeSpace(ExitHandlerArgument exitArgument,
                                    BlockingStrategyExitHandler<ExitHandlerArgument> blockingTaskExitHandler);

    /**
     * Call this when the caller blocks. Blocking strategies may use
     * this information when deciding what to do.
     */
    public void notifyBlocked();
}
