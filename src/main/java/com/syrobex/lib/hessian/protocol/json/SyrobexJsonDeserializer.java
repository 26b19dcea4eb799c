/*
 * Turns JSON text into Java objects by parsing it leniently with json-smart and then walking the
 * parsed tree. Nulls, booleans, numbers and strings pass through unchanged, and arrays become
 * lists of recursively converted elements. Objects are dispatched on the string stored under a
 * configurable type key to a registered deserializer, falling back to a catch-all deserializer if
 * one is set. Registered deserializers receive a context that routes back into this same instance,
 * so nested values use the same registry and type key. Configuration is done with chained builder
 * calls before any conversion.
 */
package com.syrobex.lib.hessian.protocol.json;

import FileUtilities.FileOperations;

import com.google.common.base.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

public class SyrobexJsonDeserializer {

    /**
     * Keyed by type tag. The null key holds the deserializer for objects that have no type tag,
     * which HashMap permits.
     */
    private final Map<String, MiniDevDeserializer<JSONObject>> mDeserializersMap = new HashMap<>();
    private MiniDevDeserializer<JSONObject> mFallbackDeserializer;
    private final MiniDevDeserializer<JSONArray> mJsonArrayDeserializer = SyrobexJsonDeserializer::deserializeJsonArray;
    private final MiniDevDeserializer<Object> mPrimitiveDeserializer = (context, value) -> value;
    private final MiniDevDeserializer<Void> mNullDeserializer = (context, value) -> value;
    /**
     * Built in the field initializer with this instance, so every deserializer handed this context
     * recurses through deserialize here.
     */
    private final DeserializerContext mContext = new DelegatingDeserializerContext(this);
    /**
     * Property name read for the type tag; setTypeKey changes which property every later lookup
     * reads.
     */
    private String mTypeKey = "class";

    public SyrobexJsonDeserializer addDeserializerForNoType(MiniDevDeserializer<JSONObject> deserializer) {
        // Registering under the null key works because extractTypeAsString yields null when the
        // type property is absent.
        return addDeserializer((String) null, deserializer);
    }

    public SyrobexJsonDeserializer addDeserializer(String type, MiniDevDeserializer<JSONObject> deserializer) {
        // A second registration for the same type replaces the first one.
        mDeserializersMap.put(type, deserializer);
        return this;
    }

    public SyrobexJsonDeserializer addFallbackDeserializer(MiniDevDeserializer<JSONObject> deserializer) {
        mFallbackDeserializer = deserializer;
        return this;
    }

    public SyrobexJsonDeserializer setTypeKey(String typeKey) {
        mTypeKey = typeKey;
        return this;
    }

    public Object deserializeFromJsonInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The whole stream is buffered in memory before parsing starts.
        FileOperations.copy(inputStream, outputStream);

