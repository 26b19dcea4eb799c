package com.syrobex.jxbrowser;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * {@link Response} represent a response to a request made. In the case of a failed request, the response will contain
 * an error description while in a successful request, a value or object will be return as the response.
 */
public class Response implements MessageContent {
   /** An object representing a result to a request or an error description if the request failed. */
   private final Object mContent;
   /** This id matches the requests id to match a response to a request. */
   private final String mId;
   /** Indicates whether this message is a successful or failure response. */
   private final ResponseType mResponseType;

   /**
    * @param content
    *           object representing a result to a request or an error description if the request failed.
    * @param id
    *           this id matches the requests id to match a response to a request.
    * @param responseType
    *           indicates whether this message is a successful or failure response.
    */
   @JsonCreator
   public Response(
         @JsonProperty("content") Object content,
         @JsonProperty("id") String id,
         @JsonProperty("responseType") ResponseType responseType) {
      mContent = content;
      mId = id;
      mResponseType = responseType;
   }

   /**
    * Content is decoded with JxEventBusContentDeserializer, the same as request parameters.
    */
   @JsonDeserialize(using = JxEventBusContentDeserializer.class)
   @JsonProperty("content")
   public Object getContent() {
      return mContent;
   }

   @JsonProperty("id")
   public String getId() {
      return mId;
   }

   /**
    * sendRequest treats anything other than Result, including null, as a failure.
    */
   @JsonProperty("responseType")
   public ResponseType getResponseType() {
      return mResponseType;
   }

   @Override
   public String toString() {
      // Logs show only the content item count, not the content itself.
      return "Response [type=" + mResponseType + ", id=" + mId + ", "
            + "item count=" + MessageContent.getParameterItemCount(mContent) + "]";
   }

   /**
    * {@link ResponseType} represents the type of response being sent through the eventBus.
    */
   public enum ResponseType {
      /**
       * Serialized by name, so these constant names must match the ones used by the webApp.
       */
      Result,
      Error;
   }
}
