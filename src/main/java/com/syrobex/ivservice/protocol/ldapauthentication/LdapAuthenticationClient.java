/*
 * Builds remote proxies for the LDAP authentication service and converts LDAP login configurations
 * to and from JSON, using a new Jackson ObjectMapper on each call. createClient hands out proxies
 * from one shared Service that uses Hessian as the default serialization, accepts Hessian and
 * Burlap, and uses LdapAuthenticationProtocol1 as its application protocol. The JSON helpers never
 * throw. Blank or null input, or any Throwable while mapping, gives an empty list, an empty
 * Optional, "[]" or "{}", and each failure is logged with the value that caused it.
 */
package com.syrobex.ivservice.protocol.ldapauthentication;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.login.model.LdapLoginConfig;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class LdapAuthenticationClient {
	/**
	 * Configuration built from three nulls; toLdapLoginConfig compares each parsed result with it
	 * using equals and reports a match as absent.
	 */
	private static final LdapLoginConfig NULL_CONFIG = new LdapLoginConfig(null, null, null);

	private static final Service SERVICE = new Service("MelvaVoService/MelvaVoService",
		HessianSerializationProtocol1.getInstance(),
		CollectionUtilities.finalList(new AbstractSerializationProtocol[] {HessianSerializationProtocol1.getInstance(),
			BurlapSerializationProtocol1.getInstance()}),
		CollectionUtilities.finalList(new LdapAuthenticationProtocol1[] {LdapAuthenticationProtocol1.getInstance()}));

	/**
	 * Passes null for both extra createProxy arguments, where PasswordServiceClient passes empty
	 * strings, and casts the proxy to the service interface.
	 */
	public static LdapAuthenticationService1 createClient(URL inURL) throws ServiceException {
		return (LdapAuthenticationService1) SERVICE.createProxy(inURL, null, null);

	}

	public static void main(String[] args) {
		try {
			LdapAuthenticationService1 client = createClient(new URL("http://server.example:8080"));
			String ldapServers = client.getLdapServers();
			System.out.println("Remote json:\n" + ldapServers);
			List<LdapLoginConfig> list = toLdapLoginConfigList(ldapServers);
			System.out.println("List:\n" + list);
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	@SuppressWarnings("serial")
	public static List<LdapLoginConfig> toLdapLoginConfigList(String json) {
		if (StringCheck.isStringBlank(json)) {
			// Blank JSON gives a new mutable list rather than null.
			return new ArrayList<>();
		}
		try {
			return new ObjectMapper().readValue(json,
				new TypeReference<List<LdapLoginConfig>>() {
				});
		} catch (Throwable t) {
			DebugUtilities.printException("Failed to deserialize json[" + json + "]", t);
			return new ArrayList<>();
		}
	}

	@SuppressWarnings("serial")
	public static Optional<LdapLoginConfig> toLdapLoginConfig(String json) {
		if (StringCheck.isStringBlank(json)) {
			return Optional.<LdapLoginConfig>empty();
		}
		try {
			LdapLoginConfig config = new ObjectMapper().readValue(json,
				new TypeReference<LdapLoginConfig>() {
				});
			// An all-null config becomes empty, and ofNullable also covers readValue returning
			// null, for example for the JSON text null.
			return NULL_CONFIG.equals(config)
				? Optional.<LdapLoginConfig>empty()
				: Optional.ofNullable(config);
		} catch (Throwable t) {
			DebugUtilities.printException("Failed to deserialize json[" + json + "]", t);
			return Optional.<LdapLoginConfig>empty();
		}
	}

	public static String listToJsonString(List<LdapLoginConfig> list) {
		return list != null
			? listOfJsonString(list)
			: "[]";
	}

	private static String listOfJsonString(List<LdapLoginConfig> configList) {
		try {
			return new ObjectMapper().writeValueAsString(configList);
		} catch (Throwable t) {
			DebugUtilities.printException("Failed to create Json for " + configList, t);
			return "[]";
		}
	}

	public static String optToJsonString(Optional<LdapLoginConfig> opt) {
		return opt != null && opt.isPresent()
			? toJson(opt.get())
			: "{}";
	}

	private static String toJson(Object object) {
		try {
			return new ObjectMapper().writeValueAsString(object);
		} catch (Throwable t) {
			DebugUtilities.printException("Failed to create Json for " + object, t);
			// The fallback keeps the expected JSON shape: a collection gives "[]" and anything
			// else gives "{}".
			return object instanceof Collection<?>
				? "[]"
				: "{}";
		}
	}
}
