package Viewer.Preferences;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;

import org.apache.commons.collections.Transformer;

/**
 * Maps a stored name back to its privilege. Unknown names and non-MelvaVo privileges give
 * null and are dropped.
 */
class FeaturePrivilegeTransformer implements Transformer
{
  public Object transform(Object object)
  {
    String featureName = (String)object;
    Privilege privilege = PrivilegeSet.getInstance().getPrivilege(featureName);
    if (privilege == null)
    {
      return null;
    }
    else if (privilege.getCategory().isMelvaVoFeatures())
    {
      return privilege;
    }
    else
    {
      return null;
    }
  }
}
