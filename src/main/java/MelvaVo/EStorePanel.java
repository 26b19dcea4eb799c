/*
 * Swing panel with an instruction label at the top, the license address and a copy button in the
 * middle, and the given status panel at the bottom. setLicenseUrl fills both labels and the url
 * field that CopyUrlAction reads from this panel. Until setLicenseUrl is called, that field holds
 * an empty string.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wizard panel shown while the E-STORE transaction runs in the browser: the license address, a
 * button that copies it, and the status of the license download.
 */
@SuppressWarnings("serial")
class EStorePanel extends JPanel {

	/** the license address, also copied by CopyUrlAction */
	String url = "";
	private final JLabel instructionLabel = new JLabel();
	private final JLabel urlLabel = new JLabel();

	EStorePanel(EStoreStatusPanel statusPanel) {
		super(new BorderLayout(10, 10));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel urlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		urlPanel.add(urlLabel);
		urlPanel.add(new JButton(new CopyUrlAction(this)));
		add(instructionLabel, BorderLayout.NORTH);
		add(urlPanel, BorderLayout.CENTER);
		add(statusPanel, BorderLayout.SOUTH);
	}

	void setLicenseUrl(String workstationName, String licenseUrl) {
		url = licenseUrl;
		instructionLabel.setText("Complete the E-STORE transaction for workstation " + workstationName
				+ " in your browser. If no browser opened, use this address:");
		urlLabel.setText(licenseUrl);
	}
}
