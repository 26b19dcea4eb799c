/*
 * Places the ClickView action in the frame's RIS menu and RIS toolbar and supplies the ClickView
 * preference pane. One Action is created from the external viewer's action key and shared by the
 * menu item and the toolbar button, so enabling it affects both. The pane edits the current user's
 * preference node in the normal dialog. In the template editor it edits the given root node, but
 * only for the local category.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferenceKeys;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.util.Objects;

import javax.swing.Action;
import javax.swing.JToolBar;

public class ClickViewFrameExtender extends FrameExtender
{
    private final Action action;
    private final ClickViewExternalViewer externalViewer;

    public ClickViewFrameExtender(final ViewingFrame p_frame, final ClickViewExternalViewer p_externalViewer)
    {
        super(p_frame.getSession());
        // Created once here, so every menu item and button built later wraps this same Action
        // instance.
        action = p_frame.createAction(p_externalViewer.getActionKey(), p_externalViewer);
        externalViewer = Objects.requireNonNull(p_externalViewer);
    }

    @Override
    public boolean extendMenu(final MenuType p_type, final MinimalMenuInterface p_mmi)
    {
        // Every menu type other than RIS gets false and no item.
        if (p_type != FeatureMenuType.RIS_MENU)
        {
            return false;
        }

        p_mmi.add(createMenuItem(action));
        return true;
    }

    @Override
    public boolean extendToolBar(final ToolBarCategory p_category, final JToolBar p_toolbar)
    {
        // Every toolbar category other than RIS gets false and no button.
        if (p_category != ToolBarCategory.RIS)
        {
            return false;
        }
        p_toolbar.add(createButton(action));
        return true;
    }

    @Override
    public void enableComponents(final boolean p_enable)
    {
        // Because the menu item and toolbar button share this Action, both change together.
        action.setEnabled(p_enable);
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes()
    {
        // The normal preference dialog edits the current user's node.
        PreferenceNodeInterface preferenceNode =
            externalViewer.getFeatureState().getSession().getPreferenceManager().getUserPreferenceNode();

        return createPreferencePanes(preferenceNode);
    }

    @Override
    public ImmutableList<PreferencePane> getTemplateEditorPreferencePanes(final Category p_category,
                                                                          final PreferenceNodeInterface p_rootPreferenceNode)
    {
        // Only the local category gets the pane, built on the editor's root node; other categories
        // defer to the base class.
        if (p_category == PreferenceKeys.localCategory)
        {
            return createPreferencePanes(p_rootPreferenceNode);
        }
        return super.getTemplateEditorPreferencePanes(p_category, p_rootPreferenceNode);
    }

    private ImmutableList<PreferencePane> createPreferencePanes(PreferenceNodeInterface p_preferenceNode)
    {
        // A new pane is built on each call, so each dialog gets fresh components.
        return ImmutableList.of(new ClickViewPreferencePane(p_preferenceNode, externalViewer));
    }
}
