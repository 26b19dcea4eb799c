package com.syrobex.lib.controlfile;

import java.util.Map;

/**
 *  Interface to be implemented by classes that need to be configured from the control
 *  file. The configure method will be called only once upon loading, so this does not 
 *  imply the control file can be used in any way after initialization at this time.
 */

public interface Configurable {
	/**
	 * Configure this object using the given set of configuration parameters.
	 * 
	 * The parameters shall include only those which are "relevant" to the classes
	 * configuration. That implies that as an example if the control file contains
	 * two loadable classes with similar configuration keys (e.g. "ClassA" and 
	 * "ClassB" both have a key called "Param1") then once one of the classes
	 * has been identified, the configure method shall be called with only the 
	 * keys relating to that class are provided via the parameters.
	 * @param params A dictionary containing only those keys from the control file
	 *  	         which are relevant to this class.  e.g. if the control file
	 *        	     contains
	 *               "ClassA.Param=a" and "ClassB.Param=b" with this class being
	 *               loaded from "ClassA.Param" then  this method is called with
	 *        	     only ("Param" => "a")  
	 */
	public void configure(Map<String, String> params) throws ConfigurationException;

}
