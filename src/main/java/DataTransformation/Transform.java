package DataTransformation;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang3.StringEscapeUtils;

/** This class is used to transform data.
 * Currently handled conversions:
 * <ul>
 * <li> Collection -> array of int, double or String
 * <li> Hashtable keys -> Array of String
 * </ul>
 */
public class Transform {

  /** Finds all the Integers in a Collection, and returns them in an array. */
  public static int[] getArrayFromIntegerCollection( Collection c ) {
    // The array is sized from c.size() before iterating. Every element must be an Integer, or the
    // cast throws ClassCastException. A null element throws NullPointerException. An empty
    // collection gives an empty array.
    int[] ret = new int[c.size()];
    int    n = 0;
    for (Iterator itr = c.iterator(); itr.hasNext(); ) {
      Integer i = (Integer)itr.next();
      ret[n++] = i.intValue();
    }
    return ret;
  }

  /** Finds all the Doubles in a collection, and returns them in an array. */
  public static double[] getArrayFromDoubleCollection( Collection c ) {
    double[] ret = new double[c.size()];
    int     n = 0;
    for (Iterator itr = c.iterator(); itr.hasNext(); ) {
      // Any Number is accepted, not only Double. For example, an Integer 3 is stored as 3.0.
      Number num = (Number)itr.next();
      double dbl = num.doubleValue();
      ret[n++] = dbl;
    }
    return ret;
  }

  /** Finds all the Strings in a collection, and returns them in an array. */
  public static String[] getArrayFromStringCollection( Collection c ) {
    String[] ret = new String[c.size()];
    int     n = 0;
    for (Iterator itr = c.iterator(); itr.hasNext(); ) {
      // A null element passes the cast and is stored as null. Any non-String element throws
      // ClassCastException.
      String str = (String)itr.next();
      ret[n++] = str;
    }
    return ret;
  }

  /** Gets the keys from a hashtable and returns them in an array. 
   * This method assumes the keys are Strings, and turns them into Strings. */
  public static String[] getArrayFromHashKeys( Hashtable ht ) {
    // Array order follows the Hashtable's key iteration order, which is not insertion order.
    return getArrayFromStringCollection( ht.keySet() );
  }

  /** Copy each element of a Vector into an array of same length. */
  public static String[] getArrayFromVector(Vector v) {
    return getArrayFromStringCollection(v);
  }


  /**
   * Generates a set of javascript parameters into a big string.
   * Will add a '\n' after each parameter is printed.
   * <p>
   * <code><br>
   * Note, that all values are passed through the escape javascript
   * method, thus the values should be unescaped if they are to be used by the application code.
   * </code>
   * <p>
   * <code><br>
   * -- Pass in a hashtable containing variable names as the keys, and data values
   * as the values. Keys (variable names) should be able to stand alone in
   * javascript. I.e. any invalid characters must be replaced, for example
   * "My application" is invalid javascript for a variable name, so
   * the key may be re-written as __MY_APPLICATION__. <br>
   * Keys' should not be quoted.</code>
   * @param data parameter contains name,value pairs of data to be written as variable
   *             assignments.
   * @return A large string.
   */
  public static String getJavascriptParameterList( Map data ) {
    // 20 characters per entry is only an initial capacity guess; the buffer grows as needed.
    StringBuffer sb = new StringBuffer(data.size()*20);
    Iterator it = data.keySet().iterator();
    while ( it.hasNext() ) {
      // Keys and values must both be Strings. Keys are written exactly as given, with no escaping
      // or quoting.
      String key = (String) it.next();
      sb.append(key);
      sb.append(" = \"");
      // Escaping stops a value from closing the double-quoted literal early. For example, O'Reilly
      // becomes O\'Reilly and You are "ugly" becomes You are \"ugly\".
      sb.append(StringEscapeUtils.escapeEcmaScript((String) data.get(key)));
      sb.append("\";");
      sb.append("\n");
    }

    return sb.toString();
  }


  private static void testGetJavascriptParameterList() {
    // Hashtable iteration order is unspecified, so the printed assignment lines may appear in any
    // order.
    Hashtable params = new Hashtable();
    params.put("__USERNAME__", "tester");
    params.put("__COLOR__", "green");
    params.put("__CAR__", "Honda");
    params.put("__LAST_NAME__", "O'Reilly");
    params.put("__QUOTE__", "You are \"ugly\"");

    String msg = getJavascriptParameterList( params );
    
    System.out.println("----> "  + msg);
  }


  /** The entry point for the class, used for testing only. */
  public static void main(String[] args) {
    testGetJavascriptParameterList();
  }

}
