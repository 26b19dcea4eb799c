package com.syrobex.lib.controlfile;

/**
 * Default implementation of the LoaderKey interface that just saves the
 * properties passed into its constructor.
 */
public class DefaultLoaderKey
	extends DefaultConfigKey
	implements LoaderKey {

	public DefaultLoaderKey(String keyName, String itemName, boolean isScalar,
			                boolean isRequired, Class<?> requiredInterface) {
		super(keyName, itemName, isScalar, isRequired);
		mRequiredInterface = requiredInterface;
	}

	public ClassValidator getClassValidator(){
		// A new validator is built on each call. A null required interface accepts any class.
		return new DefaultClassValidator(mRequiredInterface);
	}

	private Class<?> mRequiredInterface;

}
