/*
 * Orders roaming template identifiers by template name, ignoring case, so "abc" sorts before
 * "Abd". Names differing only in case compare as equal, and any other argument type throws
 * ClassCastException.
 */
package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Comparator;

final class TemplateNameComparator
  implements Comparator
{

  public int compare(Object o1, Object o2)
  {
    return String.CASE_INSENSITIVE_ORDER.compare(((RoamingTemplateIdentifier) o1).getTemplateName(),
                                                 ((RoamingTemplateIdentifier) o2).getTemplateName());
  }
}
