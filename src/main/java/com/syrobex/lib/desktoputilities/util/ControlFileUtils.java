package com.syrobex.lib.desktoputilities.util;

import HttpUtilities.UriBuilder;

import StringUtilities.StringCheck;

import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.SectionData;
import com.syrobex.lib.guiutilities.color.ColorFormatException;
import com.syrobex.lib.guiutilities.color.ColorUtilities;
import com.syrobex.lib.guiutilities.color.HighlightColor;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common utilities to load control file values
 */
public class ControlFileUtils {
  /**
   * The section name is passed to this script as the control_file query parameter.
   */
  private static final String READ_CONTROL_FILE_PATH = "/cgi-bin/readControlfile.cgi";
  /**
   * A response containing any of these opening tags is treated as an HTML page and rejected
   * instead of parsed.
   */
  private static final Pattern HTML_RE = Pattern.compile("<(html|head|body|!doctype)[^>]*?>", Pattern.CASE_INSENSITIVE);
  private static final String THEME_NAME_KEY = "theme.name";
  private static final String FOREGROUND_COLOR_SUFFIX = "foregroundColor";
  private static final String BACKGROUND_COLOR_SUFFIX = "backgroundColor";

  /**
   * Retrieves a worklist section config file
   * @param server the server to use for requests
   * @param sectionName the config file to retrieve
   * @return the control file
   */
  public static ControlFile getWorklistControlFile(final URL server, final String sectionName) {
    // Returns null if the file cannot be fetched, is HTML, or fails to parse.
    return readControlFile(getSiteDefaultPreferenceUrl(server, sectionName));
  }

  /**
   * Retrieves the string value of a given key from a control file. If the key does not exist, the default value is
   * returned instead.
   *
   * @param controlFile the control file to retrieve the value from
   * @param section the section to look in
   * @param key the key to retrieve
   * @param defaultValue the value to return if the key does not exist
   *
   * @return the value of the key in the control file, or the default value
   */
  public static String getStringValueFromConfigFile(final ControlFile controlFile, final String section,
      final String key, final String defaultValue) {
    // Only a missing key (null) falls back to the default; an empty or blank value is returned as
    // is.
    final String value = controlFile.GetStringValue(section, key);
    if (value != null) {
      return value;
    }
    DebugUtilities.printWarning(key + " configuration key " + "was not found in " + section
        + " section. Using default value: " + defaultValue);
    return defaultValue;
  }

  private static URL getSiteDefaultPreferenceUrl(final URL server, final String sectionName) {
    final UriBuilder uriBuilder = new UriBuilder(server, READ_CONTROL_FILE_PATH);
    uriBuilder.addParameter("control_file", sectionName);

    return uriBuilder.getUrl();
  }

  /**
   * Every failure, Errors included, is logged and turned into a null result.
   */
  private static ControlFile readControlFile(final URL url) {
    ControlFile configFile = null;

    try {
      final URLConnection conn = url.openConnection();
      final byte[] buffer = new byte[1024];
      final InputStream is = conn.getInputStream();

      final ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(1024);
      int nRead;

      while ((nRead = is.read(buffer)) != -1) {
        byteBuffer.write(buffer, 0, nRead);
      }

      final byte[] data = byteBuffer.toByteArray();
      // Decoded with the platform default charset.
      final String txt = new String(data);

      if (HTML_RE.matcher(txt).find()) {
        // Newlines are escaped so the excerpt stays on one line; the replacement "\\\\n" yields a
        // literal backslash followed by n.
        String excerpt = txt.replaceAll("\n", "\\\\n");
        // Text longer than 50 characters is cut to 45 plus " ...", so a 60-character body becomes
        // 49 characters.
        if (excerpt.length() > 50) {
          final int EXCERPT_LEN = 45;
          excerpt = excerpt.substring(0, EXCERPT_LEN) + " ...";
        }
        throw new Exception("expected Syrobex control file, but got HTML: \"" + excerpt + "\"");
      }

      configFile = new ControlFile(new ByteArrayInputStream(data), url.toExternalForm());
      configFile.Read();
    } catch (final Throwable e) {
      configFile = null;
      DebugManager.getDefault().printException("Error loading site default control file " + url, e);
    }

    return configFile;
  }

