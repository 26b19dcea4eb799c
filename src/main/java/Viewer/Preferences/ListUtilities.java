/*
 * Sorts roaming template identifiers by name, ignoring case; sortedTemplates copies the set into a
 * new list, so the caller's set is left unchanged.
 */
package Viewer.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class ListUtilities
{

  public static final Comparator TEMPLATE_NAME_ORDER = new TemplateNameComparator();

  public static List sortedTemplates(Set templates)
  {
    List result = new ArrayList(templates);
    Collections.sort(result, TEMPLATE_NAME_ORDER);
    return result;
  }

}
