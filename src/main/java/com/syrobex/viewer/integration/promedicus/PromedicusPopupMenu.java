/*
 * Popup for the toolbar drop-down, listing one item per shared action of the frame extender whose
 * command key matches a tool. A separator is added wherever consecutive tools change group. The
 * title is shown as a titled border.
 */
package com.syrobex.viewer.integration.promedicus;

import Viewer.Feature.FrameExtender;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PromedicusPopupMenu extends JPopupMenu {
	final PromedicusFrameExtender owner;
	
	
	public PromedicusPopupMenu(PromedicusFrameExtender owner, String title) {
		super(title);
		this.owner = owner;

		populateItems();
	}


	private void populateItems() {
		setBorder( BorderFactory.createTitledBorder(getLabel()) );
		PromedicusTool.Group previousGroup = null;
		
		for ( Action action : owner.actions )
		{
			final PromedicusTool tool = findTool( action );
			if ( tool == null )
				continue;
			else {				
				final PromedicusTool.Group nextGroup = tool.getGroup();
				// For groups A, A, B the items are A, A, separator, B. The first item gets no
				// separator because previousGroup starts null, and skipped actions leave
				// previousGroup unchanged.
				if ( ( previousGroup != null ) && ( nextGroup != previousGroup ) )
				{
					addSeparator();
				}
				previousGroup = nextGroup;
				add( FrameExtender.createMenuItem( action ) );
			}
		}			
	}
	
	private PromedicusTool findTool ( Action action ) {
		for ( PromedicusTool tool : owner.integration.getTools() )
			if ( tool.getActionId().equals( action.getValue(Action.ACTION_COMMAND_KEY) ) )
				return tool;
		return null;
	}
	
	/**
	 * Refreshes the look and feel of the menu before showing it
	 */
	@Override
	public void show(Component comp, int x, int y ) {
        // The component tree is updated on every show, so a look and feel changed since
        // construction is applied.
        SwingUtilities.updateComponentTreeUI(this);
		super.show(comp, x, y);
	}
}