  /**
   * Extracts priority color maps from a control file. The maps are based of the theme name and then of the priority
   * itself.
   *
   * <pre>
   *  {ThemeName:
   *    PriorityCode: HighlightColor
   *  }
   * </pre>
   *
   * @param controlFile
   *                Control file containing the map data.
   * @param sectionNamePrefix
   *                If set all sections beginning with this sectionNamePrefix will be parsed to extract the color data
   *
   * @return The extracted priority color maps or an empty map if the control file is empty or contains no priorities.
   *         The priorities will contain data only if a priority+theme section was configured. Color may be null and not
   *         part of the color map if no data was found for a given priority indicating that the priority should use the
   *         current theme's IDE color.
   */
  public static Map<String, Map<String, HighlightColor>> extractPriorityColorMaps(final ControlFile controlFile,
      final String sectionNamePrefix) {
    // Each matching section describes one theme.
    final Collection<String> sectionNames = controlFile.GetSectionsStartingWith(sectionNamePrefix);
    final Map<String, Map<String, HighlightColor>> priorityColorMaps = new HashMap<>();

    for (final String sectionName : sectionNames) {
      final String themeName;
      final Map<String, HighlightColor> priorityColorMap;
      try {
        themeName = extractThemeName(controlFile, sectionName);
        priorityColorMap = extractPriorityColorMap(controlFile, sectionName);
        if (priorityColorMap != null) {
          // If two sections name the same theme, the one iterated later replaces the earlier one.
          priorityColorMaps.put(themeName, priorityColorMap);
        }
      } catch (ConfigurationException e) {
        // A section without a theme name is logged and skipped; the remaining sections are still
        // read.
        DebugManager.getDefault().printException("Unable to parse the section " + sectionName, e);
      }
    }
    return priorityColorMaps;
  }

  static String extractThemeName(final ControlFile controlFile, final String sectionName) throws ConfigurationException {
    // Checked explicitly because GetStringValue yields null for a missing key; throwing lets the
    // caller skip the section.
    if (!controlFile.containsKey(sectionName, THEME_NAME_KEY)) {
      throw new ConfigurationException("The " + THEME_NAME_KEY + " was not found in the section " + sectionName);
    }
    return controlFile.GetStringValue(sectionName, THEME_NAME_KEY);
  }

  /**
   * Returns null only when the section has no data; otherwise returns a map, possibly empty.
   */
  static Map<String, HighlightColor> extractPriorityColorMap(final ControlFile controlFile, final String sectionName) {
    final SectionData sectionData = controlFile.getSectionData(sectionName);
    if (sectionData == null) {
      return null;
    }
    final Map<String, HighlightColor> priorityColorMap = new HashMap<>();
    // Matches whole keys such as "priority.priority3.code". Group 1, "priority.priority3", is then
    // used to find that priority's color keys.
    final Pattern priorityCodeMatch = Pattern.compile("(priority\\.priority\\d+)\\.code");

    // For each priority code entry, look up the matching color entries
    for (final Map.Entry<String, String> sectionDataEntry : sectionData.entrySet()) {
      final Matcher m = priorityCodeMatch.matcher(sectionDataEntry.getKey());
      // The code's value, not its key, becomes the map key. Blank codes are ignored, and a
      // repeated code keeps the color seen last.
      if (m.matches() && !StringCheck.isStringBlank(sectionDataEntry.getValue())) {
        final String priorityPrefix = m.group(1);
        try {
          final HighlightColor highlightColor = extractPriorityColor(priorityPrefix, sectionData);
          priorityColorMap.put(sectionDataEntry.getValue(), highlightColor);
        } catch (ColorFormatException e) {
          DebugManager.getDefault().printException("Unable to get the colors for priority [" + sectionDataEntry.getKey()
              + " = " + sectionDataEntry.getValue()
              + "]. This priority will not be added to the priority color map.", e);
        }
      }
    }
    return priorityColorMap;
  }

  static HighlightColor extractPriorityColor(final String priorityPrefix, final SectionData sectionData)
      throws ColorFormatException {
    // A blank or missing color stays null, and the resulting HighlightColor is still added to the
    // map.
    Color foregroundColor = null;
    Color backgroundColor = null;

    final String foregroundColorName = sectionData.get(priorityPrefix + "." + FOREGROUND_COLOR_SUFFIX);
    if (!StringCheck.isStringBlank(foregroundColorName)) {
      foregroundColor = ColorUtilities.parseColor(foregroundColorName);
    }
    final String backgroundColorName = sectionData.get(priorityPrefix + "." + BACKGROUND_COLOR_SUFFIX);
    if (!StringCheck.isStringBlank(backgroundColorName)) {
      backgroundColor = ColorUtilities.parseColor(backgroundColorName);
    }
    return new HighlightColor(foregroundColor, backgroundColor);
  }
}
