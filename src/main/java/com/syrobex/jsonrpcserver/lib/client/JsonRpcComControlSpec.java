/*
 * Specializes the simple JSON-RPC service spec for the ComControl service. Requests are built
 * against the ComControl interface, and the named params of every request also carry the class id
 * and instance id fixed at construction.
 */
package com.syrobex.jsonrpcserver.lib.client;

import com.google.common.base.Optional;
import com.syrobex.tools.lib.rpc.client.RpcCallbackHandlerInterface;
import com.syrobex.win32com.ComControl;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;

public class JsonRpcComControlSpec extends JsonRpcSimpleServiceSpec
{
	public static final String CLSID = "clsid";
	public static final String INSTANCEID = "instance_id";

	private static final String SERVICE_NAME = "ComControl";
	private final String mClsId;
	private final String mInstanceId;

	public JsonRpcComControlSpec(String clsId,
		String instanceId,
		Class<?> callbackInterface,
		Optional<RpcCallbackHandlerInterface> callbackHandler) {
		super(SERVICE_NAME, callbackInterface, callbackHandler, ComControl.ComControlException.class);
		// Both ids are required: null fails here with NullPointerException, never later as a
		// request without them.
		mClsId = Objects.requireNonNull(clsId);
		mInstanceId = Objects.requireNonNull(instanceId);
	}

	@Override
	public JSONRPC2Request createRequest(final Method method, final Object[] methodargs)
	{
		return createRequest(method, methodargs, ComControl.class);
	}

	@Override
	public Map<String, Object> createNamedParams(Object[] methodargs, boolean asNotification)
	{
		// The base map gets the two ids added after it is built, so they replace any clsid or
		// instance_id entries the base put there.
		Map<String, Object> map = super.createNamedParams(methodargs, asNotification);

		map.put(CLSID,mClsId);
		map.put(INSTANCEID,mInstanceId);

		return map;
	}
}
