/*
 * Base for frame extenders that build four actions from text, tooltips, icons and one shared
 * handler supplied by subclasses, then place them into menus and a toolbar. initActions must run
 * before enableComponents, extendMenu or extendToolBar, because those dereference the action
 * fields, which stay null until then. The first and second actions are separate objects made from
 * the same default text and icon. Menu type 1 gets the second one and the toolbar gets the first,
 * so enableComponents has to switch both.
 */
package Viewer.Feature;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.Icons;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

public abstract class AbstractActionFrameExtender extends FrameExtender {

    protected Action firstAction;
    public Action secondAction;
    public Action thirdAction;
    public Action fourthAction;

    public AbstractActionFrameExtender(ViewerSession session) {
        super(session);
    }

    protected void initActions() {
        // All four actions get the handler returned by getActionHandler. The tooltip getter fills
        // both description arguments, and the trailing 0, null, false arguments are the same in
        // every call.
        secondAction = createAction();
        firstAction = createAction();
        thirdAction = ActionBuilder.createMenuItemAndToolBarAction(
                getPrimaryText(), getPrimaryTooltip(), getPrimaryTooltip(), getPrimaryIcon(), 0, null, false, getActionHandler());
        fourthAction = ActionBuilder.createMenuItemAndToolBarAction(
                getSecondaryText(), getSecondaryTooltip(), getSecondaryTooltip(), getSecondaryIcon(), 0, null, false, getActionHandler());
    }

    /**
     * Called twice in initActions so the menu and the toolbar each receive their own default
     * action. Unlike the primary and secondary icons, which subclasses return ready-made, this
     * icon is looked up by name.
     */
    private Action createAction() {
        return ActionBuilder.createMenuItemAndToolBarAction(
                getDefaultText(), getDefaultTooltip(),
                getDefaultTooltip(), Icons.getIcon(getDefaultIconName()), 0, null, false, getActionHandler());
    }

    protected abstract ActionHandler getActionHandler();

    protected abstract String getSecondaryText();

    protected abstract String getSecondaryTooltip();
    protected abstract ImageIcon getSecondaryIcon();

    protected abstract String getPrimaryText();

    protected abstract String getPrimaryTooltip();
    protected abstract ImageIcon getPrimaryIcon();

    protected abstract String getDefaultText();

    protected abstract String getDefaultTooltip();

    protected abstract String getDefaultIconName();

    @Override
    public void enableComponents(boolean enabled) {
        firstAction.setEnabled(enabled);
        secondAction.setEnabled(enabled);
        thirdAction.setEnabled(enabled);
        fourthAction.setEnabled(enabled);
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface parentMenu) {
        // Returns true only when items were added, so the caller can tell whether this extender
        // contributed; any other menu type leaves parentMenu untouched.
        if (menuType == FeatureMenuType.MENU_TYPE_1) {
            parentMenu.add(createMenuItem(secondAction));
            return true;
        }
        if (menuType == FeatureMenuType.MENU_TYPE_4) {
            parentMenu.add(createMenuItem(thirdAction));
            parentMenu.add(createMenuItem(fourthAction));
            return true;
        }
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolbar) {
        // Only the PACS category is extended. The separators set the default action apart from the
        // primary/secondary pair and from whatever the toolbar holds next.
        if (category == ToolBarCategory.PACS) {
            toolbar.add(createButton(firstAction));
            toolbar.addSeparator();
            toolbar.add(createButton(thirdAction));
            toolbar.add(createButton(fourthAction));
            toolbar.addSeparator();
            return true;
        }
        return false;
    }
}
