package com.syrobex.lib.controlfile;

/**
 *  Super class of all classes that can be defined in the
 *  control file.
 */

public interface Loadable {
	
	// There should be no mandatory methods for Loadables as there are two
	// ways that an object can be loaded.  Primarily the Loadable will load
	// and once loaded if it implements the Configurable class then the corresponding
	// configure method will be called.  If the Loadable doesn't implement Configurable
	// then anything that knows how to use said interface will just use it without
	// bothering with the control file.

}
