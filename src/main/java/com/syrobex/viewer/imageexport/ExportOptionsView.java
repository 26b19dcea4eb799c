/*
 * Lets an export dialog add format-specific options under its own controls and hear about capture
 * and sizing changes. NONE shows an empty panel and ignores updates.
 */
package com.syrobex.viewer.imageexport;

import javax.swing.JComponent;
import javax.swing.JPanel;

public interface ExportOptionsView {

	public ExportOptionsView NONE = new ExportOptionsView() {
		@Override
		public void update(boolean captureViewport, boolean fromDicom) {
		}

		@Override
		public JComponent createComponent() {
			return new JPanel();
		}
	};

	void update(boolean viewport, boolean fromDicom);
	
	JComponent createComponent();
}
