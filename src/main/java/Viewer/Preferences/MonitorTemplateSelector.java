/*
 * Picks the first roaming template whose "monitors" attribute equals the number of screens in the
 * current composite screen configuration. It returns null if none matches.
 */
package Viewer.Preferences;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Iterator;

public class MonitorTemplateSelector implements RoamingTemplateMatcher {

    @Override
    public RoamingTemplateIdentifier selectTemplate(RoamingTemplateAttributes templatesToGuessFrom) {

        // The screen count is read once, before the loop, so every template is compared with the
        // same value.
        int monitorCount = getMonitorCount();
        // Templates are checked in the order the attributes give them. The first match wins, even
        // if later templates would also match.
        for (Iterator iTemplates = templatesToGuessFrom.getTemplateIdentifiers().iterator(); iTemplates.hasNext();) {

            RoamingTemplateIdentifier rti = (RoamingTemplateIdentifier)iTemplates.next();
            String monitorID = templatesToGuessFrom.getAttribute(rti, "monitors");
            // A template with no "monitors" attribute is skipped, not treated as zero.
            if (monitorID == null) {
                continue;
            }
            int templateMonitorCount;
            try {
                // A non-numeric value such as "two" logs a warning and is skipped. With two
                // screens, a template whose value is "2" is returned.
                templateMonitorCount = Integer.parseInt(monitorID);
            } catch (NumberFormatException e) {
                Log.warning("Attribute monitors for RoamingTemplateIdentifier \"" + rti
                        + "\" is NaN: \"" + monitorID + "\".");
                continue;
            }
            if (templateMonitorCount == monitorCount) {
                return rti;
            }
        }
        return null;
    }

    private static int getMonitorCount() {

        return GuiUtilities.getScreenConfiguration().getCompositeScreen().getScreenCount();
    }
}
