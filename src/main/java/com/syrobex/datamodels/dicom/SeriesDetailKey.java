/*
 * Converts DICOM attribute identifiers between four forms: a text key, an int group and element
 * pair, a DDict dname, and a packed int tag with the group in the high 16 bits. The text key is
 * the group and the element as hex, joined by a comma. Every conversion goes through create,
 * getGroup or getElement, so all methods share that key layout.
 */
package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DDict;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class SeriesDetailKey {

  /**
   * Example: create(0x10, 0x1A) gives "0010,001a", with the comma at index 4 when the group fits
   * in four hex digits.
   */
  public static String create(int group, int element) {
    String groupHex = toHex(group);
    String elementHex = toHex(element);
    return groupHex + "," + elementHex;
  }

  public static int getGroup(String key) {
    // Reads the first four characters as hex, relying on the layout that create writes.
    return Integer.valueOf(key.substring(0, 4), 16);
  }

  public static int getElement(String key) {
    // Everything after the comma at index 4 is parsed as the element.
    return Integer.valueOf(key.substring(5), 16);
  }

  public static String createFromJdtDname(int jdtDname) {
    return create(DDict.getGroup(jdtDname), DDict.getElement(jdtDname));
  }

  public static ImmutableList<String> createFromJdtDnames(int... jdtDnames) {
    List<String> list = new ArrayList<>(jdtDnames.length);
    for (int jdtDname : jdtDnames) {
      list.add(createFromJdtDname(jdtDname));
    }
    return ImmutableList.copyOf(list);
  }

  public static int getJdtDname(String key) {
    return DDict.lookupDDict(getGroup(key), getElement(key));
  }

  public static ImmutableList<Integer> getJdtDnames(String... keys) {
    List<Integer> list = Lists.newArrayListWithCapacity(keys.length);
    for (String key : keys) {
      list.add(getJdtDname(key));
    }
    return ImmutableList.copyOf(list);
  }

  public static String createFromDcm4CheTag(int tag) {
    // Example: tag 0x0010001A splits into group 0x10 and element 0x1A, giving "0010,001a".
    return create(tag >> 16, tag & 0xFFFF);
  }

  public static ImmutableList<String> createFromDcm4CheTags(int... tags) {
    List<String> list = new ArrayList<>(tags.length);
    for (int tag : tags) {
      list.add(createFromDcm4CheTag(tag));
    }
    return ImmutableList.copyOf(list);
  }

  public static int getDcm4CheTag(String key) {
    // Inverse of createFromDcm4CheTag: "0010,001a" packs back to 0x0010001A.
    return getGroup(key) << 16 | getElement(key);
  }

  public static ImmutableList<Integer> getDcm4CheTags(String... keys) {
    List<Integer> list = Lists.newArrayListWithCapacity(keys.length);
    for (String key : keys) {
      list.add(getDcm4CheTag(key));
    }
    return ImmutableList.copyOf(list);
  }

  private static String toHex(int value) {
    String hex = Integer.toHexString(value);
    if (hex.length() >= 4) {
      return hex;
    } else {
      // Left-pads to four digits: "1a" takes "0000".substring(2), which is "00", giving "001a".
      // Strings of four or more digits pass through unchanged.
      return "0000".substring(hex.length()) + hex;
    }
  }

  private SeriesDetailKey() {
  }

}
