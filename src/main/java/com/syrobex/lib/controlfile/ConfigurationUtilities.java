package com.syrobex.lib.controlfile;

import DataStructures.Pair;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Class that contains the configuration processing logic which may be useful
 * for building interfaces with.
 * 
 * This class aims to facilitate the process of verifying and facilitating configuration
 * of the interfaces to a point where they only have to initialize their corresponding objects
 * using (mostly) non-string values. It is not intended to replace the need for the object
 * itself to verify its configuration so that it is self-consistent throughout its use.
 * (Configuration at this level usually involves configuration items which are outside of
 * the interface itself (e.g. A port number for a connector or a Map containing tag to SQL
 * key at a translator). As such the error set of errors can be larger than the set contained
 * within the interface itself.
 */
public class ConfigurationUtilities {
	
	/**
	 * Values are lowercased before lookup, so entries here must stay lowercase. A value in neither
	 * list is rejected, never treated as the default.
	 */
	private static final List<String> BOOLEAN_TRUE  = Arrays.asList("true", "yes", "on");
	private static final List<String> BOOLEAN_FALSE = Arrays.asList("false", "no", "off");
	
	/**
	 * Get the value of a key holding a string; raising an exception if the key is absent
	 * 
	 * @param key The key to get.
	 * @param settings The key mapping to read from
	 * @return The configuration value for the key.
	 */
	public static String requireKey(String key, Map<String, String> settings)
		throws ConfigurationException {
		// getValue throws on an empty key name, and returns null for a null map or an absent key.
		String theKey = getValue(key, settings);
		
		// An empty value counts as missing, the same as an absent key.
		if (StringCheck.isStringEmpty(theKey))
			throw new ConfigurationException("Key '" + key + "' is required but missing");
		
		return theKey;
	}
	
	/**
	 * Get the value of a key holding a string; returning a supplied default value if the key is absent
	 * 
	 * @param key The key to get
	 * @param settings The key mapping to read from
	 * @return The configuration value for the key
	 */
	public static String getKey(String key, Map<String, String> settings, String defaultKey)
		throws ConfigurationException {
		String theKey = getValue(key, settings);
		// An empty value falls back to the default, just as an absent key does.
		return StringCheck.isStringEmpty(theKey) ? defaultKey : theKey;
	}
	
	/**
	 * Return a list of the keys in the given map with the given prefix, removing the prefix
	 * from all returned keys.
	 * 
	 * @param keyPrefix The string key prefix used to prefix all of the keys of interest. If this is
	 *                  blank, then all keys are returned.
	 * @param params The key mapping to read from
	 * @return A list of keys matching the given prefix, omitting the prefix itself.
	 */
	public static List<String> getKeyPostfixes(String keyPrefix, Map<String, String> params) {
		// With a blank prefix every key comes back unstripped, in a new list the caller may
		// change.
		if (StringCheck.isStringBlank(keyPrefix))
			return new ArrayList<String>(params.keySet());

		List<String> values = new ArrayList<String>();
		
		// The dot is part of the match: prefix "A" takes "A.x" as "x" but skips "AB.x" and a key
		// that is just "A".
		for (String key : params.keySet())
			if (key.startsWith(keyPrefix + "."))
				values.add(key.substring(keyPrefix.length() + 1));
		
		return values;
	}
	
	/**
	 * Return a map of the keys in the given map with the given prefix, removing the prefix
	 * from all returned keys and using the postfix as the key to a resultant map
	 * 
	 * @param keyPrefix The string key prefix used to prefix all of the keys of interest. If this is
	 *                  blank, then all keys are returned.
	 * @param lookup The key mapping to read from
	 * @return A map of keys and values matching the given prefix, omitting the prefix itself.
	 */
	public static Map<String, String> getMapForKeyPostfixes(String keyPrefix, Map<String, String> lookup) {
		// With a blank prefix the result is a copy of the whole map, with keys unstripped.
		if (StringCheck.isStringBlank(keyPrefix))
			return new HashMap<String, String>(lookup);
		
		Map<String, String> map = new HashMap();
		for (String currKey :  lookup.keySet()) {
			if (currKey.startsWith(keyPrefix + "."))
				map.put(currKey.substring(keyPrefix.length() + 1), lookup.get(currKey));
		}
		return map;
	}
	
	/**
	 * Split the given map into the entries whose keys match the regular expression (first)
	 * and those whose keys do not (second).
	 */
	public static Pair<Map<String, String>, Map<String, String>> 
		filterMapOnRegularExpression(String reg, Map<String, String> lookup) {
		Map<String, String> match = new HashMap<>();
		Map<String, String> reject= new HashMap<>();
		Pair<Map<String, String>, Map<String, String>> pair = new Pair<>(match, reject);
		
		for (String currKey : lookup.keySet()) {
			String value = lookup.get(currKey);
			
			// String.matches needs the whole key to match, not a substring. A malformed expression
			// throws PatternSyntaxException.
			if (currKey.matches(reg))
				match.put(currKey, value);
			else
				reject.put(currKey, value);
		}
		
		return pair;
	}
	
	/**
	 * Return a sorted list of the keys in the given map with the given prefix, removing the prefix
	 * from all returned keys.
	 * 
	 * @param keyPrefix The string key prefix used to prefix all of the keys of interest.
	 * @param params The key mapping to read from
	 * @return A sorted list of keys matching the given prefix, omitting the prefix itself.
	 */	
	public static List<String> getSortedKeyPostfixes(String keyPrefix, Map<String, String> params) throws ConfigurationException {
		List<String> list = getKeyPostfixes(keyPrefix, params);
		
		try {
			// The comparator parses the first dot-separated part of each postfix as an int. A
			// non-numeric part raises NumberFormatException, which is turned into a
			// ConfigurationException here.
			Collections.sort(list, new KeyPostfixNumericComparator());
		} catch (NumberFormatException e) {
			throw new ConfigurationException("SortedKeyPostfixes requires numeric keys: " + e.getMessage(), e);
		}
		
		return list;
	}
	
	/**
	 * Given a key prefix will fetch all subkeys of that prefix and group them by the prefix immediately after it.  This
	 * will specifically act on key => values such that the key is in the form prefix.groupName.XXXXX.  All keys which match
	 * will be in a sub map returned by the groupName.
	 * @param keyPrefix The inital key
	 * @param params All of the keys which are to be searched.
	 * @return Groups of key => value maps, where the key in value is the XXXXX in the form prefix.groupName.XXXXX
	 * @throws ConfigurationException
	 */
	public static List<Map<String, String>> getKeyPostfixGroups(String keyPrefix, Map<String, String> params) throws ConfigurationException {
		List<Map<String, String>> ret = new ArrayList();
		Map<String, Map<String, String>> nameToMap  = new HashMap();

		// Groups are created in numeric order, so the list order follows the group number.
		// Example: prefix "Rule" with "Rule.2.a", "Rule.1.a" and "Rule.1.b" gives [{a, b}, {a}],
		// group 1 first.
		for (String currKey : getSortedKeyPostfixes(keyPrefix, params)) {
			List<String> pieces = StringSplit.split(currKey, ".", false, false);
			String name = pieces.get(0);
			// The key is everything after the group number and its dot: "1.a.b" gives group "1"
			// and key "a.b".
			String key	= currKey.substring(name.length() + 1);
			
			Map<String, String> targetMap = nameToMap.get(name);
			if (targetMap == null) {
				targetMap = new HashMap();
				nameToMap.put(name, targetMap);
				ret.add(targetMap);
			}

			String prefix = "";
			if (StringCheck.isStringBlank(keyPrefix) == false)
				prefix = keyPrefix + ".";
			
			// The full key is rebuilt to read the value. With a blank prefix the postfixes already
			// are full keys.
			targetMap.put(key, params.get(prefix + currKey));
		}
		
		return ret;
	}

	/**
	 * Return (as an integer) the value of a key; raising an exception if the key is absent.
	 * 
	 * @param key The key to get.
	 * @param settings The Map of key properties
	 * @return The configuration value for the key.
	 */
	public static int requireIntKey(String key, Map<String, String> settings)
		throws ConfigurationException {
		// requireKey runs first, so an absent key is reported as missing rather than as a bad
		// number.
		return convertToInt(key, requireKey(key, settings));
	}

	/**
	 * Return (as a boolean) the value of a key value from the given map; returning a supplied default value if the key is absent.
	 * A property specified with values such as true, yes or on will be treated as a logical true value.  A  property specified with
	 * the values false, no or off will be treated as a logical false value.
	 * 
	 * @param key The key to lookup
	 * @param settings The key mapping to read from
	 * @param defaultValue The value returned if the key is absent.
	 * @return The configuration value for the key
	 */
	public static boolean getBooleanKey(String key, Map<String, String> settings, boolean defaultValue)
		throws ConfigurationException {
		// Only an empty or absent value yields the default. An unrecognised word still throws.
		String theKey = getValue(key, settings);
		if (StringCheck.isStringEmpty(theKey))
			return defaultValue;
		else
			return convertToBoolean(key, theKey);
	}
	
	/**
	 * Given a key this will attempt to fetch the boolean like property from the map and will raise an exception for a miss.
	 * A property specified with values such as true, yes or on will be treated as a logical true value.  A  property specified with
	 * the values false, no or off will be treated as a logical false value.
	 * @param key The key to lookup
	 * @param settings The key mapping to read from
	 * @return The boolean property
	 * @throws ConfigurationException
	 */
	public static boolean requireBooleanKey(String key, Map<String, String> settings) throws ConfigurationException {
		String theKey = getValue(key, settings);
		if (StringCheck.isStringEmpty(theKey))
			throw new ConfigurationException("Key '" + key + "' is required but missing");
			
		return convertToBoolean(key, theKey);
	}
	
	
	/**
	 * Return (as an integer) the value of a key; returning a supplied default value if the key is absent.
	 * 
	 * @param key The key to get.
	 * @param settings The key mapping to read from
	 * @return The configuration value for the key.
	 */
	public static int getIntKey(String key, Map<String, String> settings, int defaultValue)
		throws ConfigurationException {
		String theKey = getValue(key, settings);
		// parseInt accepts only optionally signed decimal digits within int range, so " 5" and
		// "0x10" are rejected.
		return StringCheck.isStringEmpty(theKey) ? defaultValue : convertToInt(key, theKey);
	}
	
	/**
	 * Process a charset name from the given value string, returning the
	 * corresponding Charset instance to be used elsewhere in the application.
	 * 
	 * @param key The key to get.
	 * @param settings The key mapping to read from
	 * @param defaultValue The charset name that will be used if the
	 * 		specified key is absent or empty.
	 * @return Charset corresponding to the character set
	 * @throws ConfigurationException Thrown if the character set name is invalid
	 */
	public static Charset  getCharset(String key, Map<String, String> settings, String defaultValue)
		throws ConfigurationException {
		String charsetName = getValue(key, settings);
		Charset result;
		
		// Only a missing value is logged here. A null default makes Charset.forName throw, which
		// the catch below reports.
		if (StringCheck.isStringEmpty(charsetName)) {
			charsetName = defaultValue;
			getDebug().printTrace("Key '" + key + "' is missing but not required. Using '" 
								+ charsetName + "'");
		}

		try {
			result = Charset.forName(charsetName);
		} catch (Exception e) {
			String msg = "Failed to load charset '" + charsetName + "'";
			getDebug().printException(msg, e);
			throw new ConfigurationException(msg);
		}
		
		return result;
	}

	/**
	 * Assert (that is check and throw an exception if otherwise) that the given
	 * list of error messages is empty.
	 * 
	 * @param failureDescription Description associated with whatever failed which
	 * 		is used as part of the error message string in the case of failure.
	 * @param messages The error messages which may have been generated.
	 * @throws ConfigurationException
	 */
	public static void assertSuccessful(String failureDescription, List<String> messages)
		throws ConfigurationException {
		// A null or empty list means success. Otherwise every message is joined, one per line,
		// under the description.
		if (messages != null && !messages.isEmpty()) {
			String msg = StringJoin.listJoin(messages, "\n");
			if (StringCheck.isStringEmpty(failureDescription))
				throw new ConfigurationException(msg);
			else
				throw new ConfigurationException(failureDescription + ":\n" + msg);
		}
	}


	/**
	 * Attempt to load a class given its name and a super class.  This will ensure that the
	 * class is a subclass of superClass and that the specified class can be instantiated.
	 * 
	 * @param loadable String which specifies the class which is to be loaded.
	 * @param superClass which class it is to be validated against.
	 * @param itemFriendlyName Human readable text relating to what the class represents.
	 * @return Loaded object which is now ready to be interacted with.
	 * @throws ConfigurationException Thrown if the loadable is invalid.
	 */
	public static Loadable loadInstance(String loadable, Class<?> superClass, String itemFriendlyName)
			throws ConfigurationException {
		// A null superClass gives a validator that accepts any class.
		return loadInstance(loadable, new DefaultClassValidator(superClass), itemFriendlyName);
	}
	
	/**
	 * Attempt to load a class given its name, instantiate it and check the instance's class
	 * with the given validator.
	 * 
	 * @param loadable String which specifies the class which is to be loaded.
	 * @param validator Determine if the interface passed is cast-able.
	 * @param itemFriendlyName Human readable text relating to what the class represents.
	 * @return Loaded object that is ready to use.
	 * @throws ConfigurationException Thrown if the class string specified is invalid.
	 */
	public static Loadable loadInstance(String loadable, ClassValidator validator, String itemFriendlyName)
		throws ConfigurationException {
		// Rejects an empty name before any class loading is attempted.
		if (StringCheck.isStringEmpty(loadable))
			throw new ConfigurationException("Unable to load class without a class name");
		
		Class<? extends Loadable> theClass;
		Loadable theInstance;
		
		try {
			// The cast in loadClass is unchecked. A class that is not Loadable fails at the next
			// step and is reported as an instantiation failure.
			theClass = loadClass(loadable);
		} catch (ClassNotFoundException e) {
			String msg = "Failed to load " + itemFriendlyName + " class '" + loadable + "'";
			getDebug().printException(msg, e);
			throw new ConfigurationException(msg);
		}
		
		try {
			// This needs an accessible no-argument constructor. Any exception from it, checked or
			// not, becomes one configuration error.
			theInstance = theClass.newInstance();
		} catch (Exception e) {
			String msg = "Failed to instantiate " + itemFriendlyName + " for class '"
					+ loadable + "'";
			getDebug().printException(msg, e);
			throw new ConfigurationException(msg);
		}
		
		try {
			// Validation runs only after construction, so the constructor of a rejected class has
			// already run.
			validator.validateInterface(theInstance.getClass());
		} catch (ConfigurationException  e) {
			String msg = "Invalid class '" + theInstance.getClass().getName() + "' for " + itemFriendlyName
					+ ": " + e.getMessage();
			throw new ConfigurationException(msg);
		}
		
		return theInstance;
	}
	  
	  
	/**
	 * Reads a required UUID from section:fieldName. A blank value and a badly formed value each
	 * raise ControlFileException naming that path.
	 */
	public static UUID readUUID(ControlFile cfgFile, String section, String fieldName) throws ControlFileException {
		String uuidStr = cfgFile.GetStringValue(section, fieldName);
		String fullPath = section + ":" + fieldName; //for error messages
	    if (StringCheck.isStringBlank(uuidStr)) {
	        throw new ControlFileException(fullPath + " is missing or blank. Requires a valid value.");
	    }

	    UUID uuid;
	    try {
	      uuid = UUID.fromString(uuidStr);
	    } catch (IllegalArgumentException ex) {
	        throw new ControlFileException(fullPath + " is in a bad format. Got [" + uuidStr + "]", ex);
	    }
		return uuid;
	}


	/**
	 * Attempt to load a class with a given name as it is defined in the control file, implementing the
	 * Loadable interface.
	 * 
	 * @param className The name of the class to load
	 * @return The class instance, upcast to Loadable to signify it is initializable
	 * @throws ClassNotFoundException Thrown if the class cannot be loaded
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Loadable> loadClass(String className) throws ClassNotFoundException {
		// Classes resolve through the calling thread's context class loader, so the result depends
		// on which loader that thread has set.
		return (Class<? extends Loadable>)Thread.currentThread().getContextClassLoader().loadClass(className);
	}


	/**
	 * Get the value of a key holding a string; raising an exception if the key name is empty
	 * 
	 * @param key The key that will be searched for in the specified map (params)
	 * @param params The key mapping that will be used
	 * @return The configuration value for the key, or null if the map is null or the key is absent.
	 */
	private static String getValue(String key, Map<String, String> params)
		throws ConfigurationException {
		
		// An empty key name is rejected even when the map is null.
		if (StringCheck.isStringEmpty(key))
			throw new ConfigurationException("Key cannot be empty");
		
		// A null map is treated as if every key were absent.
		if (params == null)
			return null;
		
		return params.get(key);
	}
	
	/**
	 * Convert the given string to a decimal integer, raising a ConfigurationException on failure
	 * 
	 * @param key The key in the control file that is to be interpreted.
	 * @param value The string to check for a valid conversion
	 * @return The value converted to an int
	 */
	public static int convertToInt(String key, String value) throws ConfigurationException {
		int intValue;
		try {
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new ConfigurationException("Value for key '" + key + "' is '" + value +
											 "' but a number was expected");
		}
		
		return intValue;
	}

	
	/**
	 * Convert the given string to either true or false, raising a ConfigurationException on failure.
	 * These are considered case insensitive.
	 * 
	 * @param key		key in the control file that is to be interpreted.
	 * @param value		String to check for a valid conversion
	 * @return The string converted to a boolean value
	 */
	private static boolean convertToBoolean(String key, String value) throws ConfigurationException {
		// This makes the match case-insensitive, so "YES" and "Off" are accepted.
		String test  = value.toLowerCase();
 
		if (BOOLEAN_TRUE.contains(test)) {
			return true;
		} else if (BOOLEAN_FALSE.contains(test)) {
			return false;
		} else {
			throw new ConfigurationException("Value for key '" + key + 
					"' shall be either true or false");
		}
	}

	/**
	 * Return the debug log
	 * 
	 * @return Debug console logger
	 */
	private static Debug getDebug() {
		return DebugManager.getDefault();
	}

	/**
	 * Orders keys by the numeric value of their first dot-separated part.
	 */
	static class KeyPostfixNumericComparator implements Comparator<String> {

		@Override
		public int compare(String key1, String key2) {
			List<String> pieces = StringSplit.split(key1, ".", false, false);
			// Each comparison parses both keys again. A NumberFormatException escapes to
			// getSortedKeyPostfixes.
			Integer left = Integer.parseInt(pieces.get(0));
			
			pieces = StringSplit.split(key2, ".", false, false);
			Integer right= Integer.parseInt(pieces.get(0));
			
			// The order is numeric, not lexical: "9.x" sorts before "10.x".
			return left - right;
		}

	}

}
