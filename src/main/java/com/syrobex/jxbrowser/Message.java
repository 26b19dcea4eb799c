package com.syrobex.jxbrowser;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * 
 * {@link Message} represents a message traversing the various eventBus channels. It's purpose is to decouple the
 * message from the originating sender by wrapping it with the id of the sender, as well as give a touchpoint for
 * serializing to/from json.
 */
public class Message {

   /**
    * Serialized under the JSON key "content".
    */
   @JsonProperty("content")
   private MessageContent mContent;

   /**
    * Serialized under the JSON key "sender". Receivers compare it against their own sender id to
    * drop echoes.
    */
   @JsonProperty("sender")
   private String mSender;

   /**
    * Default constructor for serialization.
    */
   public Message() {}

   /**
    * @param content
    *           of the Message.
    * @param sender
    *           of the Message.
    */
   public Message(final MessageContent content, final String sender) {
      mContent = content;
      mSender = sender;
   }

   public MessageContent getContent() {
      return mContent;
   }

   /**
    * The concrete content class is named by a sibling "type" property on the message, not inside
    * the content. It must be "Request", "Response" or "Command"; any other name fails parsing.
    */
   @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "type")
   @JsonSubTypes({
         @JsonSubTypes.Type(value = Request.class, name = "Request"),
         @JsonSubTypes.Type(value = Response.class, name = "Response"),
         @JsonSubTypes.Type(value = Command.class, name = "Command")
   })
   public void setContent(final MessageContent content) {
      mContent = content;
   }

   public String getSender() {
      return mSender;
   }

   public void setSender(final String sender) {
      mSender = sender;
   }

   @Override
   public String toString() {
      return "Message [mContent=" + mContent + ", mSender=" + mSender + "]";
   }
}
