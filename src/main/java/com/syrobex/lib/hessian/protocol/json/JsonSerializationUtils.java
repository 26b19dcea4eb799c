/*
 * Converts Java values to and from json-smart JSONObject/JSONArray trees, tagging each non-plain
 * value with a type marker under the "class" key. The serialize methods handle enums, dates, maps,
 * sets, arrays, exceptions and ordinary objects, and hand nested values back to the
 * SerializationContext. The deserialize methods reverse each tagged form and hand nested values to
 * the DeserializerContext. Classes are loaded by name through the context object's class loader.
 * All failures surface as unchecked JsonException subclasses declared at the end.
 */
package com.syrobex.lib.hessian.protocol.json;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.tools.lib.reflection.ReflectionUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.apache.commons.lang.ArrayUtils;

public final class JsonSerializationUtils {

    /**
     * Every tagged object written here stores its type marker or Java class name under this key.
     */
    public static final String CLASS_KEY = "class";
    public static final String ARRAY_CLASS = "arrayClass";
    /**
     * ARRAY_VALUES and SET_VALUES share the same key; the class marker tells the two layouts
     * apart.
     */
    public static final String ARRAY_VALUES = "values";
    public static final String SET_VALUES = "values";
    public static final String JAVA_ARRAY = "JavaArray";
    public static final String JAVA_SET = "JavaSet";
    public static final String JAVA_DATE = "JavaDate";
    public static final String JAVA_MAP = "JavaMap";

    public static final String JAVA_ENUM = "JavaEnum";
    public static final String ENUM_CLASS_KEY = "enumClass";
    public static final String ENUM_NAME = "enumName";
    public static final String TIME_FIELD = "time";

    // Deserialization

    public static Object deserializeJavaEnum(final DeserializerContext context, final JSONObject data) {
        // Both values are read as strings; the cast fails if either key holds another JSON type.
        final String enumClassName = (String) data.get(ENUM_CLASS_KEY);
        final String enumName = (String) data.get(ENUM_NAME);

        try {
            final Class<?> enumClass = context.getClass().getClassLoader().loadClass(enumClassName);
            // getMethod also finds public static methods inherited from superclasses, so this
            // resolves Enum.valueOf(Class, String) on any enum class.
            final Method valueOfMethod = enumClass.getMethod("valueOf", Class.class, String.class);

            // The target argument is ignored for a static method; an unknown name makes valueOf
            // throw, which arrives as InvocationTargetException.
            final Object enumObj = valueOfMethod.invoke(enumClass, enumClass, enumName);

            return enumObj;
        }
        catch (final ClassNotFoundException e) {
            throw new JsonConstructObjectException("Could not resolve an enum because the enum class can not be found: "
                    + "\"" + enumClassName + "\"", e);
        }
        catch (final IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | NoSuchMethodException | SecurityException e) {
            throw new JsonMethodException("Could not invoke \"valueOf()\" on enum class: \"" + enumClassName + "\"", e);
        }
    }

    /**
     * Maps an array component type to the name stored under ARRAY_CLASS, which createArray later
     * resolves. For example, Date gives JAVA_DATE, int gives "int" and String gives
     * "java.lang.String"; any other type is rejected, so serializing an array of such a type fails
     * here.
     */
    public static String findProtocolClassForArray(final Class<?> type) {
        if (Date.class.equals(type)) {
            return JAVA_DATE;
        }
        if (type.isPrimitive() || type.getName().startsWith("java.lang")) {
            return type.getName();
        }
        else {
            throw new JsonClassNotFoundException(
                    "Can't serialize this array because non-basic object/primitive arrays are not supported "
                            + "by the Syrobex Serialization Framework! Use Lists instead. Class was: "
                            + type.getName());
        }
    }

    /**
     * Picks the fields that make up an object's serialized state: synthetic, static and transient
     * fields are dropped. The result is immutable, and both serializeFieldsToJson and its callers
     * depend on this filter.
     */
    public static List<Field> listFilteredFields(final Object object) {
        return ReflectionUtils.listFieldsFromObject(object).stream()
                .filter(field -> !field.isSynthetic() && !Modifier.isStatic(field.getModifiers())
                        && !Modifier.isTransient(field.getModifiers()))
                .collect(CollectorsUtils.toImmutableList());
    }

    static StackTraceElement deserializeStackTraceElement(final DeserializerContext context,
            final JSONObject serializedObject) {
        String declaringClass = (String) serializedObject.get("declaringClass");
        String methodName = (String) serializedObject.get("methodName");
        String fileName = (String) serializedObject.get("fileName");
        // The cast unboxes through Integer, so the stored line number must be an Integer, not a
        // Long.
        int lineNumber = (int) serializedObject.get("lineNumber");

        return new StackTraceElement(declaringClass, methodName, fileName, lineNumber);
    }

