package com.syrobex.jxbrowser;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * {@link Request} represents a request made to invoke a method. It is sent on the JxBrowserEventBus to correspond to a
 * handler method anywhere in the system.
 * <p>
 * After handling a method, a {@link Response} is expected to be sent to complete the request.
 */
public class Request implements MessageContent {
   /** The name representing the method being invoked. */
   private final String mMethod;
   /** An object containing the parameters expected by the requested method. */
   private final Object mParameter;
   /** An id used to match the request with its subsequent response. */
   private final String mId;

   /**
    * @param method
    *           the name representing the method being invoked.
    * @param parameter
    *           an object containing the parameters expected by the requested method.
    * @param id
    *           An id identifying this request
    */
   @JsonCreator
   public Request(
         @JsonProperty("method") String method,
         @JsonProperty("parameter") Object parameter,
         @JsonProperty("id") String id) {
      mMethod = method;
      mParameter = parameter;
      mId = id;
   }

   @JsonProperty("method")
   public String getMethod() {
      return mMethod;
   }

   /**
    * The parameter is decoded with JxEventBusContentDeserializer rather than plain Jackson
    * binding.
    */
   @JsonDeserialize(using = JxEventBusContentDeserializer.class)
   @JsonProperty("parameter")
   public Object getParameter() {
      return mParameter;
   }

   @JsonProperty("id")
   public String getId() {
      return mId;
   }

   /**
    * Creates a successful response to this request.
    * 
    * @param result
    *           to return from the request.
    * @return a {@link Response} which should be sent as a complete request.
    */
   public Response complete(Object result) {
      // The response reuses this request's id, which is how the waiting response handler is found.
      return new Response(result, mId, Response.ResponseType.Result);
   }

   /**
    * Creates a failure {@link Response} to this request.
    * 
    * @param reason
    *           to return in the {@link Response#getContent()} why this request failed.
    * @return a {@link Response} which indicates that this request failed.
    */
   public Response fail(String reason) {
      // The reason becomes the response content, which the Java requester turns into the
      // BrowserException message.
      return new Response(reason, mId, Response.ResponseType.Error);
   }

   @Override
   public String toString() {
      // Logs show only the parameter item count, keeping parameter values out of the trace.
      return "Request [method=" + mMethod + ", id=" + mId + ", "
            + "item count=" + MessageContent.getParameterItemCount(mParameter) + "]";
   }
}
