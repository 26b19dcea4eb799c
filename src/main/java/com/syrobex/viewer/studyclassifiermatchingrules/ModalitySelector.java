package com.syrobex.viewer.studyclassifiermatchingrules;

import Viewer.Util.LogicalModality;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Wraps a combo box of logical modalities and remembers the last selection it handled. A selection
 * change, from the user or from setSelectedModality, reaches the combo's action listener. The
 * listener updates selectedModality and notifies the single registered listener only when the
 * value differs.
 */
public class ModalitySelector {
	final JComboBox modalityCombo;

	/**
	 * Stays null until an action event has been handled.
	 */
	LogicalModality selectedModality;
	ModalityListener listener = null;
	
	public ModalitySelector (Set<LogicalModality> knownModalities) {
		modalityCombo = new JComboBox(knownModalities.toArray());
		
		modalityCombo.addActionListener(createActionListener());
		// With only one modality there is nothing to choose, so the combo is disabled.
		if (knownModalities.size() == 1) {
			modalityCombo.setEnabled(false);
		}
	}
	
	public void setListener (ModalityListener listener) {
		this.listener = listener;
	}
	
	public JComponent getComponent () {
		return modalityCombo;
	}
	
	public void setSelectedModality (LogicalModality logicalModality) {
		modalityCombo.setSelectedItem(logicalModality);
	}
	
	public LogicalModality getSelectedModality () {
		return selectedModality;
	}

	private ActionListener createActionListener () {
		return new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e) {
				LogicalModality newModality = (LogicalModality) modalityCombo.getSelectedItem();
				// Compares by reference, so re-selecting the current modality notifies no one.
				if (selectedModality != newModality) {
					selectedModality = newModality;
					if (listener != null) {
						listener.onModalityChanged(newModality);
					}
				}
			}			
		};
	}
}
