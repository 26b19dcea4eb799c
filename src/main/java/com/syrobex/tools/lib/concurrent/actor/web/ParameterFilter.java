package com.syrobex.tools.lib.concurrent.actor.web;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HttpExchange filter that parses the request's URI to determine the requested service and its
 * parameters. The filter assumes that the URI has the following format:
 * 
 * <pre>
 * http://hostname:port/AppName/ServiceName?param1=paramValue&param2=paramValue&param3=paramValue
 * 
 * The following set of instructions show how to define and use a parameter filter:
 *   HttpContext context = httpServer.createContext("/main", new Handler());
 *   context.getFilters().add(new ParameterFilter());
 *   ...
 * 
 * In the handler:
 *   Map<String, Object> parameters = (Map<String, Object>)httpExchange.getAttribute(ParameterFilter.ATTRIBUTE_PARAMETERS);
 *  
 * </pre>
 * 
 * For POST requests, the first line of the request body is added under {@link #KEY_BODY}.
 * <p>
 * An HTTP context should have only one filter that points to one instance of this class. If there is more than one,
 * subsequent filter executions may not yield the expected results.
 */
public class ParameterFilter extends Filter {

	public static final String ATTRIBUTE_PARAMETERS = "parameters";

	public static final String KEY_BODY = "body";

	public static final String JSON_CONTENT_TYPE = "application/json";

	public static final String CONTENT_TYPE_HEADER = "Content-Type";

	public static final String POST_REQUEST_TYPE = "post";

	@Override
	public String description() {
		return "Parses the requested URI for parameters";
	}

	@Override
	public void doFilter(HttpExchange httpExchange, Chain chain) throws IOException {
		// The order matters: the GET step creates the parameters attribute that the POST step
		// reads and extends.
		parseGetParameters(httpExchange);
		parsePostParameters(httpExchange);
		chain.doFilter(httpExchange);
	}

	private static void parseGetParameters(HttpExchange httpExchange) throws UnsupportedEncodingException {
		Map<String, Object> parameters = new HashMap<String, Object>();
		// Each request gets a fresh map that replaces any earlier attribute value.
		httpExchange.setAttribute(ATTRIBUTE_PARAMETERS,
				getParametersWithParsedQuery(httpExchange.getRequestURI().getRawQuery(), parameters));
	}

	private static void parsePostParameters(HttpExchange httpExchange) throws IOException {
		if (POST_REQUEST_TYPE.equalsIgnoreCase(httpExchange.getRequestMethod())) {
			@SuppressWarnings("unchecked")
			Map<String, Object> parameters = (Map<String, Object>) httpExchange.getAttribute(ATTRIBUTE_PARAMETERS);

			//Create a reader from the request body using utf-8 encoding
			InputStreamReader isr = new InputStreamReader(httpExchange.getRequestBody(), "utf-8");

			//Read the first line of the body and add it to the parameters
			BufferedReader br = new BufferedReader(isr);
			// Only the first line is read. An empty body gives null, stored under the body key.
			String requestBody = br.readLine();
			addParameter(parameters, KEY_BODY, requestBody);

			//Update the exchange's param attribute
			httpExchange.setAttribute(ATTRIBUTE_PARAMETERS, parameters);
		}
	}

	/*
	 * The format of the parameters is "param1=value1&param2=value2&param3=value3"
	 */
	public static Map<String, Object> getParametersWithParsedQuery(String query, Map<String, Object> parameters)
			throws UnsupportedEncodingException {
		// The input map is copied, so the caller's map is not modified.
		Map<String, Object> params = Maps.newHashMap(parameters);
		if (query != null) {
			String pairs[] = query.split("[&]");
			String pair[];
			String key;
			String value;
			for (String element : pairs) {
				// "a=b=c" gives value "b" and drops the rest. "a" and "a=" both give a null value.
				// "=x" and an empty element give the key "".
				pair = element.split("[=]");
				key = null;
				value = null;
				if (pair.length > 0) {
					// Decoding uses the platform encoding from file.encoding, not a fixed charset.
					key = URLDecoder.decode(pair[0], System.getProperty("file.encoding"));
				}
				if (pair.length > 1) {
					value = URLDecoder.decode(pair[1], System.getProperty("file.encoding"));
				}
				addParameter(params, key, value);
			}
		}
		return params;
	}

	/**
	 * Adds the value to the params map. If there is already a value in the params map for the
	 * key, a list is created to store it and the value.
	 */
	private static void addParameter(Map<String, Object> params, String key, String value) {
		// Repeated keys collect into a list: "a=1&a=2&a=3" gives a -> [1, 2, 3].
		if (params.containsKey(key)) {
			addValueToList(params, key, value);
		} else {
			params.put(key, value);
		}
	}

	/*
	 * If there is already a value in the params map, it needs to add it to a list. This
	 * method creates the list with the previous and the current values. This method should only be
	 * called if a key is already in the map.
	 */
	@SuppressWarnings("unchecked")
	private static void addValueToList(Map<String, Object> params, String key, String value) {
		Object existingParameter = params.get(key);
		if (existingParameter instanceof List<?>) {
			((List<String>) existingParameter).add(value);
		} else {
			// The existing value must be a String or null; anything else throws
			// IllegalArgumentException.
			Preconditions.checkArgument(existingParameter == null || existingParameter instanceof String);
			List<String> parameters = new ArrayList<String>();
			parameters.add((String) existingParameter);
			parameters.add(value);
			params.put(key, parameters);
		}
	}
}
