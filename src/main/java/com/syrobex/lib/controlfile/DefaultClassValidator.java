package com.syrobex.lib.controlfile;

/**
 * Default/sample implementation of the ClassValidator interface which verifies
 * that the class implements the given interface as in the default class validity check
 * defined for LoaderKeys. An instance of this class can be used as an example
 * when more functionality is required in the class validation.
 */
public class DefaultClassValidator implements ClassValidator {
	
	/**
	 * A null interface makes every class valid.
	 */
	DefaultClassValidator(Class<?> mandatoryInterface){
		this.mInterfaceRequired = mandatoryInterface;
	}

	public void validateInterface(Class<?> theClass) throws ConfigurationException {
		if (mInterfaceRequired == null)
			return; // Class is valid by definition
		
		// This also passes when theClass is the required interface itself, or any subtype of it.
		if (!mInterfaceRequired.isAssignableFrom(theClass)) {
			// The class doesn't implement the mandatory interface, so it isn't valid
			throw new ConfigurationException("Unable to validate class '" + theClass.getName() + "': is not assignable from " +
											 mInterfaceRequired.getName());
		}
	}

	
	Class<?> mInterfaceRequired;
}
