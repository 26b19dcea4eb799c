/*
 * Adds the integration's tools to a viewing frame as a menu, two toolbar buttons and a toolbar
 * drop-down with a popup menu. The constructor first builds one shared Action per tool, then the
 * menu items, drop-down and popup, then the two toolbar actions. Those toolbar actions follow
 * whichever tools the preferences name as preferred tools 1 and 2. A ToolsChangedListener
 * registered on the session for settings events re-points the toolbar actions when those
 * preferences change, and it is removed when the frame closes.
 */
package com.syrobex.viewer.integration.promedicus;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ActionEntry;
import MelvaVo.ToolBarActionDropDownButton;
import MelvaVo.Icons;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class PromedicusFrameExtender extends FrameExtender {

	final ViewingFrame frame;
    final PromedicusIntegration integration;
	final EventListener sessionListener;
	
	// actions used by the menu
	final ImmutableList<Action> actions;
	// tool bar actions	
	Action tool1Action;
	Action tool2Action;
	private Action dropDownAction;
	// menus
	private JPopupMenu popupMenu;
	private JMenu menu;
	private List menuItems;

	public PromedicusFrameExtender(final ViewingFrame frame, PromedicusIntegration integration)
	{
		super ( frame.getSession() );
		this.frame = frame;
        this.integration = integration;
        // Must run before initComponents and initToolActions, which build the menu items and popup
        // from this list and look tools up in it.
        this.actions = createActions();
		initComponents();
		this.sessionListener = new ToolsChangedListener(this);
		frame.getSession().addEventListener(PromedicusSettingsEvent.class, sessionListener);
		frame.addFrameClosedListener(new FrameClosedListener() {
			public void frameClosed(ViewingFrame frame) {
				frame.getSession().removeEventListener(PromedicusSettingsEvent.class, sessionListener);				
			}
		});
		// Each frame extender attempts a launch, which returns early when the integration is
		// unavailable or the application is already running.
		integration.launch();
    }
	
    /*
	 * Called when a menu is created so that the menus can be extended
	 * by the features
	 */
    @Override
	public boolean extendMenu(MenuType type, MinimalMenuInterface mmi) {
		// Only this one menu type receives the submenu; false tells the caller the menu was left
		// alone.
		if (type == FeatureMenuType.MENU_TYPE_31) {
			addMenu(mmi, menu, menuItems);
			return true;
		}
		return false;
	}

	private String getMenuTitle()
	{
		return "Pro Medicus Actions";
	}
	
	private Action createToolAction(ActionEntry entry)
	{
		// Each press goes to the context server. The action is kept apart from the shared menu
		// actions so refreshToolActions can later re-point it to another tool without touching the
		// menu.
		Action action = new AbstractAction() 
		{
			public void actionPerformed(ActionEvent event) {
				integration.getContextServer().handle(event);
			}		
		};
		updateToolBarAction( action, findAction(entry), frame.getToolbar() );
		
		return action;
	}
	
	
	private void initComponents() {
		// initialise menu
		this.menu = new JMenu ("Pro Medicus");
		this.menu.setIcon( Icons.getIcon( "promed-20.png" ) );
		// Menu items, popup and toolbar all reuse the same shared Action objects, so enabling or
		// updating one of them shows everywhere it is used.
		this.menuItems = createMenuItems( actions );
		// initialise toolbar drop down
		this.dropDownAction = ActionBuilder.createToolBarDropDownAction( getMenuTitle(), 
										Icons.getIcon("promed-dropdown-32.png") );		
		// The popup reads owner.actions in its constructor, which is why actions is assigned
		// first.
		this.popupMenu = new PromedicusPopupMenu( this, getMenuTitle() );		
		
		initToolActions();
	}	

	private ImmutableList<Action> createActions() {

		final ImmutableList.Builder<Action> builder = ImmutableList.<Action>builder();
		for ( PromedicusTool tool : integration.getTools() )
			builder.add( createAction( tool ) );
		return builder.build();
	}


	private List<JMenuItem> createMenuItems( List<Action> actions) {
		final List<JMenuItem> items = new ArrayList<JMenuItem>();
		for ( Action action : actions )
			items.add( createMenuItem( action ) );
		
		return items;
	}

	private ToolBarActionDropDownButton createDropDownButton()
	{
		return new ToolBarActionDropDownButton(dropDownAction, popupMenu, frame.getPreferences() );
	}


	private void addMenu( MinimalMenuInterface parent, JMenu menu, List menuItems2)
	{
		for ( JMenuItem item : (List<JMenuItem>)menuItems2 )
			menu.add( item );
			
		parent.add( menu );
	}
	
	private Action createAction( final ActionEntry entry )
	{
		// The frame creates the action for this tool's ID and binds it to the context server.
		final Action action = frame.createAction(entry.getActionId(), integration.getContextServer() );
		action.addPropertyChangeListener( 
				new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent evt) {
						// Command keys, not object identity, are compared, so each toolbar slot
						// follows whichever tool it currently mirrors; if both preferred tools are
						// the same tool, both slots are updated.
						if ( action.getValue(Action.ACTION_COMMAND_KEY).equals(tool1Action.getValue(Action.ACTION_COMMAND_KEY)) ) 
							updateToolBarAction( tool1Action, action, frame.getToolbar() );
						if ( action.getValue(Action.ACTION_COMMAND_KEY).equals(tool2Action.getValue(Action.ACTION_COMMAND_KEY) ) )
							updateToolBarAction( tool2Action, action, frame.getToolbar() );
					}

				}
		);
		
		return action;		
	}

	private void initToolActions()
	{
		final PromedicusTool tool1 = integration.getPreferredTool1();
		final PromedicusTool tool2 = integration.getPreferredTool2();
		// createToolAction takes an ActionEntry, so each PromedicusTool is passed through as one.
		tool1Action = createToolAction( tool1 );
		tool2Action = createToolAction( tool2 );
	}
	
	final void refreshToolActions()
	{
		final PromedicusTool tool1 = integration.getPreferredTool1();
		final PromedicusTool tool2 = integration.getPreferredTool2();
		// The existing tool1Action and tool2Action objects are updated in place, so buttons
		// already placed on the toolbar keep working after a preference change.
		updateToolBarAction( tool1Action, findAction( tool1 ), frame.getToolbar() );
		updateToolBarAction( tool2Action, findAction( tool2 ), frame.getToolbar() );
	}

	
	private Action findAction(final ActionEntry tool) {
		// A linear search by command key; null when no shared action matches the tool's ID.
		for ( Action action : actions )
			if ( tool.getActionId().equals( action.getValue(Action.ACTION_COMMAND_KEY) ) )
				return action;
		return null;
	}

	private void setActionsEnabled( boolean enabled ) {
		tool1Action.setEnabled( enabled );
		tool2Action.setEnabled( enabled );
		dropDownAction.setEnabled( enabled );
	}	

	private void setMenuEnabled( JMenu theMenu, List items, boolean enabled ) {
		theMenu.setEnabled( enabled );
		for ( JMenuItem item : (List<JMenuItem>)items )
			item.setEnabled( enabled );
	}
	
	
	/**
	 *  Called when the tool bar is created so that the features can extend the tool bars
	 */
	@Override
	public boolean extendToolBar ( ToolBarCategory type, JToolBar toolbar ) {
	    if ( type == ToolBarCategory.PACS ) {
	        // Buttons are added in order: preferred tool 1, preferred tool 2, then a newly built
	        // drop-down button on each call.
	        toolbar.add( createButton( tool1Action ) );
	        toolbar.add( createButton( tool2Action ) );
	        toolbar.add( createDropDownButton() );
         	return true;
	    }
	    
	    return false;
	}
	
	@Override
	public void enableComponents( boolean canEnable ) {
		// The enabled state comes from the integration's availability; canEnable is not consulted.
		boolean enabled = integration.isAvailable();
	
		setActionsEnabled( enabled );
		setMenuEnabled( menu, menuItems, enabled );
	}
	
	
	@Override
	public ImmutableList<PreferencePane> getPreferencePanes() {
		return ImmutableList.<PreferencePane> of( new PromedicusPreferences( integration ) );
	}

	ViewingFrame getFrame() {
		return frame;
	}	

}
