package com.syrobex.lib.controlfile;

import StringUtilities.StringCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Extracts and loads the Loadables (classes that implement the Loadable interface)
 * in Map format corresponding to the specified Section and List of Keys.
 * 
 * See Loadable for definition on how Loadables are loaded
 *
 */
public class LoadablesExtractor {
	
	/**
	 * @param cFile
	 *            The control file to pull the loadables and their configuration (if required) from.
	 */
	public LoadablesExtractor(ControlFile cFile){
		mControlFile = cFile;
	}
	
	/**
	 * Loads classes and creates their respective Loadables using the given
	 * List of Keys. (Keys that are not Loadable keys are ignored.)
	 * 
	 * @param section
	 *            The section(s) which contain that to be loaded
	 * @param keys
	 *            The Loader Keys to specify what will be loaded.
	 * @param stringEvents
	 *            String list that is filled upon error.
	 * @return Map where the key is the key name used to load the Loadables and
	 *         the Entry is a List of the Loadables given the respective key. 
	 */	
	public <T> Map<String, List<T>> getLoadablesByKeyName(String section, List<ConfigKey> keys, 
															 List<String> stringEvents) {
		// The cache is shared by every key in this call. A class named under two keys is loaded
		// and configured once, and the same instance is listed under both.
		Map<String, Loadable> loadedCache       = new HashMap();
		Map<String, List<Loadable>> keyToList   = new HashMap();
		List<Loadable> allLoaded  = null;
		
		for (ConfigKey currKey : keys) {
			String theKey = currKey.getKeyName();
			// A blank value counts as absent, and an optional absent key is skipped without a
			// message.
			if (StringCheck.isStringBlank(mControlFile.GetValue(section, theKey))) {
				if (!currKey.getIsRequired()) {
					continue;
				}
				// Only keys that are present and are LoaderKeys get loaded. A required key that is
				// not a LoaderKey is only checked for presence.
				stringEvents.add("Missing required key '" + section + ":" + theKey + "'");
			
			} else {
				if (currKey instanceof LoaderKey) {
					allLoaded = this.loadLoadables(section, (LoaderKey)currKey, loadedCache, stringEvents);
					// A key whose classes all failed is left out of the map rather than mapped to
					// an empty list.
					if (allLoaded.size() > 0)
						//all loadables for this key are arranged under this key.
						keyToList.put(currKey.getKeyName(), allLoaded);
				}
			}
		}
		// The caller names the type its key's classes implement.
		return (Map) keyToList;
	}

	/**
	 * As its name suggests will load up all the objects which can be retrieved using the specified
	 * LoadKey.  If the key is scalar, then any more than one object being specified will cause an 
	 * issue, if the key is not scalar then as many objects as can be loaded will appear in the List
	 * that is returned.
	 * 
	 * @param section
	 *            The section that the key and items to be loaded appear in the control file.
	 * @param key
	 *            The loader key which defines the constraints for how the key can be set and how
	 *            the objects will be loaded.
	 * @param loadedCache
	 *            The cache of loadables currently encountered, the key is the class name of the 
	 *            loaded object.  This means its entirely possible to load "Loadables" for multiple
	 *            parts of the control file at the same time. 
	 * @param stringEvents
	 *            String list that is filled upon error.
	 * @return All the Loadable objects which have been successfully loaded at this point.
	 */
	private List<Loadable> loadLoadables(String section, LoaderKey key, Map<String, Loadable> loadedCache,
										 List<String> stringEvents) {
		List<Loadable> theLoadables = new ArrayList<Loadable>();
		List<String> names = mControlFile.GetValueArray(section, key.getKeyName(), ",");
		Loadable cached;
		
		// Duplicates are checked before the scalar rule. Either failure rejects the whole key, so
		// none of its classes is loaded.
		if (new HashSet<String>(names).size() < names.size()) {
			stringEvents.add("Key '" + section + ":" + key.getKeyName() + "' contains duplicate class names");
			// The shared empty list cannot be modified, so callers must not add to the returned
			// list.
			return Collections.EMPTY_LIST;
		}
			
		if ((names.size() > 1) && key.getIsScalar()) {
			stringEvents.add("Key '" + section + ":" + key.getKeyName() + "' may not contain multiple class names");
			return Collections.EMPTY_LIST;
		}
			
		for (String currClassName : names){
			// One failing class does not stop the others. Its error goes to stringEvents and it is
			// left out of the list.
			cached = this.loadLoadable(section, currClassName, key, loadedCache, stringEvents);
			if (cached != null)
				theLoadables.add(cached);
		}
			
			
		return theLoadables;
	}
	
