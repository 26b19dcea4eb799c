/*
 * Attaches a CcmcDocViewerFeature to a viewing frame. It supplies a server URL preference pane
 * over the session's CcmcDocViewerSettings, adds the feature's menu only to the launch menu, and
 * adds the feature's drop-down button to a tool bar only when the base class's tool bar extension
 * succeeded.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.ServerUrlPreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.JToolBar;

final class CcmcDocViewerFrameExtender extends LaunchFrameExtender {

    private final CcmcDocViewerFeature feature;

    CcmcDocViewerFrameExtender(ViewingFrame frame, CcmcDocViewerFeature feature) {
        super(frame, feature);
        this.feature = feature;
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        ViewerSession session = getSession();
        return ImmutableList.of((PreferencePane)new ServerUrlPreferencePane(session, session
            .getFeatureState(CcmcDocViewerSettings.class), feature));
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menuOwner) {
        if (menuType != FeatureMenuType.LAUNCH_MENU) {
            return false;
        }
        return feature.addToMenu(menuOwner);
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        // A false result from the base class stops here, so no drop-down button is added for that
        // category.
        if (!super.extendToolBar(category, toolBar)) {
            return false;
        }
        ToolBarActionDropDownButton button = feature.createToolBarButton();
        if (button == null) {
            return false;
        }
        toolBar.add(button);
        return true;
    }

}
