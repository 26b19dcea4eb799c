/*
 * Static registry mapping a request class to a Creator that builds the matching RpcServiceSpec.
 * The create overloads normalize the callback handler to an Optional and delegate to the
 * registered creator. findField reads a field value by name from a class hierarchy.
 */
package com.syrobex.tools.lib.rpc.client;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.util.Map;

public class RpcServiceSpecFactory {

	private static Map<Class<?>, Creator<?>> mRemoteServiceCreators = Maps.newHashMap();

	public interface Creator<REQUEST> {
		public RpcServiceSpec<REQUEST> create(Class<?> proxy, Optional<RpcCallbackHandlerInterface> callbackHandler);
	}

	public static <REQUEST> void register(Class<REQUEST> requestClass, Creator<REQUEST> creator) {
		// Each request class may be registered once; a second registration throws
		// IllegalStateException.
		Preconditions.checkState(!mRemoteServiceCreators.containsKey(requestClass));
		mRemoteServiceCreators.put(requestClass, creator);
	}

	public static String findField(Class<?> rpcProxyClass, String fieldName) {
		if (rpcProxyClass == null) {
			return null;
		}

		try {
			Field field = rpcProxyClass.getDeclaredField(fieldName);
			// Reads the field with a null target, so only static fields work; the value's toString
			// is returned.
			return field.get(null).toString();
		} catch (NoSuchFieldException |
				IllegalArgumentException |
				IllegalAccessException nsfex) {
		}

		// Missing or inaccessible fields fall through to the superclass; null is returned once the
		// hierarchy is exhausted.
		return findField(rpcProxyClass.getSuperclass(), fieldName);
	}

	public static <REQUEST> RpcServiceSpec<REQUEST> create(Class<REQUEST> requestClass, Class<?> proxyClass) {
		return create(requestClass, proxyClass, Optional.<RpcCallbackHandlerInterface>absent());
	}

	public static <REQUEST> RpcServiceSpec<REQUEST> create(
			Class<REQUEST> requestClass, Class<?> proxyClass,
			RpcCallbackHandlerInterface callbackHandler) {
		return create(requestClass, proxyClass,
				Optional.<RpcCallbackHandlerInterface>fromNullable(callbackHandler));
	}

	public static <REQUEST> RpcServiceSpec<REQUEST> create(
			Class<REQUEST> requestClass, Class<?> proxyClass,
			Optional<RpcCallbackHandlerInterface> callbackHandler) {
		@SuppressWarnings("unchecked")
		Creator<REQUEST> creator = (Creator<REQUEST>) mRemoteServiceCreators.get(requestClass);
		// An unregistered request class fails here with NullPointerException.
		Preconditions.checkNotNull(creator);
		RpcServiceSpec<REQUEST> remoteServiceSpec = creator.create(proxyClass, callbackHandler);
		Preconditions.checkNotNull(remoteServiceSpec);
		return remoteServiceSpec;
	}

}
