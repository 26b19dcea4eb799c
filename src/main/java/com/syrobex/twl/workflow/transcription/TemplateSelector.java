/*
 * Defines a disposable Swing template chooser; EMPTY does nothing on dispose and returns a new
 * empty JPanel on every getComponent call.
 */
package com.syrobex.twl.workflow.transcription;

import javax.swing.JComponent;
import javax.swing.JPanel;

public interface TemplateSelector {	
	
	void dispose();
	
	JComponent getComponent();
	
	public static TemplateSelector EMPTY = new TemplateSelector() {

		@Override
		public JComponent getComponent() {
			return new JPanel();
		}

		@Override
		public void dispose() {
		}
		
	};

}
