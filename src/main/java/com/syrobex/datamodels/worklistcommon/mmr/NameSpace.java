/*
 * Open-ended, enum-like set of namespace values backed by EnumInstanceMap. fromString looks for an
 * instance registered under the string, and only when the lookup gives null does it call the
 * private constructor, which registers the new instance, so any unseen string adds a value.
 * SYROBEX and MMODAL are made this way at class load. Equality and hashing use the namespace
 * string alone, while toString is left to EnumInstanceMap.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.syrobex.tools.lib.EnumInstanceMap;

import java.io.Serializable;
import java.util.Map;

public class NameSpace implements Serializable {

	/** Name Spaces */
	public static final NameSpace SYROBEX = fromString("syrobex");
	
	public static final NameSpace MMODAL = fromString("mmodal");

	private final String mNameSpaceString;

	private NameSpace(String aNameSpaceString) {
		mNameSpaceString = aNameSpaceString;
		EnumInstanceMap.register(mNameSpaceString, this);
	}
	
	/**
	 * Raw string, used as the prefix of quick text unique ids.
	 */
	public String getNameSpaceName() {
		return mNameSpaceString;
	}
	
	@Override
	public String toString() {
		return EnumInstanceMap.toString(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mNameSpaceString == null) ? 0 : mNameSpaceString.hashCode());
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
		NameSpace other = (NameSpace) obj;
		if (mNameSpaceString == null) {
			if (other.mNameSpaceString != null) {
				return false;
			}
		} else if (!mNameSpaceString.equals(other.mNameSpaceString)) {
			return false;
		}
		return true;
	}

	public static NameSpace fromString(String nameSpaceString) {
		
		NameSpace instance = EnumInstanceMap.lookup(NameSpace.class, nameSpaceString);
		if (instance == null) {
			instance = new NameSpace(nameSpaceString);
		}
		return instance;
	}

	public static Map<String, NameSpace> getValues() {
		
		return EnumInstanceMap.getInstanceMap(NameSpace.class);
	}
}
