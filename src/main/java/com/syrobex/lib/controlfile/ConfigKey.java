package com.syrobex.lib.controlfile;

/**
 * Provides information that can help to load up interfaces in ControlFiles.
 * 
 * A ConfigKey simply states whether or not it is a scalar value which is then
 * used to validate input from the control file. For instance, if "SomeInterface"
 * is to be loaded using a ControlFile key, then in general that key can only
 * take a single class name for "SomeInterface". However, other keys could be
 * intended to accept a sequence of class names for a given purpose, in which 
 * case that key is not able specify just a single class name.
 */
public interface ConfigKey {
	/** The key name as defined in the ControlFile */
	public String getKeyName();

	/** The friendly name of that to be loaded by this key */	
	public String getItemName();
	
	/** True if this key only allows a single value, whereas false otherwise */	
	public boolean getIsScalar();
	
	/** True if this key is required, whereas false otherwise */
	public boolean getIsRequired();
}
