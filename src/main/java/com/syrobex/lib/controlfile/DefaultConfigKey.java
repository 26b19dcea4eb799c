package com.syrobex.lib.controlfile;

/**
 * Default implementation of the ConfigKey interface that just saves the
 * properties passed into its constructor.
 */
public class DefaultConfigKey implements ConfigKey {
	
	/** Store the properties passed on creation, using keyName for the itemName if necessary .*/
	public DefaultConfigKey(String keyName, String itemName, boolean isScalar, boolean isRequired) {
		mIsScalar = isScalar;
		mIsRequired = isRequired;
		mKeyName = keyName;
		// A null itemName falls back to the key name, so messages always have a name. An empty
		// itemName is kept as given.
		if (itemName == null) {
			mItemName = keyName;
		} else {
			mItemName = itemName;
		}
	}

	/** As the name suggests */	
	public String getKeyName() {
		return mKeyName;
	}

	/** As the name suggests */
	public String getItemName() {
		return mItemName;
	}

	/**  As the name suggests */
	public boolean getIsScalar() {
		return mIsScalar;
	}

	/**  As the name suggests */
	public boolean getIsRequired() {
		return mIsRequired;
	}

	private String  mKeyName;
	private String  mItemName;
	private boolean mIsScalar;
	private boolean mIsRequired;
}