    /**
     * Reads the payload written by serializeJavaArray; element types that cannot be loaded by name
     * surface as JsonClassNotFoundException.
     */
    static Object deserializeJavaArray(final DeserializerContext context, final JSONObject data) {
        final String arrayClassName = (String) data.get(ARRAY_CLASS);
        final List<?> values = (List<?>) data.get(ARRAY_VALUES);

        try {
            return createArray(context, values, arrayClassName);
        }
        catch (final ClassNotFoundException e) {
            throw new JsonClassNotFoundException("Could not find this class. Is it an unsupported primitive type?", e);
        }
    }

    static Object deserializeJavaSet(final DeserializerContext context, final JSONObject data) {

        // Elements are deserialized first and then copied into a HashSet, so equal elements
        // collapse into one and their order is lost.
        List<? extends Object> deserializedValue = (List<?>) context.deserialize(data.get(SET_VALUES));
        return new HashSet<Object>(deserializedValue);

    }

    /**
     * Builds the typed array named by className. Byte arrays are narrowed with byteValue(), so any
     * Number is accepted; for example 300 becomes 44. The int case requires every element to
     * already be an Integer, because toArray into Integer[] rejects other types. Other primitive
     * names such as "long" fall through to loadClass, which cannot resolve them, so they end in
     * ClassNotFoundException.
     */
    private static Object createArray(final DeserializerContext context, final List<?> values, final String className)
            throws ClassNotFoundException {

        if (className.equals(byte.class.getName())) {
            Number[] valuesNarrowedToByte = values.toArray(new Number[0]);
            byte[] bytes = new byte[valuesNarrowedToByte.length];
            for (int i = 0; i < valuesNarrowedToByte.length; i++) {
                bytes[i] = valuesNarrowedToByte[i].byteValue();
            }
            return bytes;
        }
        else if (className.equals(int.class.getName())) {
            return ArrayUtils.toPrimitive(values.toArray(new Integer[0]));
        }
        else if (Byte.class.getName().equals(className)) {
            Number[] valuesNarrowedToByte = values.toArray(new Number[0]);
            Byte[] bytes = new Byte[valuesNarrowedToByte.length];
            for (int i = 0; i < valuesNarrowedToByte.length; i++) {
                bytes[i] = valuesNarrowedToByte[i].byteValue();
            }
            return bytes;
        }

        // Only reference element types get here; elements are deserialized before the typed copy
        // below.
        List<?> deserializedValues = (List<?>) context.deserialize(values);

        // The zero-length array only supplies the component type; toArray allocates the right
        // size. JAVA_DATE is mapped back to Date because it is a marker, not a loadable class
        // name.
        return deserializedValues.toArray((Object[]) Array
                .newInstance(JAVA_DATE.equals(className) ? Date.class
                        : context.getClass().getClassLoader().loadClass(className), 0));

    }

    static Object deserializeJavaDate(final DeserializerContext context, final JSONObject data) {

        Object time = data.get(TIME_FIELD);

        if (time == null) {
            throw new JsonDataException("A JavaDate must have a non null " + '"' + "time" + '"' + " field.");
        }
        // Both integer widths are accepted as epoch milliseconds; an int value is widened to long
        // by the Date constructor.
        if (time instanceof Integer) {
            return new Date(((Integer) time).intValue());
        }
        else if (time instanceof Long) {
            return new Date(((long) data.get("time")));
        }
        else {
            throw new JsonDataException(
                    "A date must be a long or an int. This was a " + time.getClass().getName());
        }
    }

    static Object deserializeJavaMap(final DeserializerContext context, final JSONObject data) {

        Map<Object, Object> map = new HashMap<>();

        // Expects the layout written by serializeJavaMap: an array of objects with "key" and
        // "value" entries. Keys and values are both deserialized, so non-string keys are restored,
        // and a repeated key keeps its last value.
        JSONArray entries = (JSONArray) data.get("entries");

        for (Iterator<?> it = entries.iterator(); it.hasNext();) {
            JSONObject entry = (JSONObject) it.next();
            map.put(context.deserialize(entry.get("key")), context.deserialize(entry.get("value")));
        }

        return map;
    }

