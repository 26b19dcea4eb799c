package com.syrobex.lib.j2cprotocol;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * A generic message which can contain a variable number of property pairs. The pairs are stored as a key
 * followed by '=' followed by a value. The key is what's before the equals, and the value is the remaining
 * string.
 */
public abstract class MapMessage extends GenericMessage  {
   /**
    * The character code of '=', searched for with indexOf(int); the same separator getString()
    * writes.
    */
   private static final int SEPARATOR = 61;
   
   // Use a map internally to remove duplicates. The list keeps the insertion order.
   private List<String> mList = Lists.newArrayList();
   /**
    * Holds the values; mList holds each key exactly once, in the order it was last added.
    */
   private Map<String, String> mMap = Maps.newHashMap();
   
   /**
    * Adds a new entry to the structure. Replaces existing entry if necessary. The key should not contain
    * the pair separator ('='). The value may contain the key pair separator. Any entry with an associated null value
    * is removed.<br/>
    * <pre>
    * key   = 'kdu1' value = 'b'
    * key   = ''     value = 'kdu2=b'
    * </pre>
    * 
    * @param key Key.
    * @param value Value.
    */
   public void addEntry(String key, String value) {
      // Removing first moves a replaced key to the end of the order, and makes a null value act as
      // a plain delete.
      if (containsKey(key)) {
         removeEntry(key);
      }
      
      if (value == null) {
         return;
      }
      
      mMap.put(key, value);
      mList.add(key);
   }
   
   /**
    * Removes the entry that has the given key.
    * 
    * @param key
    *            Key of entry to remove.
    */
   public void removeEntry(String key) {
      if (!containsKey(key)) {
         return;
      }
      // List.remove(Object) drops the key's single occurrence; the map check above keeps the list
      // free of duplicates.
      mList.remove(key);
      mMap.remove(key);
   }

   /**
    * Returns the key at the given index.
    * 
    * @param id
    *            Index of entry to examine.
    * @return Key of entry.
    */
   public String getKey(int id) {
      return mList.get(id);
   }
   
   /**
    * Returns the value associated with the given key.
    */
   public String getValue(String key) {
      return mMap.get(key);
   }

   /**
    * Returns <code>true</code> iff the given key exists.
    */
   public boolean containsKey(String key) {
      return mMap.containsKey(key);
   }

   /**
    * Takes in String and splits by searching for equals sign. First substring is the key, rest is the value.<br/>
    * <pre>
    * This is parsed as key = substring until separator is found.
    *              value = rest of string (after separator; '' if nothing follows).
    *              
    * stringToAdd     = 'kdu0=a=b' key = 'kdu0', value = 'a=b'
    * stringToAdd     = '=kdu0=a=b' key = '', value = 'kdu0=a=b'
    * stringToAdd     = 'kdu0a=b' key = 'kdu0a', value = 'b'
    * stringToAdd     = 'kdu0=' key = 'kdu0', value = ''
    * </pre>
    * 
    * @param stringToAdd Key=Value pair string.
    * @throws IllegalArgumentException If the string does not contain an '=' sign.
    */
   @Override
   protected final void addString(String stringToAdd) {
      // Only the first '=' splits, so a parsed key never contains '=' while a value may.
      int index = stringToAdd.indexOf(SEPARATOR);
      if (index < 0) {
         throw new IllegalArgumentException("Illegally formatted string - expected '=' (" + stringToAdd + ")");
      }
      
      String key;
      String value;
      
      if (index > 0) {
         key = stringToAdd.substring(0, index);
      }
      else {
         // Key is ""
         key = "";
      }
      
      if (index < stringToAdd.length() - 1) {
         value = stringToAdd.substring(index + 1);
      }
      else {
         // Value is ""
         value = "";
      }
      
      // Unlike ImageInfoMessage, a repeated key replaces the earlier value: the last occurrence
      // wins and takes the last position.
      addEntry(key, value);
   }

   /**
    * Returns the key/value pair at the given index, formatted as key=value.
    */
   @Override
   public final String getString(int id) {
      // ids follow mList order; an out-of-range id throws IndexOutOfBoundsException.
      String key = getKey(id);
      String value = getValue(key);
      
      return key + "=" + value;
   }
   
   @Override
   public final int getNumberOfStrings() {
      return mList.size();
   }
}
