package com.syrobex.lib.controlfile;

/**
 * As the name suggests an exception relating to how the using application
 * is configured is throw by this class.  This is representative of semi-expected
 * issues that may arise during configuration of a interface (or otherwise).
 */
public class ConfigurationException extends Exception {

	/**
	 * The explicit serialVersionUID keeps serialized instances readable after recompiling. Change
	 * it only when the serialized form is meant to become incompatible.
	 */
	private static final long serialVersionUID = -512697518882056811L;

	/** Constructs a ConfigurationException with null as its error detail message */
	public ConfigurationException(){
		super();
	}
	
	/** Constructs a ConfigurationException with the given string as the error message */
	public ConfigurationException(String msg){
		super(msg);
	}
	
	/** Constructs a ConfigurationException with the given string as the error message 
	  * and the given throwable as the cause
	  */
	public ConfigurationException(String msg, Throwable cause){
		super(msg, cause);
	}
	
	/** Constructs a ConfigurationException with the given throwable as the cause */
	public ConfigurationException(Throwable cause){
		super(cause);
	}

}