    public static Object createJavaObjectFromJsonObject(final DeserializerContext context, final JSONObject data,
            final String className) {
        try {

            // newInstance needs an accessible no-argument constructor; fields are then filled one
            // JSON entry at a time.
            Object obj = context.getClass().getClassLoader().loadClass(className).newInstance();
            // Every entry, including the class marker if present, goes through setPrivateNoThrows,
            // where keys without a matching field are skipped.
            data.entrySet().forEach(e -> setPrivateNoThrows(context, obj, e));
            return obj;

        }
        catch (final ClassNotFoundException e) {
            throw new JsonClassNotFoundException("Could not find class:", e);
        }
        catch (final InstantiationException e) {
            throw new JsonConstructObjectException("Could not build new instance of a class", e);
        }
        catch (final IllegalAccessException e) {
            throw new JsonConstructObjectException(e);
        }
    }

    private static void setPrivateNoThrows(final DeserializerContext context, final Object obj,
            final Entry<String, Object> curEntry) {
        try {
            // The value is deserialized before it is assigned, so nested objects are rebuilt
            // recursively through the context.
            ReflectionUtils.setPrivateMember(obj, curEntry.getKey(), context.deserialize(curEntry.getValue()));
        }
        catch (final NoSuchFieldException e) {
            // can happen if there is a field in json that is not present in the class
        }
        catch (final SecurityException | IllegalArgumentException | IllegalAccessException e) {
            throw new JsonMemberException(
                    "Could not set value of field via reflection: " + '"' + obj.getClass().getName() + '.'
                            + curEntry.getKey() + '"',
                    e);
        }
    }

    /**
     * Unlike deserializeJavaMap, keys stay the JSON object's string keys and only the values are
     * deserialized.
     */
    static Object deserializeMap(DeserializerContext context, JSONObject data) {
        return CollectionUtilities.createMap(data.entrySet(),
                entry -> entry.getKey(),
                entry -> context.deserialize(entry.getValue()));
    }

    // Serialization

    static Object serializeJavaEnum(final SyrobexJsonSerializer.SerializationContext context, final Enum<?> object) {
        final JSONObject obj = new JSONObject();
        obj.put(CLASS_KEY, JAVA_ENUM);
        obj.put(ENUM_CLASS_KEY, object.getClass().getName());
        obj.put(ENUM_NAME, object.name());
        return obj;
    }

    static Object serializeJavaDate(final SyrobexJsonSerializer.SerializationContext context, final Date date) {

        JSONObject serializedObject = new JSONObject();
        serializedObject.put(CLASS_KEY, JAVA_DATE);
        // Stored as epoch milliseconds in a long, one of the two widths deserializeJavaDate
        // accepts.
        serializedObject.put(TIME_FIELD, date.getTime());
        return serializedObject;
    }

    /**
     * Produces a bare JSONArray with no class marker; each element is serialized through the
     * context in iteration order.
     */
    static Object serializeCollection(final SyrobexJsonSerializer.SerializationContext context, final Collection collection) {
        JSONArray array = new JSONArray();
        array.addAll((Collection<? extends Object>) collection.stream()
                .map(context::serialize)
                .collect(Collectors.toList()));
        return array;
    }

    /**
     * Entries are written as key/value pair objects instead of JSON object properties, so keys of
     * any type survive and are serialized like values.
     */
    static JSONObject serializeJavaMap(final SyrobexJsonSerializer.SerializationContext context, final Map<?, ?> javaMap) {

        JSONObject map = new JSONObject();
        map.put(CLASS_KEY, JAVA_MAP);

        JSONArray entries = new JSONArray();

        for (Map.Entry<?, ?> entry : javaMap.entrySet()) {
            JSONObject serializedEntry = new JSONObject();
            serializedEntry.put("key", context.serialize(entry.getKey()));
            serializedEntry.put("value", context.serialize(entry.getValue()));
            entries.add(serializedEntry);
        }

        map.put("entries", entries);
        return map;
    }

    static Object serializeJavaArray(final SyrobexJsonSerializer.SerializationContext context, final Object javaArray) {

        // Fails fast with IllegalStateException if the argument is not an array.
        Preconditions.checkState(javaArray.getClass().isArray());

        JSONObject array = new JSONObject();

        array.put(CLASS_KEY, JAVA_ARRAY);
        Class<?> componentType = javaArray.getClass().getComponentType();
        // Throws for component types findProtocolClassForArray does not support, before any values
        // are written.
        array.put(ARRAY_CLASS, findProtocolClassForArray(componentType));

        if (componentType.isPrimitive()) {
            // no nested objects, can directly use underlying structure
            array.put(ARRAY_VALUES, javaArray);
        }
        else {
            // Object arrays are wrapped as a List so the context serializes each element; for
            // example a String[] becomes {class: JavaArray, arrayClass: java.lang.String, values:
            // [...]}.
            array.put(ARRAY_VALUES, context.serialize(Arrays.asList((Object[]) javaArray)));
        }

        return array;

    }

