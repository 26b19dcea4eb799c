/*
 * Turns a reflected method on a target object into a request handler whose selector is
 * "SimpleClassName.methodName". createRequestHandler reads the async flag of the method's
 * RpcHandler annotation to choose a kind. Sync handlers invoke the method directly. Async handlers
 * wrap its outcome in an Observable: Observable results pass through, Futures are adapted via
 * TaskController, and any other result comes from running the call through CallableUtilities with
 * the given Invoker. handleRequest always hands the task a one-element array holding the request's
 * single parameter.
 */
package com.syrobex.jxbrowser;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.task.Task;

import java.lang.reflect.Method;
import java.util.concurrent.Future;

import rx.Observable;

class AbstractRpcRequestHandler<T> extends AbstractRpcHandler {

	private final Task<Object[], T> mRequestHandler;

	public AbstractRpcRequestHandler(final String messageSelector, final boolean async, final Task<Object[], T> requestHandler) {
		super(MessageType.Request, async, messageSelector);
		mRequestHandler = requestHandler;
	}

	public T handleRequest(final Request request) throws Exception {
		// The array always has exactly one element, even when the parameter is null, which is why
		// the no-arg task below accepts a lone null.
		return mRequestHandler.execute(new Object[] { request.getParameter() });	// Currently, only one parameter in JSON request.
	}

	// We don't know the message type at compile time; instead, it depends upon the annotation.
	public static AbstractRpcRequestHandler<?> createRequestHandler(final Method method, final Object obj, final Invoker invoker) {
		// Callers must pass only methods carrying RpcHandler, because getAnnotation returns null
		// otherwise and this line then throws NullPointerException.
		if (method.getAnnotation(RpcHandler.class).async()) {
			return newAsyncRequestHandler(method, obj, invoker);
		}
		return newSyncRequestHandler(method, obj);
	}

	private static SyncRpcRequestHandler newSyncRequestHandler(final Method method, final Object obj) {
		return new SyncRpcRequestHandler(getRpcMethodName(method), buildTaskForMethod(method, obj));
	}

	// This does not handle methods with more than one parameter.
	private static Task<Object[], ?> buildTaskForMethod(final Method method, final Object obj) {
		if (method.getParameterCount() == 0) {
			return args -> {
				// Accepts an empty array or {null}. For example, {"x"} fails with
				// IllegalArgumentException instead of calling the method with an argument it
				// cannot take.
				Preconditions.checkArgument(args.length == 0 || (args.length == 1 && args[0] == null),
						"An attempt to call the no-arg method: " + method + " with the arguments: " + args);
				return method.invoke(obj);
			};		
		}
		// The array is passed as the varargs argument list, so for a one-parameter method the
		// array {p} invokes method(p).
		return args -> method.invoke(obj, args);
	}

	private static AsyncRpcRequestHandler newAsyncRequestHandler(final Method method, final Object obj, final Invoker invoker) {
		return new AsyncRpcRequestHandler(getRpcMethodName(method), createAsyncTask(method, obj, invoker));
	}

	private static Task<Object[], Observable<Object>> createAsyncTask(final Method method, final Object obj, final Invoker invoker) {
		final Task<Object[], ?> task = buildTaskForMethod(method, obj);
		// An Observable return type is checked first and cast through unchanged, with no Invoker
		// involved.
		if (Observable.class.isAssignableFrom(method.getReturnType())) {
			return (args) -> (Observable<Object>) task.execute(args);
		}
		if (Future.class.isAssignableFrom(method.getReturnType())) {
			// A Future result is wrapped in a TaskController, given the supplied Invoker, and
			// exposed as an Observable of its success value.
			return (args) -> TaskController.toTaskController((Future<Object>) task.execute(args)).withNoInvoker()
					.setInvoker(invoker).getSuccessAsObservable(true);
		}
		// For any other return type, the reflective call itself runs asynchronously, and its
		// return value is emitted through the resulting Observable.
		return (args) -> CallableUtilities.<Object>executeAsync(() -> task.execute(args)).setInvoker(invoker).getSuccessAsObservable(true);
	}

	private static String getRpcMethodName(final Method method) {
		// For example, method foo declared in class Bar yields "Bar.foo". Overloads, and
		// same-named classes in different packages, therefore map to the same selector.
		return method.getDeclaringClass().getSimpleName() + '.' + method.getName();
	}
}
