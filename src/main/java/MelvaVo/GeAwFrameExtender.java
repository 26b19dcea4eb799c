/*
 * Plugs a GE AW menu manager into one viewing frame. The extender builds the manager once and
 * hands its menu to the Tools menu, its toolbar button and drop-down button group to the PACS
 * toolbar category, and a GE AW preference pane built from the shared config. Each extend method
 * returns false when it adds nothing, either because the category does not match or because the
 * manager supplied no component.
 */
package MelvaVo;

import Viewer.Feature.ToolBarCategory;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JToolBar;

/** 
 * Adds menu and toolbar items for a GE AW software viewer.
 */
public class GeAwFrameExtender
    extends FrameExtender
{
    private final GeawConfig config;
    private final GeAwMenuManager menuManager;
    private final ViewingFrame frame;

    /**
     * Creates a frame extender that hosts tools that launch AW applications.
     * @param geawId  the feature path
     * @param frame  the frame this tool is launched
     * @param config  the feature configuration
     */
    public GeAwFrameExtender(String geawId, ViewingFrame frame, GeawConfig config)
    {
        // The base extender is tied to the session that owns this frame.
        super(frame.getSession());
        this.frame = frame;
        this.config = config;
        // Each extender builds its own manager, so every frame gets its own menus and listeners.
        this.menuManager = new GeAwMenuManager(config, this.frame);
    }

    /** {@inheritDoc} */
    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu)
    {
        if (menuType == FeatureMenuType.TOOLS)
        {
            JMenu geawMenu = menuManager.getMenu();
            // Returns false rather than adding anything when the manager has no menu.
            if (geawMenu == null)
            {
                return false;
            }

            menu.add(geawMenu);

            return true;
        }
        else
        {
            return false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar)
    {
        if (category == ToolBarCategory.PACS)
        {
            // Both buttons are newly built on each call but take their actions and popup menu from
            // the same manager, so their enabled state follows the manager.
            AbstractButton button = menuManager.createToolBarButton();
            ToolBarActionDropDownButton buttonGroup = menuManager.createToolBarButtonGroup();

            // Neither button is added unless both exist, so the toolbar never gets only one of the
            // pair.
            if (button == null || buttonGroup == null)
            {
                return false;
            }
            
            toolBar.add(button);
            toolBar.add(buttonGroup);

            return true;
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public ImmutableList<PreferencePane> getPreferencePanes()
    {
        // The cast makes the list element type PreferencePane instead of the concrete pane class.
        return ImmutableList.of((PreferencePane)new GeawPreferencePane(config));
    }
}
