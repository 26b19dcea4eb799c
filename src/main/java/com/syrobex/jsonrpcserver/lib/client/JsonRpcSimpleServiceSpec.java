/*
 * Builds JSON-RPC 2.0 requests for a remote service from proxy method calls. Each request gets its
 * ID from a static counter shared by every instance in the JVM. Arguments are placed in a
 * named-params map under the key "positionalParams". The three-argument createRequest sends
 * methods declared by the service class under their own names. Other methods are wrapped as a
 * generic "invoke", "getter" or "setter" request, in which each argument is paired with a flag
 * telling whether it was replaced by a ComControl instance CLSID.
 */
package com.syrobex.jsonrpcserver.lib.client;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.tools.lib.rpc.client.RpcCallbackHandlerInterface;
import com.syrobex.tools.lib.rpc.client.RpcProperty;
import com.syrobex.tools.lib.rpc.client.RpcSensitive;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpec;
import com.syrobex.win32com.ComControl;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class JsonRpcSimpleServiceSpec extends RpcServiceSpec<JSONRPC2Request> {

    static final String SETTER = "setter";
    static final String GETTER = "getter";
    static final String INVOKE = "invoke";
    static final String METHOD = "method";
    static final String NAME = "name";
    static final String VALUE = "value";
    static final String SENSITIVE = "isSensitive";
    static final String INSTANCE_CLSID = "instanceCLSID";
    /**
     * getAndIncrement yields IDs "0", "1", "2" and so on, and wraps from Integer.MAX_VALUE to
     * negative values.
     */
    private static AtomicInteger mRequestId = new AtomicInteger();

    JsonRpcSimpleServiceSpec(String serviceName,
                             Class<?> proxyClass,
                             Optional<RpcCallbackHandlerInterface> callbackHandler, Class<?> serviceClass) {
        super(serviceName, proxyClass, callbackHandler, serviceClass);
    }

    /**
     * Create a json request from the given <code>method</code> and parameters.
     *
     * @param method     Object method to be converted into json.
     * @param parameters Parameters to be included in the json request.
     * @return The generated json request.
     */
    @Override
    public JSONRPC2Request createRequest(final Method method, final Object[] parameters) {
        // This path always filters empty argument lists, so a call with no arguments sends an
        // empty params map.
        return createRequest(method.getName(), createNamedParams(parameters, true));
    }

    /**
     * Create a JSONRPC2Request with name, method, params and request id.
     *
     * @param method The name of the method to call.
     * @param params The request parameters.
     * @return The generated JSONRPC2Request.
     */
    @Override
    public JSONRPC2Request createRequest(String method, Map<String, Object> params) {
        return new JSONRPC2Request(method, params, Integer.toString(mRequestId.getAndIncrement()));
    }

    public Map<String, Object> createNamedParams(final Object[] parameters, final boolean filterOutEmpty) {
        // Null parameters are treated like an empty list, and the values are copied into a new
        // list.
        final List<Object> params = parameters != null ? Lists.newArrayList(parameters) : Lists.newArrayList();
        final Map<String, Object> namedParameters = Maps.newHashMap();
        // Example: with filtering and no arguments the result is {}; without filtering it is
        // {positionalParams=[]}.
        if (!filterOutEmpty || params.size() > 0) {
            namedParameters.put("positionalParams", params);
        }
        return namedParameters;
    }

    @VisibleForTesting
    final JSONRPC2Request createRequest(final Method method,
                                        final Object[] parameters,
                                        Class<?> serviceClass) {
        // Methods declared directly on the service class go out under their own names with empty
        // lists filtered. All other methods keep "positionalParams", even when empty, so invoke
        // requests always carry that key.
        boolean filterOutEmpty = method.getDeclaringClass() == serviceClass;
        final Map<String, Object> namedParameters = createNamedParams(parameters, filterOutEmpty);
        if (filterOutEmpty) {
            return createRequest(method.getName(), namedParameters);
        }

        RpcProperty propertySpec = method.getAnnotation(RpcProperty.class);
        if (propertySpec == null) {
            return createInvokeRequest(method, namedParameters);
        } else {
            return createAccessorRequest(method, parameters, namedParameters, propertySpec);
        }
    }

    private JSONRPC2Request createInvokeRequest(final Method method, final Map<String, Object> namedParameters) {
        // The real method name and the sensitivity flag travel inside the params, while the
        // request method itself is "invoke".
        namedParameters.put(METHOD, method.getName());
        namedParameters.put(SENSITIVE, isSensitive(method));
        @SuppressWarnings("unchecked")
        final List<Object> positionalParameters = (List<Object>) namedParameters.get("positionalParams");
        // Example: arguments (5, c), where c is a ComControl, become [[5, false],
        // [c.instanceCLSID(), true]].
        namedParameters.put("positionalParams", toTypedParameters(positionalParameters));
        return createRequest(INVOKE, namedParameters);
    }

    private List<Object[]> toTypedParameters(final Collection<?> parameters) {
        if (parameters == null) {
            // Null is returned only when the map has no "positionalParams" entry.
            return null;
        }
        return parameters.stream().map(JsonRpcSimpleServiceSpec::toTypedParameter).collect(Collectors.toList());
    }

    private static Object[] toTypedParameter(Object parameter) {
        if (parameter instanceof ComControl) {
            final ComControl comControllable = (ComControl) parameter;
            return new Object[]{comControllable.instanceCLSID(), true};
        }
        return new Object[]{parameter, false};
    }

    private static boolean isSensitive(Method method) {
        RpcSensitive sensitiveSpec = method.getAnnotation(RpcSensitive.class);
        // A method without the RpcSensitive annotation counts as not sensitive.
        if (sensitiveSpec == null) {
            return false;
        }
        return sensitiveSpec.isSensitive();
    }

    private JSONRPC2Request createAccessorRequest(final Method method,
                                                  final Object[] parameters,
                                                  final Map<String, Object> namedParameters,
                                                  RpcProperty propertySpec) {
        // Accessor requests name the property from the annotation instead of sending a positional
        // list.
        namedParameters.remove("positionalParams");
        namedParameters.put(NAME, propertySpec.name());
        // A non-void return type means a getter. A void method is a setter and must take exactly
        // one argument, or an IllegalArgumentException is thrown.
        if (isGetterMethod(method)) {
            return createRequest(GETTER, namedParameters);
        } else {
            Preconditions.checkArgument(parameters.length == 1, "Property setter method should have exactly one parameter, but %s were given", parameters.length);
            // The setter value is paired with its ComControl flag in the same way as invoke
            // arguments.
            namedParameters.put(VALUE, toTypedParameter(parameters[0]));
            return createRequest(SETTER, namedParameters);
        }
    }

    private static boolean isGetterMethod(Method method) {
        return !method.getReturnType().equals(void.class);
    }

    @SuppressWarnings("unused")
    @VisibleForTesting
    static String validateParams(String method, Map<String, Object> params) {
        String paramStr = "";
        // The result is the string form of the positional list when one is present, otherwise of
        // the whole map.
        final Object positionalParameters = params.get("positionalParams");
        if (positionalParameters != null) {
            paramStr = positionalParameters.toString();
        } else {
            paramStr = params.toString();
        }
        // When the map has a method key, the method argument must be the INVOKE constant, and the
        // whole map is used.
        if (params.containsKey(METHOD)) {
            Preconditions.checkArgument(method == INVOKE);
            paramStr = params.toString();
        }
        return paramStr;
    }
}
