/*
 * Open-ended, enum-like set of owner kinds, built and looked up through EnumInstanceMap:
 * fromString returns a registered instance, or constructs and registers a new one for an unseen
 * string. DEPARTMENT, AUTHOR and CUSTOMER are created at class load. Two instances are equal when
 * their strings match, so checks such as the AUTHOR test for private quick texts compare by value
 * rather than by reference.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.syrobex.tools.lib.EnumInstanceMap;

import java.io.Serializable;
import java.util.Map;

public class OwnerType implements Serializable {

	/** Owner Types */
	public static final OwnerType DEPARTMENT = fromString("department");
	
	public static final OwnerType AUTHOR = fromString("author");

	public static final OwnerType CUSTOMER = fromString("customer");

	private final String mOwnerTypeString;

	private OwnerType(String aOwnerTypeString) {
		mOwnerTypeString = aOwnerTypeString;
		EnumInstanceMap.register(mOwnerTypeString, this);
	}
	
	/**
	 * Returns the raw string; toString goes through EnumInstanceMap instead.
	 */
	public String getName() {
		return mOwnerTypeString;
	}
	
	@Override
	public String toString() {
		return EnumInstanceMap.toString(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mOwnerTypeString == null) ? 0 : mOwnerTypeString.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		OwnerType other = (OwnerType) obj;
		if (mOwnerTypeString == null) {
			if (other.mOwnerTypeString != null) {
				return false;
			}
		} else if (!mOwnerTypeString.equals(other.mOwnerTypeString)) {
			return false;
		}
		return true;
	}

	public static OwnerType fromString(String ownerTypeString) {
		
		OwnerType instance = EnumInstanceMap.lookup(OwnerType.class, ownerTypeString);
		if (instance == null) {
			instance = new OwnerType(ownerTypeString);
		}
		return instance;
	}

	public static Map<String, OwnerType> getValues() {
		
		return EnumInstanceMap.getInstanceMap(OwnerType.class);
	}

}
