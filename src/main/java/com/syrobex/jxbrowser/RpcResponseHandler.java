package com.syrobex.jxbrowser;

import java.util.function.Consumer;

/**
 * {@link RpcResponseHandler} is a rpcHandler configured with the response's message selector, to allow for
 * registering handlers of responses.
 */
public final class RpcResponseHandler extends AbstractRpcHandler {

   /** The handler of the given response. */
   private final Consumer<Response> mResponseHandler;

   /**
    * 
    * Constructor
    * 
    * @param messageSelector
    *           the property used to select messages of this handler.
    * @param handler
    *           the handler to use when a response is received.
    */
   public RpcResponseHandler(final String messageSelector, final Consumer<Response> handler) {
      // The selector is the request id being awaited. Response handling is always synchronous.
      super(MessageType.Response, false, messageSelector);

      mResponseHandler = handler;
   }

   /**
    * Called on the bus thread after this handler was removed from the response map, so it runs at
    * most once per request id.
    */
   public final void handleResponse(Response response) {
      mResponseHandler.accept(response);
   }
}
