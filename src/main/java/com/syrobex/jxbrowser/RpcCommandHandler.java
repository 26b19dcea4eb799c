package com.syrobex.jxbrowser;

import java.util.Objects;

/**
 * {@link RpcCommandHandler} handles incoming {@link Command}'s with the provided command across the eventBus.
 */
public final class RpcCommandHandler extends AbstractRpcHandler {

   /** The action to handle when the command is received. */
   private Runnable mRunnable;

   /**
    * 
    * Constructor
    * 
    * @param command
    *           the command this handler will listen to, and execute the given runnable for.
    * @param isAsync
    *           whether this handler processes the request in a background thread or blocks the processing thread to
    *           handle the request.
    * @param runnable
    *           the runnable to execute when a message is received that corresponds to the given command.
    */
   public RpcCommandHandler(final String command, final boolean isAsync, final Runnable runnable) {
      // The command name is this handler's selector, and only one command handler may exist per
      // name.
      super(MessageType.Command, isAsync, command);
      mRunnable = Objects.requireNonNull(runnable);
   }

   /**
    * Runs the command.
    */
   public void handleCommand() {
      // Exceptions from the runnable are caught and logged by RpcHandlers. Commands get no reply,
      // so the sender is never told.
      mRunnable.run();
   }
}
