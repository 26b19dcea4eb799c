/*
 * A bordered panel with a single label at the top, filled in from the wizard's data model each
 * time setDataModel is called.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wizard panel that reports whether the E-STORE can be reached from this workstation.
 */
@SuppressWarnings("serial")
class InternetPanel extends JPanel {

	private final JLabel statusLabel = new JLabel();

	InternetPanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(statusLabel, BorderLayout.NORTH);
	}

	void setDataModel(DataModel dataModel) {
		Object status = dataModel.getProperty(EStoreProperties.CONNECTION_STATUS_KEY);
		// A missing status shows "unknown"; any other value is shown through its toString.
		statusLabel.setText("Internet connection: " + (status == null ? "unknown" : status));
	}
}
