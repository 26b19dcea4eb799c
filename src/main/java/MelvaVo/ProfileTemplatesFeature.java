/*
 * Plugs the template manager into a main frame. createFrameExtender builds the action once per
 * frame and returns an extender that adds it as an item to one menu type. Frames that are not an
 * AbstractMainframe get no extender.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.TemplateManagerHandler;

import javax.swing.Action;

/**
 * Offers the profile template manager to users allowed to manage profile templates: its item sits
 * in the Utilities menu, after Manage Profiles.
 */
public class ProfileTemplatesFeature extends Feature {

    /**
     * Looked up once when the class is initialised and shared by every frame.
     */
    private static final String manageTemplatesLabel = Messages.getMessage("ViewingMenuBar.ManageTemplates.MenuItem.Label");

    @Override
    public String getName() {
        return "Profile Templates";
    }

    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
        // Two types differ only by case: AbstractMainFrame is the parameter type, while
        // AbstractMainframe provides createAction and getSession.
        if (!(mainFrame instanceof AbstractMainframe)) {
            return null;
        }
        final AbstractMainframe frame = (AbstractMainframe) mainFrame;
        // The action is created once here and shared by every menu this extender fills.
        final Action action = frame.createAction(BuildFlags.CMD_MANAGE_TEMPLATES, new TemplateManagerHandler(frame));
        action.putValue(Action.NAME, manageTemplatesLabel);
        return new FrameExtender(frame.getSession()) {
            @Override
            public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
                // Any other menu type gets nothing, and false is returned for it.
                if (menuType != FeatureMenuType.MENU_TYPE_28) {
                    return false;
                }
                menu.add(createMenuItem(action));
                return true;
            }
        };
    }
}
