/*
 * Carries post-initialization settings as an immutable string-keyed map. Each lookup is wrapped in
 * a Guava Optional, so a missing key gives absent. toString lists every entry as a key/value pair,
 * joined with no separator, for logging.
 */
package com.syrobex.rwl.integration.multimethodreporting.postinitialization;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.io.Serializable;

public class PostInitializationConfigurationData implements Serializable {

	public static final String DICTATING_LANGUAGE_KEY = "DICTATING_LANGUAGE";
	public static final String AUTHOR_ID = "AUTHOR_ID";

	private final ImmutableMap<String, Object> mConfigurationData;

	public PostInitializationConfigurationData(ImmutableMap<String, Object> data) {
		mConfigurationData = data;
	}

	public Optional<Object> getConfigurationValue(String key) {
		return Optional.fromNullable(mConfigurationData.get(key));
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		for (String key : mConfigurationData.keySet()) {
			stringBuilder.append("key: ["+key+"] value: ["+mConfigurationData.get(key)+"]");
		}

		return stringBuilder.toString();
	}
}
