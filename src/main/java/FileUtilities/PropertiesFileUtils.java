/*
 * Finds one key in a properties file by scanning its lines itself, rather than through
 * java.util.Properties. Each non-comment line is split at the first separator that
 * indexOfSeparator finds, and the raw, trimmed text after it is returned.
 */
package FileUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class PropertiesFileUtils
{
   private PropertiesFileUtils()
   {
   }

   /**
    * The value of the key in the properties file, read as written, without the escapes of the
    * properties format (so the backslashes of Windows paths stay); null if the file cannot be read
    * or lacks the key. Lines are "key=value" or "key:value"; comments start with # or !.
    */
   public static String parsePropertyWithoutEscaping(File file, String key)
   {
      // ISO-8859-1 is the encoding Properties.load uses for byte streams, and it maps every byte
      // to a character, so no input can fail to decode.
      try (BufferedReader reader = new BufferedReader(
            new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1)))
      {
         String line;
         while ((line = reader.readLine()) != null)
         {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("!"))
            {
               continue;
            }
            int separator = indexOfSeparator(trimmed);
            String name = (separator < 0) ? trimmed : trimmed.substring(0, separator).trim();
            if (name.equals(key))
            {
               // A line without a separator is a key with an empty value: "flag" gives "". The
               // first matching line wins, whereas Properties keeps the last.
               return (separator < 0) ? "" : trimmed.substring(separator + 1).trim();
            }
         }
      }
      catch (IOException e)
      {
         // An unreadable file and an absent key both give null, so callers cannot tell them apart.
         return null;
      }
      return null;
   }

   private static int indexOfSeparator(String line)
   {
      for (int i = 0; i < line.length(); i++)
      {
         char c = line.charAt(i);
         if (c == '=' || c == ':')
         {
            return i;
         }
      }
      return -1;
   }
}
