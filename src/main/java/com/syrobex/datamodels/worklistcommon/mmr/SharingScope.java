/*
 * Two-valued sharing setting, PRIVATE or SHARED, built on TypeSafeEnum; parsing by name and the
 * map of canonical values both delegate to TypeSafeEnum with this class as the key.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.io.Serializable;
import java.util.Map;

public class SharingScope extends TypeSafeEnum<SharingScope> implements Serializable {
	public static final SharingScope PRIVATE = new SharingScope("private");
	public static final SharingScope SHARED = new SharingScope("shared");

	private SharingScope(String scopeName) {
		super(scopeName);
	}

	public static SharingScope fromString(String scopeName) {
		return TypeSafeEnum.fromString(SharingScope.class, scopeName);
	}

	public static Map<String, SharingScope> getCanonicalvalues() {
		return TypeSafeEnum.getCanonicalValues(SharingScope.class);
	}
}