    static Object serializeJavaSet(final SyrobexJsonSerializer.SerializationContext context, final Object collection) {

        JSONObject set = new JSONObject();

        set.put(CLASS_KEY, JAVA_SET);
        // The set is copied to a list in its iteration order and tagged JAVA_SET so
        // deserializeJavaSet can rebuild a HashSet.
        set.put(SET_VALUES, context.serialize(new ArrayList<>((Set<?>) collection)));
        return set;
    }

    /**
     * The caller supplies the name stored under the class key; the object's filtered fields follow
     * under their own names.
     */
    public static JSONObject serializeObjectToJson(final SyrobexJsonSerializer.SerializationContext context, final Object object,
            String canonicalName) {

        final JSONObject obj = new JSONObject();
        obj.put(CLASS_KEY, canonicalName);
        serializeFieldsToJson(context, object, obj);
        return obj;

    }

    private static void serializeFieldsToJson(final SyrobexJsonSerializer.SerializationContext context, final Object object,
            final JSONObject obj) {

        try {
            final List<Field> fields = listFilteredFields(object);

            for (final Field field : fields) {
                // setAccessible lets private fields be read; each value is then serialized
                // recursively through the context.
                field.setAccessible(true);
                final Object fieldValue = field.get(object);
                obj.put(field.getName(), context.serialize(fieldValue));
            }
        }
        catch (IllegalArgumentException | IllegalAccessException e) {
            throw new JsonMemberException(e);
        }
    }

    /**
     * Records the class name, message, stack trace and cause; the stack trace array and the
     * possibly null cause both go through the context.
     */
    public static JSONObject serializeExceptionToJson(final SyrobexJsonSerializer.SerializationContext context, final Throwable t) {
        JSONObject exceptionObject = new JSONObject();
        exceptionObject.put(CLASS_KEY, t.getClass().getName());
        exceptionObject.put("detailMessage", t.getMessage());
        exceptionObject.put("stackTrace", context.serialize(t.getStackTrace()));
        exceptionObject.put("cause", context.serialize(t.getCause()));
        return exceptionObject;
    }

    /**
     * Uses generic field serialization, whose keys include declaringClass, methodName, fileName
     * and lineNumber, which deserializeStackTraceElement reads back.
     */
    public static Object serializeStackTraceElement(final SyrobexJsonSerializer.SerializationContext context, final StackTraceElement e) {
        return serializeObjectToJson(context, e, StackTraceElement.class.getName());
    }

    private JsonSerializationUtils() {
        // prevent instantiation
    }

    /**
     * Unchecked root of every error raised by this serialization code, so callers can catch one
     * type.
     */
    @SuppressWarnings("serial")
    public static class JsonException extends RuntimeException {

        public JsonException(final Throwable cause) {
            super(cause);
        }

        public JsonException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public JsonException(final String message) {
            super(message);
        }

    }

    @SuppressWarnings("serial")
    public static class JsonInterractionWithJavaException extends JsonException {

        public JsonInterractionWithJavaException(final Throwable cause) {
            super(cause);
        }

        public JsonInterractionWithJavaException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public JsonInterractionWithJavaException(final String message) {
            super(message);
        }

    }

    @SuppressWarnings("serial")
    public static class JsonClassNotFoundException extends JsonInterractionWithJavaException {

        public JsonClassNotFoundException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public JsonClassNotFoundException(final String message) {
            super(message);
        }

    }

    @SuppressWarnings("serial")
    public static class JsonConstructObjectException extends JsonInterractionWithJavaException {

        public JsonConstructObjectException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public JsonConstructObjectException(final Throwable cause) {
            super(cause);
        }

    }

    @SuppressWarnings("serial")
    public static class JsonMemberException extends JsonInterractionWithJavaException {

        public JsonMemberException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public JsonMemberException(final Throwable cause) {
            super(cause);
        }

    }

    @SuppressWarnings("serial")
    public static class JsonMethodException extends JsonInterractionWithJavaException {

        public JsonMethodException(final String message, final Throwable cause) {
            super(message, cause);
        }

    }

    @SuppressWarnings("serial")
    public static class JsonDataException extends JsonException {

        public JsonDataException(final String message) {
            super(message);
        }

        public JsonDataException(final String message, final Throwable cause) {
            super(message, cause);
        }

    }

    @SuppressWarnings("serial")
    public static class JsonParseException extends JsonDataException {

        public JsonParseException(final String message, final Throwable cause) {
            super(message, cause);
        }

    }

}
