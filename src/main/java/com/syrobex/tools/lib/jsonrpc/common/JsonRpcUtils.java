/*
 * Pulls the positional argument array out of a JSON-RPC parameter map, giving an empty array when
 * the key is absent.
 */
package com.syrobex.tools.lib.jsonrpc.common;

import java.util.Map;

import net.minidev.json.JSONArray;

public class JsonRpcUtils {

    public static final String POSITIONAL_PARAMS = "positionalParams";

    public static JSONArray getArgs(Map<String, Object> params) {
        if (params.containsKey(POSITIONAL_PARAMS)) {
            // A key mapped to null returns null here, not an empty array.
            return  (JSONArray) params.get(POSITIONAL_PARAMS);
        }
        return new JSONArray();
    }
}
