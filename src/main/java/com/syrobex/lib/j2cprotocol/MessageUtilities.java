package com.syrobex.lib.j2cprotocol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Various utility methods related to the message classes.
 */
public class MessageUtilities {
   private static final String KEY_SEPARATOR = "=";
   
   /**
    * Parses a list of key=value strings and creates a map with a key/value pairing. Strings without a separator are
    * skipped.
    * 
    * @param inputList
    *           List to parse.
    * @return parsed mapping.
    */
   public static Map<String, String> parseParameterMap(List<String> inputList) {
      // Keeps first-seen key order; a repeated key takes the later value but keeps its first
      // position.
      Map<String, String> returnMap = new LinkedHashMap<String, String>();
      for (String keyValue : inputList) {
         // The limit of 2 splits at the first '=' only and keeps an empty trailing part: "a=b=c"
         // gives "a" and "b=c", "a=" gives "a" and "".
         String[] splitString = keyValue.split(KEY_SEPARATOR, 2);
         // Only strings with no '=' at all yield a single part.
         if (splitString.length != 2) {
            continue;
         }
         returnMap.put(splitString[0], splitString[1]);
      }
      return returnMap;
   }
   
   /**
    * Creates a list of formatted strings using key=value.
    * 
    * @param inputMap
    *           Map to convert.
    * @return Formatted key value map.
    */
   public static List<String> formatParameterMap(Map<String, String> inputMap) {
      List<String> list = new ArrayList<String>(inputMap.size());
      for (Map.Entry<String, String> entry : inputMap.entrySet()) {
         // A null value becomes the text "null".
         list.add(entry.getKey() + KEY_SEPARATOR + entry.getValue());
      }
      return list;
   }
   
   /**
    * Parses an input string and returns an int.
    * 
    * @param input
    *           String to parse.
    * @return Parsed integer value.
    * @throws J2cProtocolException
    *            In case parse not possible.
    */
   public static int parseInteger(String input) throws J2cProtocolException {
      try {
         // Null, empty or out-of-int-range input all raise NumberFormatException and are rethrown
         // as a protocol error.
         return Integer.parseInt(input);
      }
      catch (NumberFormatException e) {
         throw new J2cProtocolException("Invalid Number Format for input string: " + input);
      }
   }
   
   /**
    * Parses the string to Boolean handling null values (returns the default value).
    * 
    * @param booleanString
    *           String to parse.
    * @param defaultValue
    *           If booleanString is null, this value will be returned.
    * @return the boolean in parameter.
    */
   public static boolean parseBoolean(String booleanString, boolean defaultValue) {
      // true only for "true" in any letter case; any other non-null text gives false.
      return booleanString != null ? Boolean.valueOf(booleanString) : defaultValue;
   }
   
}
