/*
 * Turns Java objects into values json-smart can write by trying an ordered list of plugins and
 * using the first one whose predicate accepts the object. Each plugin receives a context that
 * routes back into the same ordered search, so collections, maps and other containers convert
 * their contents the same way. Every plugin result is checked to be null, a primitive or a
 * json-smart aware value. An object that no plugin accepts raises IllegalStateException.
 */
package com.syrobex.lib.hessian.protocol.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.google.common.base.Preconditions;

import net.minidev.json.JSONAwareEx;

public class SyrobexJsonSerializer {

    /**
     * Registration order is testing order and the first match wins, so more specific predicates
     * must be added before broader ones.
     */
    private final List<SerializerPlugin> mSerializers = new ArrayList<>();
    /**
     * Method reference to the private serialize, which gives plugins recursion without exposing
     * the plugin list.
     */
    private final SerializationContext mContext = this::serialize;

    public SyrobexJsonSerializer addSerializer(Predicate<Object> predicate, MiniDevSerializer plugin) {
        mSerializers.add(new SerializerPlugin(predicate, plugin));
        return this;
    }

    public <T> SyrobexJsonSerializer addSerializer(Class<T> type, TypedMiniDevSerializer<T> plugin) {
        // isInstance is false for null, so typed plugins never see null. The cast only adapts the
        // accepted value to the plugin's type.
        return addSerializer(type::isInstance, (MiniDevSerializer) (context, value) -> plugin.serialize(context, type.cast(value)));
    }

    public SyrobexJsonSerializer addDefaultNullHandler() {
        return addSerializer(value -> value == null, (MiniDevSerializer) (context, value) -> null);
    }

    public SyrobexJsonSerializer addDefaults() {
        // Added first because later predicates, such as the array check, call getClass on the
        // value.
        addDefaultNullHandler();
        addSerializer(SyrobexJsonSerializer::isPrimitive,
                (MiniDevSerializer) SyrobexJsonSerializer::identitySerializer);
        addSerializer(Enum.class, JsonSerializationUtils::serializeJavaEnum);
        addSerializer(Date.class, JsonSerializationUtils::serializeJavaDate);
        // Set comes before Collection and so gets its own format. Moving it after Collection would
        // send sets to serializeCollection.
        addSerializer(Set.class, JsonSerializationUtils::serializeJavaSet);
        addSerializer(Collection.class, JsonSerializationUtils::serializeCollection);
        addSerializer(Map.class, JsonSerializationUtils::serializeJavaMap);
        addSerializer(type -> type.getClass().isArray(),
                (MiniDevSerializer) JsonSerializationUtils::serializeJavaArray);
        addSerializer(StackTraceElement.class, JsonSerializationUtils::serializeStackTraceElement);
        addSerializer(Throwable.class, JsonSerializationUtils::serializeExceptionToJson);

        return this;
    }

    public SerializationContext getSerializationContext() {
        return mContext;
    }

    /**
     * Walks the plugins in registration order and returns the result of the first one whose
     * predicate accepts the object.
     */
    private Object serialize(Object object) {
        for (SerializerPlugin plugin : mSerializers) {
            if (plugin.test(object)) {
                return plugin.serialize(mContext, object);
            }
        }

        throw new IllegalStateException("Do not know how to serialize: " + object.getClass().getName());
    }

    private static Object identitySerializer(SerializationContext context, Object value) {
        return value;
    }

    /**
     * Also used to accept plugin results, so a value like 3 or "x" is valid both as input and as
     * output.
     */
    static boolean isPrimitive(Object type) {
        return type instanceof Boolean || type instanceof Number || type instanceof String;
    }

    public interface TypedMiniDevSerializer<T> {
        Object serialize(SerializationContext context, T sourceObject);
    }

    public interface MiniDevSerializer extends TypedMiniDevSerializer<Object> {
    }

    public interface SerializationContext {
        Object serialize(Object object);
    }

    static class SerializerPlugin implements MiniDevSerializer, Predicate<Object> {
        private final Predicate<Object> mPredicate;
        private final MiniDevSerializer mSerializer;

        /**
         * Pairs a predicate with its serializer, so the list can be searched by test and the match
         * run by serialize.
         */
        public SerializerPlugin(Predicate<Object> predicate, MiniDevSerializer plugin) {
            this.mPredicate = predicate;
            this.mSerializer = plugin;
        }

        @Override
        public boolean test(Object value) {
            return this.mPredicate.test(value);
        }

        @Override
        public Object serialize(SerializationContext context, Object sourceObject) {
            Object dto = this.mSerializer.serialize(context, sourceObject);
            // For example, a plugin returning a JSONObject, a String or null passes, while one
            // returning a java.util.Date fails checkState with IllegalStateException.
            boolean returnedValueIsGood = dto == null || (dto instanceof JSONAwareEx || SyrobexJsonSerializer.isPrimitive(dto));
            Preconditions.checkState(returnedValueIsGood);
            return dto;
        }

    }
}
