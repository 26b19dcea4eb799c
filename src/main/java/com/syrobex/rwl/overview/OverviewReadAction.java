/*
 * Ties the Enter key and a localized context menu entry to opening the selected overview order. It
 * reads the selection and the panel name from the action context, requires that something is
 * selected, logs the load, and requests the order by accession number and patient ID in unknown
 * mode.
 */
package com.syrobex.rwl.overview;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Action performed when an order is selected and an enter event or the select menu item
 * in the right click context menu is triggered.
 */
public class OverviewReadAction extends ReadOrderAction
{  
	/**
	 * The class's simple name, used as the action key and inside log and error messages.
	 */
	public static final String ID = OverviewReadAction.class.getSimpleName();
	
	public OverviewReadAction()
	{
		super( ID, KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );
		putValue( Action.NAME, 
				OverviewLocalization.getString( "OverviewReadAction.View.RightClick.Label" ) );
		putValue( Action.SHORT_DESCRIPTION, 
				OverviewLocalization.getString( "OverviewReadAction.View.RightClick.Description" ) );
	}
	
	@Override
	public void actionPerformed( ActionEvent actionEvent )
	{
		WorklistOrder selectedOrder 
			= getContext().getTableSelection().getSelectedItem();
		String panelUiName 
			= getContext().getTableCallback().getPanelUiName();
		
		// With no selection this throws IllegalStateException, naming the panel and the action ID.
		Preconditions.checkState( selectedOrder != null,
				"Nothing is selected. The " + panelUiName + " " + ID + " action should be disabled." );
		
		logLoadOrderMessage( selectedOrder, panelUiName, ID );
		
		fireOpenInUnknownModeRequest( new UniversalWorkflowItemId( selectedOrder.getAccessionNumber(),
				selectedOrder.getPatient().getPatientId() ), selectedOrder.getPatient(), true );
	}
}
