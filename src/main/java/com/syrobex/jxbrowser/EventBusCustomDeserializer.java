package com.syrobex.jxbrowser;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.lib.hessian.protocol.json.DeserializerContext;
import com.syrobex.lib.hessian.protocol.json.JsonSerializationUtils;
import com.syrobex.lib.hessian.protocol.json.MiniDevDeserializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minidev.json.JSONObject;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A custom deserializer for: MessageContent, Message, and Request and Request.Response.
 * This works hand in hand with the javascript side  producing a duplication in property names.
 */
public class EventBusCustomDeserializer implements MiniDevDeserializer<JSONObject> {

	/**
	 * JSON deserializers should always handle a null value and certainly should handle a null class name. The only
	 * situation where we should be using this is with values that have a class name, which must name an
	 * {@link EventBusDataModel}, a {@link Message} or a {@link MessageContent}.
	 */
	@Override
	public Object deserialize(final DeserializerContext context, final JSONObject json) {
		String className = Objects.requireNonNull(context.extractTypeAsString(json),
				"A default deserializer should have handled a null class name");
		try {
			Class<?> type = Class.forName(className, false, getClass().getClassLoader());
			Preconditions.checkState(EventBusDataModel.class.isAssignableFrom(type) || type == Message.class
					|| MessageContent.class.isAssignableFrom(type), "Not an event bus class: %s", className);
			Optional<Constructor<?>> jsonCreator = getJsonCreatorConstructor(className);
			if (jsonCreator.isPresent()) {
				return deserializeUsingJacksonAnnotations(jsonCreator.get(), context, json);
			}
			return JsonSerializationUtils.createJavaObjectFromJsonObject(context, fixPropertyNames(json), className);
		}
		catch (ClassNotFoundException exception) {
			throw new IllegalStateException("Failed to load class: " + className, exception);
		}
	}

	/**
	 * This code duplicates the properties in a JSON object replacing the first character of the property
	 * with it's uppercase equivalent and prepending an 'm' to the name. We do this because we don't have a
	 * null value guarantee and a property called 'method' (as in {@link Message}) will clash with a property
	 * actually called 'method' (as in a {@link Request}).
	 */
	@VisibleForTesting
	static JSONObject fixPropertyNames(final JSONObject json) {
		JSONObject newJson = new JSONObject();
		json.entrySet().forEach(entry -> {
			newJson.put(entry.getKey(), entry.getValue());
			String originalKey = entry.getKey();
			newJson.put("m" + Character.toUpperCase(originalKey.charAt(0)) + originalKey.substring(1), entry.getValue());
		});
		return newJson;
	}

	@VisibleForTesting
	static Object deserializeUsingJacksonAnnotations(Constructor<?> constructor, DeserializerContext context, JSONObject json) {
		List<Object> constructorArguments = Arrays.asList(constructor.getParameters()).stream()
			.map(EventBusCustomDeserializer::getPropertyNameForParameter)			
			.map(propertyName -> context.deserialize(json.get(propertyName)))
			.collect(Collectors.toList());
		try {
			fixUpNumbers(constructor.getParameterTypes(), constructorArguments);
			return constructor.newInstance(constructorArguments.toArray());
		}
		catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException exception) {
			throw new IllegalStateException("Failed to instantiate constructor: "
					+ constructor + ", with arguments: " + valuesWithTypes(constructorArguments), exception);
		}
	}

	/**
	 * JavaScript doesn't have a concept of float vs. double, and doesn't have a concept of INT vs LONG.
	 * Therefore we cannot assume that we should get a float from the JavaScript. And even if we specially
	 * handle Long (integers of 64 great precision), we still won't be able to handle double since we don't
	 * inherently know what sort of double we are dealing with. Thus we just assume 64 bit precision here.
	 *
	 * This method scans the incoming constructor arguments against the constructor parameter classes and
	 * converts Numbers into appropriate types as needed.
	 */
	private static void fixUpNumbers(final Class<?>[] parameterTypes, final List<Object> constructorArguments) {
		Preconditions.checkState(parameterTypes.length == constructorArguments.size());
		
		for (int idx = 0 ; idx < parameterTypes.length ; ++idx) {
			if (Number.class.isAssignableFrom(parameterTypes[idx]) && Number.class.isInstance(constructorArguments.get(idx))) {
				if (Double.class.isAssignableFrom(parameterTypes[idx])) {
					constructorArguments.set(idx, ((Number)constructorArguments.get(idx)).doubleValue());
				}
				else if (Long.class.isAssignableFrom(parameterTypes[idx])) {
					constructorArguments.set(idx, ((Number)constructorArguments.get(idx)).longValue());
				}
			}
		}
	}

	private static List<String> valuesWithTypes(final List<Object> arguments) {
		return arguments.stream().map(EventBusCustomDeserializer::getValueWithClassName).collect(Collectors.toList());
	}

	private static String getValueWithClassName(Object value) {
		if (value == null) {
			return null;
		}
		return value.getClass().getName() + " [" + value.toString() + "]";
	}

	@VisibleForTesting
	static Optional<Constructor<?>> getJsonCreatorConstructor(final String className) throws ClassNotFoundException {
		return Arrays.asList(Class.forName(className).getConstructors()).stream()
			.filter(EventBusCustomDeserializer::hasJsonCreatorAnnotation)
			.findFirst();
	}	

	private static String getPropertyNameForParameter(final Parameter parameter) {
		return Objects.requireNonNull(parameter.getAnnotation(JsonProperty.class)).value();
	}

	private static boolean hasJsonCreatorAnnotation(final Constructor<?> constructor) {
		return constructor.getDeclaredAnnotation(JsonCreator.class) != null;
	}

}