        return deserializeFromJsonBytes(outputStream.toByteArray());
    }

    public Object deserializeFromJsonBytes(byte[] data) {
        try {
            // UTF-8 is a charset every JVM must support, so the catch below is not reached in
            // practice.
            return deserializeFromJsonString(new String(data, Charsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("Impossible Exception", e);
        }
    }

    public Object deserializeFromJsonString(String data) {
        try {
            // Permissive mode accepts some input that strict JSON rejects. Parse errors are
            // rethrown as JsonParseException, which must be unchecked because no throws clause is
            // declared.
            return deserialize(new JSONParser(JSONParser.MODE_PERMISSIVE).parse(data));
        } catch (ParseException e) {
            throw new JsonSerializationUtils.JsonParseException("Invalid JSON", e);
        }
    }

    public DeserializerContext getDeserializerContext() {
        return mContext;
    }

    final Object deserialize(Object parsedJsonObject) {
        if (parsedJsonObject == null) {
            return mNullDeserializer.deserialize(mContext, null);
        } else if (Boolean.class.isInstance(parsedJsonObject) || Number.class.isInstance(parsedJsonObject) || String.class.isInstance(parsedJsonObject)) {
            return mPrimitiveDeserializer.deserialize(mContext, parsedJsonObject);
        } else if (JSONObject.class.isInstance(parsedJsonObject)) {
            JSONObject jsonObject = (JSONObject) parsedJsonObject;
            // For example, {"class":"JavaDate",...} selects the JavaDate reader, while
            // {"class":"Foo"} with no entry for Foo goes to the fallback. An object with no type
            // property gives a null type and picks the no-type deserializer.
            String type = extractTypeAsString(jsonObject);
            MiniDevDeserializer<JSONObject> deserializer = mDeserializersMap.get(type);
            if (deserializer != null) {
                return deserializer.deserialize(mContext, jsonObject);
            } else if (mFallbackDeserializer != null) {
                return mFallbackDeserializer.deserialize(mContext, jsonObject);
            } else {
                // Reached only when the type has no entry and no fallback was set. This includes
                // untyped objects if addDeserializerForNoType was never called.
                throw new IllegalStateException("Type not known: " + type);
            }
        } else if (JSONArray.class.isInstance(parsedJsonObject)) {
            return mJsonArrayDeserializer.deserialize(mContext, (JSONArray) parsedJsonObject);
        } else {
            throw new IllegalStateException(
                    "Unexpected type produced by json-smart API: " + parsedJsonObject.getClass().getName());
        }
    }

    /**
     * Untyped objects are read as plain maps. The other tags select the Java map, date, array,
     * set, enum and stack trace element readers, and the last of these is keyed by the class's
     * full name.
     */
    public SyrobexJsonDeserializer addDefaultTypes() {
        return addDeserializerForNoType(JsonSerializationUtils::deserializeMap).addDeserializer("JavaMap",
                JsonSerializationUtils::deserializeJavaMap).addDeserializer("JavaDate",
                        JsonSerializationUtils::deserializeJavaDate).addDeserializer("JavaArray",
                                JsonSerializationUtils::deserializeJavaArray).addDeserializer("JavaSet",
                                        JsonSerializationUtils::deserializeJavaSet).addDeserializer("JavaEnum",
                                                JsonSerializationUtils::deserializeJavaEnum).addDeserializer(StackTraceElement.class.getName(),
                                                        JsonSerializationUtils::deserializeStackTraceElement);
    }

    public String extractTypeAsString(JSONObject value) {
        return (String) value.get(mTypeKey);
    }

    static Object deserializeJsonArray(DeserializerContext context, JSONArray sourceObject) {
        // Each element goes back through the context, so typed objects and arrays nested inside
        // arrays are converted too. The result is always a List, never a Java array.
        return sourceObject.stream().map(context::deserialize).collect(Collectors.toList());
    }

    private Object deserializeJsonObject(DeserializerContext context, JSONObject sourceObject) {
        // The tag is read with this instance's type key, and nested values go through the context.
        return JsonSerializationUtils.createJavaObjectFromJsonObject(context, sourceObject, extractTypeAsString(sourceObject));
    }

    public static SyrobexJsonDeserializer buildDefaultDeserializer() {
        SyrobexJsonDeserializer builder = new SyrobexJsonDeserializer();
        // The fallback is bound to this same builder, so an unregistered tag is handed with its
        // string value to createJavaObjectFromJsonObject.
        return builder.addDefaultTypes().addFallbackDeserializer(builder::deserializeJsonObject);
    }

    /**
     * Lets deserializers reach the owning instance only through the two DeserializerContext
     * operations.
     */
    static class DelegatingDeserializerContext implements DeserializerContext {

        private final SyrobexJsonDeserializer mDeserializer;

        DelegatingDeserializerContext(SyrobexJsonDeserializer deserializer) {
            mDeserializer = deserializer;
        }

        @Override
        public String extractTypeAsString(JSONObject value) {
            return this.mDeserializer.extractTypeAsString(value);
        }

        @Override
        public Object deserialize(Object value) {
            return this.mDeserializer.deserialize(value);
        }
    }
}
