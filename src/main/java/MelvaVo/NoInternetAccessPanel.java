/*
 * A wizard panel that shows one fixed message at the top of a border layout with a ten-pixel empty
 * border.
 */
package MelvaVo;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The licence wizard's panel for a workstation that cannot reach the E-STORE: it says that there
 * is no internet access, and the wizard ends there.
 */
public class NoInternetAccessPanel extends PanelSlot {

	public static final String ID = "NoInternetAccessPanelDescriptor";

	public NoInternetAccessPanel() {
		super(ID, createPanel());
	}

	private static JPanel createPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel("This workstation has no internet access, so the E-STORE cannot be reached."),
				BorderLayout.NORTH);
		return panel;
	}

	@Override
	public Object getState() {
		// Reporting the finish marker as its state makes this the last panel the wizard shows.
		return PanelSlot.finishMarker;
	}

	@Override
	public Object getResult() {
		// The result names the InternetConnectionDescriptor panel by its ID.
		return InternetConnectionDescriptor.ID;
	}
}
