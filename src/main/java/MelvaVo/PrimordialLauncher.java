/*
 * Launch feature for Primordial that is offered only to users holding the PRIMORDIAL privilege and
 * all the privileges it depends on. Its per-session state is a PrimordialFeature created with a
 * back reference to this launcher. Name and preference section are both "Primordial", and the
 * preference keys come from PrimordialFeature.
 */
package MelvaVo;

import UserXml.XmlUser;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;

import java.util.List;

public class PrimordialLauncher
extends LaunchFeature {
    static final String featureName = "Primordial";
    static final String primordialName = "Primordial";
    static final String launchPath = "/Launch3rdParty/Primordial";

    public PrimordialLauncher() {
        super(PrimordialLauncher.featureName);
    }

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public String getSectionName() {
        return primordialName;
    }

    @Override
    public String[] getPreferenceKeys() {
        // Returns the shared array itself rather than a copy, so callers must not modify it.
        return PrimordialFeature.keys;
    }

    @Override
    protected boolean isAvailableFor(ViewerSession vs) {
        return this.hasRequiredPrivileges(vs.getUser());
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession vs) throws FeatureException {
        return new PrimordialFeature(vs, this);
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState lss, ViewingFrame vf) {
        return new FrameExtender(lss.getSession()) {

        };
    }

    public boolean hasRequiredPrivileges(XmlUser user) {
        List list = user.getPrivileges().getPrivilegeList();
        List privilegeDependencies = PrivilegeSet.getPrivilegeDependency(PrivilegeSet.PRIMORDIAL.getName());
        // Both checks must pass; an empty dependency list makes containsAll true, leaving
        // PRIMORDIAL as the only requirement.
        return list.contains(PrivilegeSet.PRIMORDIAL) && list.containsAll(privilegeDependencies);
    }

}
