package com.syrobex.jxbrowser;

import com.syrobex.lib.hessian.protocol.json.SyrobexJsonDeserializer;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * {@link JxEventBusContentDeserializer} is the custom deserializer created to deserialize the objects wrapped inside
 * message content. It reads the json tree of the value and deserializes it with the default
 * {@link SyrobexJsonDeserializer}, falling back to the {@link EventBusCustomDeserializer}.
 */
public class JxEventBusContentDeserializer extends JsonDeserializer<Object> {

   /**
    * Default Syrobex deserializer, with EventBusCustomDeserializer tried as a fallback.
    */
   private final SyrobexJsonDeserializer mDeserializer;

   /**
    * Main constructor.
    */
   public JxEventBusContentDeserializer() {
      mDeserializer = SyrobexJsonDeserializer
            .buildDefaultDeserializer()
            .addFallbackDeserializer(new EventBusCustomDeserializer());
   }

   @Override
   public Object deserialize(final JsonParser jp, final DeserializationContext ctxt)
         throws IOException, JsonProcessingException {
      // Reads the whole value subtree and re-serializes it to a JSON string, because the Syrobex
      // deserializer takes a string rather than the parser.
      return mDeserializer.deserializeFromJsonString(jp.readValueAsTree().toString());
   }
}
