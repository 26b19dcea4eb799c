/*
 * Registers MedView as an application-path launch feature. Each viewing frame gets a
 * MedViewLauncher, and each session gets a MaxVisitsSetting bound to the feature's preference
 * node. It also copies site-wide MedView values from a flat map into that node.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ApplicationPathLaunchFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.Map;

public class MedViewProvider extends ApplicationPathLaunchFeature {

	private static final String MEDVIEW_KEY = "MedView";
	
	public MedViewProvider() {
		super(MEDVIEW_KEY);
	}
	
	@Override
	public String getName() {
		return MEDVIEW_KEY;
	}

	@Override
	protected Launch3rdPartyHandler createHandler(ApplicationPathPreference feature, ViewingFrame frame) {
		return new MedViewLauncher(feature, frame);
	}

	@Override
    public FeatureSessionState createFeatureSessionState(final ViewerSession session) {
        final PreferenceNodeManager nodeManager = session.getWindowManager().getPreferenceNode(getFeaturePath());
        return new MaxVisitsSetting(getFeaturePath(), session, nodeManager, getName());
    }

    @Override
    public void updateSitePreferences(final PreferencesWrapper node, final Map map) {
        final PreferencesWrapper featureNode = node.child(getFeaturePath());
        // Map keys are the feature name, a dash and the setting name, so a feature named X reads
        // X-ApplicationPath and X-MaxVisits.
        putIfPresent(featureNode, "ApplicationPath", map.get(getFeatureName() + "-" + "ApplicationPath"));
        Object MaxVisitsValue = map.get(getFeatureName() + "-" + "MaxVisits");
        // A missing MaxVisits entry becomes an empty string rather than null, unlike
        // ApplicationPath, which is passed on exactly as found.
        if (null == MaxVisitsValue) {
        	MaxVisitsValue = "";
        }
        putIfPresent(featureNode, "MaxVisits", MaxVisitsValue);
    }
}
