package com.syrobex.lib.hessian.protocol.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class SyrobexJsonSerializer {

    private final List<SyrobexJsonSerializer$SerializerPlugin> mSerializers = new ArrayList<>();
    private final SyrobexJsonSerializer$SerializationContext mContext = this::serialize;

    public SyrobexJsonSerializer addSerializer(Predicate<Object> predicate, SyrobexJsonSerializer$MiniDevSerializer plugin) {
        mSerializers.add(new SyrobexJsonSerializer$SerializerPlugin(predicate, plugin));
        return this;
    }

    public <T> SyrobexJsonSerializer addSerializer(Class<T> type, SyrobexJsonSerializer$TypedMiniDevSerializer<T> plugin) {
        return addSerializer(type::isInstance, (SyrobexJsonSerializer$MiniDevSerializer) (context, value) -> plugin.serialize(context, type.cast(value)));
    }

    public SyrobexJsonSerializer addDefaultNullHandler() {
        return addSerializer(value -> value == null, (SyrobexJsonSerializer$MiniDevSerializer) (context, value) -> null);
    }

    public SyrobexJsonSerializer addDefaults() {
        addDefaultNullHandler();
        addSerializer(SyrobexJsonSerializer::isPrimitive,
                (SyrobexJsonSerializer$MiniDevSerializer) SyrobexJsonSerializer::identitySerializer);
        addSerializer(Enum.class, JsonSerializationUtils::serializeJavaEnum);
        addSerializer(Date.class, JsonSerializationUtils::serializeJavaDate);
        addSerializer(Set.class, JsonSerializationUtils::serializeJavaSet);
        addSerializer(Collection.class, JsonSerializationUtils::serializeCollection);
        addSerializer(Map.class, JsonSerializationUtils::serializeJavaMap);
        addSerializer(type -> type.getClass().isArray(),
                (SyrobexJsonSerializer$MiniDevSerializer) JsonSerializationUtils::serializeJavaArray);
        addSerializer(StackTraceElement.class, JsonSerializationUtils::serializeStackTraceElement);
        addSerializer(Throwable.class, JsonSerializationUtils::serializeExceptionToJson);

        return this;
    }

    public SyrobexJsonSerializer$SerializationContext getSerializationContext() {
        return mContext;
    }

    private Object serialize(Object object) {
        for (SyrobexJsonSerializer$SerializerPlugin plugin : mSerializers) {
            if (plugin.test(object)) {
                return plugin.serialize(mContext, object);
            }
        }

        throw new IllegalStateException("Do not know how to serialize: " + object.getClass().getName());
    }

    private static Object identitySerializer(SyrobexJsonSerializer$SerializationContext context, Object value) {
        return value;
    }

    static boolean isPrimitive(Object type) {
        return type instanceof Boolean || type instanceof Number || type instanceof String;
    }
}
