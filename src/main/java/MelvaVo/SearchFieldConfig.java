/*
 * Holds one search configuration: a name, a PatientSearchConfig read from a ControlFile, display
 * settings, an optional list of field values, two field names built from numeric indexes and an
 * enabled flag. Subclasses decide which SearchClient and SeriesLocationLoader to create.
 * initFileConfig must run before getFileConfig returns anything but null.
 */
package MelvaVo;

import com.google.common.collect.Lists;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;

import java.util.List;

public abstract class SearchFieldConfig
{
   private static final String FIELD_PREFIX = "SearchField";

   protected String name;
   private PatientSearchConfig fileConfig;
   private DisplaySettings settings;
   private List<String> fieldValues;
   private String firstField, secondField;
   private boolean enabled;

   public abstract SearchClient createSearchClient();

   public abstract SeriesLocationLoader createSearchResults();

   protected SearchFieldConfig(String name)
   {
      this.name = name;
   }

   protected SearchFieldConfig() {}

   public void initFileConfig(ControlFile controlFile)
   {
      fileConfig = new PatientSearchConfig(controlFile);
   }

   public String getName()
   {
      return name;
   }

   public PatientSearchConfig getFileConfig()
   {
      return fileConfig;
   }

   public DisplaySettings getSettings()
   {
      return settings;
   }

   public boolean hasFieldValues()
   {
      // False both when no values were ever set and when the set list was empty.
      return fieldValues != null && fieldValues.size() > 0;
   }

   /**
    * Returns the internal list itself, so a caller's changes show up here; null until
    * setFieldValues is called.
    */
   public List<String> getFieldValues()
   {
      return fieldValues;
   }

   public void setFieldValues(List<String> fieldValues)
   {
      // The values are copied into a fresh list, and null yields an empty list rather than null.
      this.fieldValues = Lists.newArrayList();

      if (fieldValues != null)
         this.fieldValues.addAll(fieldValues);
   }

   public String getFirstField()
   {
      return firstField;
   }

   public void setFirstField(String field)
   {
      firstField = field;
   }

   public void setFirstFieldIndex(int fieldNumber)
   {
      firstField = searchFieldName(fieldNumber);
   }

   public String getSecondField()
   {
      return secondField;
   }

   /**
    * Unlike the first field, the second can only be set through an index.
    */
   public void setSecondFieldIndex(int fieldNumber)
   {
      secondField = searchFieldName(fieldNumber);
   }

   public boolean isEnabled()
   {
      return enabled;
   }

   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

   public void setSettings(DisplaySettings settings)
   {
      this.settings = settings;
   }

   /**
    * Turns a zero-based index into a one-based field name: 0 gives "SearchField1" and 2 gives
    * "SearchField3".
    */
   private static String searchFieldName(int index)
   {
      return FIELD_PREFIX + String.valueOf(index + 1);
   }
}
