/*
 * Static helpers that turn series-header text values into numbers, arrays and vectors. The strict
 * ones (getInt, getDouble, getDoubleArray, getIntVector and the two convertStringTo wrappers that
 * call getDouble) raise SeriesHeaderMissingValueException for null or unparsable text, wrapping
 * the NumberFormatException, while convertStringToInteger, getVector and the array converters
 * return null instead.
 */
package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class XmlSeriesHeaderUtils {
  /**
   * An empty list counts as missing; the first bad element aborts, so a list of 1.5 and x throws
   * at index 1.
   */
  public static double[] getDoubleArray(List<String> doubleList) throws SeriesHeaderMissingValueException {
    if (doubleList == null || doubleList.isEmpty()) {
      throw new SeriesHeaderMissingValueException("Cannot parse null or empty list<string>");
    }
    int size = doubleList.size();
    double[] array = new double[size];

    // Parse the array
    for (int i = 0; i < array.length; i++) {
      try {
        array[i] = Double.parseDouble(doubleList.get(i));
      } catch (NumberFormatException e) {
        throw new SeriesHeaderMissingValueException(e.toString());
      }
    }
    return array;
  }

  /**
   * A null collection returns null rather than throwing, but any single unparsable item throws.
   */
  public static Vector<Integer> getIntVector(Collection<String> list)
      throws SeriesHeaderMissingValueException {
    if (list == null) {
      return null;
    }

    Vector<Integer> intList = new Vector<Integer>();
    for (String item : list) {
      intList.add(new Integer(getInt(item)));
    }

    return intList;
  }

  /**
   * Integer.parseInt accepts no surrounding spaces, so " 1" is treated as a missing value.
   */
  public static int getInt(String data) throws SeriesHeaderMissingValueException {
    int value;

    if (data == null) {
      throw new SeriesHeaderMissingValueException("Cannot parse a null string");
    }

    try {
      value = Integer.parseInt(data);
    } catch (NumberFormatException e) {
      throw new SeriesHeaderMissingValueException(e.toString());
    }

    return value;
  }

  public static double getDouble(String data) throws SeriesHeaderMissingValueException {
    if (data == null) {
      throw new SeriesHeaderMissingValueException("Cannot parse a null string");
    }

    double value;

    try {
      value = Double.parseDouble(data);
    } catch (NumberFormatException e) {
      throw new SeriesHeaderMissingValueException(e.toString());
    }

    return value;
  }

  public static Float[] convertDoublesToFloats(double[] data) {
    // An empty array gives null, not an empty result.
    if (data == null || data.length == 0) {
      return null;
    }

    Float[] result = new Float[data.length];
    for (int i = 0; i < data.length; i++) {
      result[i] = new Float(data[i]);
    }

    return result;
  }

  public static Double convertStringToDouble(String data) throws SeriesHeaderMissingValueException {
    return new Double(getDouble(data));
  }

  public static Float convertStringToFloat(String data) throws SeriesHeaderMissingValueException {
    // Parsed as a double and then narrowed to float, so precision beyond float is lost.
    return new Float(getDouble(data));
  }

  public static Integer[] integerVectorToArray(Vector<Integer> data, int elements) {
    // Returns null unless the size matches exactly; a two-element vector asked for 3 elements
    // gives null.
    if (data == null || data.size() != elements) {
      return null;
    }

    Integer[] results = new Integer[elements];
    for (int i = 0; i < elements; i++) {
      results[i] = data.get(i);
    }

    return results;
  }

  public static Object[] doubleVectorToArray(Vector<Double> data, int elements) {
    return SeriesHeader.doubleVectorToArray(data, elements);
  }

  public static Integer convertStringToInteger(String data) {
    Integer value = null;

    try {
      // A null argument also throws NumberFormatException here, so it too returns null.
      value = new Integer(data);
    } catch (NumberFormatException e) {
      return null;
    }

    return value;
  }

  public static Vector<Double> getVector(String[] raw) {
    // Expects at least three entries and reads only the first three; a null array or a null among
    // them gives null.
    if (raw != null && raw[0] != null && raw[1] != null && raw[2] != null) {
      try {
        Vector<Double> result = new Vector<Double>();
        result.add(new Double(raw[0]));
        result.add(new Double(raw[1]));
        result.add(new Double(raw[2]));
        return result;
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }
}
