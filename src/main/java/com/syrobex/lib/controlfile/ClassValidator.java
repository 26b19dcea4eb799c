package com.syrobex.lib.controlfile;

/**
 * Interface to be implemented by classes that need to be able to validate the
 * Configurable class (in LoaderKeys)
 */
public interface ClassValidator {
	/**
	 * Method for an interface to implement to determine if the class is the
	 * correct type of object to be used as per the control file.
	 * @param theClass The Class instance to be validated
	 * @throws ConfigurationException if it does not validate.
	 */
	public void validateInterface(Class<?> theClass) throws ConfigurationException;

}