	/**
	 * Loads the specified class (named using "className") from the specified section and checks it
	 * against the key.  If the class has already been loaded then it is fetched from the cache.  If
	 * the object implements Configurable as well it shall be configured as per the ControlFile Key
	 * "className.XXX" as is per this documentation specifies.
	 * 
	 * @param section
	 *            The section the loadable ise to be loaded from
	 * @param className
	 *            The name of the class to load
	 * @param key
	 *            The key that also defines the "super" class as well as the "item" name defined
	 *            for the LoaderKey
	 * @param cache
	 *            The cache of items that have been loaded using this or any previous call to this
	 *            method used as a key the class name.
	 * @param stringEvents
	 *            String list that is filled upon error.
	 * @return The object which has been loaded, or null if it could not be loaded, validated or configured.
	 */
	private Loadable loadLoadable(String section, String className, LoaderKey key,
			 					  Map<String, Loadable> cache, List<String> stringEvents) {
		//Check if the object is cached
		Loadable ret = cache.get(className);
		
		String itemName = key.getItemName();
		// The cache is keyed by class name only, so a cached instance is checked again against
		// this key's validator.
		if (ret != null) {
			//If it is already loaded ensure it is still performing the role intended by this key.
			try {
				key.getClassValidator().validateInterface(ret.getClass());
			} catch (ConfigurationException e) {
				stringEvents.add("Invalid class '" + ret.getClass().getName() + "' for " + itemName
								+ " in section:key " + section + ":" + key.getKeyName()
								+ ": " + e.getMessage());
				return null;
			}
			
			//Cached and all good
			return ret;
		}

		//Attempt to load the class
		try {
			// loadInstance has already checked the new instance against this key's validator.
			ret = ConfigurationUtilities.loadInstance(className, key.getClassValidator(), itemName);
		} catch (ConfigurationException e) {
			stringEvents.add(e.getMessage() + " (section '" + section + "')");
			return null;
		}
			
		//We have the loaded class and have made sure it is of the correct super type? Then try to 
		//configure it if also configurable.
		if (ret instanceof Configurable) {
			try {
				// Configuration happens before caching. A class that fails to configure is never
				// cached, so a later key naming it retries with a new instance and reports again.
				this.configureItem((Configurable)ret, section, className, itemName, stringEvents);
			} catch (ConfigurationException e) {
				stringEvents.add("Failed to configure " + itemName + " (class '"
								+ className + "', section '" + section + "'): " + e.getMessage());
				return null;
			}
		}
			
		//We have succeeded (or Loadable isn't Configurable).
		cache.put(className, ret);
			

		return ret;
	}
	
	/**
	 * Passes all the settings under "className." in the given section to the configure method of the item.
     *
	 * @param itemThis The object which is to be configured using the Map from the control file.
	 * @param className The name (i.e. key) which is to be used to fetch all the objects to be passed
	 *        into its configure method.
	 * @param itemName The friendly name shown to the user for the object to be loaded.
	 * @param stringEvents String list that is filled upon error.
	 */
	private void configureItem(Configurable itemThis, String section, String className, String itemName,
			                   List<String> stringEvents) throws ConfigurationException {
				
		String keyPrefix  = className + ".";
		// For class "a.Foo", a key "a.Foo.Port" reaches configure as "Port".
		List<String> keys = mControlFile.GetKeysStartingWith(section, keyPrefix);
		Map<String, String> postFix = new HashMap();
		String strippedKey;
		for (String currKey : keys) {
			//remove "className." from the key
			strippedKey = currKey.substring(keyPrefix.length());
			
			// A key equal to the prefix itself is reported, but configuration still goes ahead
			// with the other keys.
			if (StringCheck.isStringEmpty(strippedKey)) {
				stringEvents.add("Key '" + section + ":" + strippedKey + "' is not a valid " 
						+ itemName + " key");
				continue;
			}
			
			postFix.put(strippedKey, this.mControlFile.GetStringValue(section, currKey));
		}

		// configure is called even when no keys were found, with an empty map.
		itemThis.configure(postFix);
	}
	
	
	private ControlFile mControlFile; //!< The control file which will be accessed to extract and check values.
	
	
}
