/*
 * Maps a privilege to its name when its category is MelvaVo features and to null otherwise; a
 * non-Privilege argument throws ClassCastException.
 */
package Viewer.Preferences;

import com.syrobex.datamodels.user.Privilege;

import org.apache.commons.collections.Transformer;

class FeatureNameTransformer implements Transformer
{
  public Object transform(Object object)
  {
    Privilege privilege = (Privilege)object;
    if (privilege.getCategory().isMelvaVoFeatures())
    {
      return privilege.getName();
    }
    else
    {
      return null;
    }
  }
}
