/*
 * Builds a preferences page where the user picks the report preview's foreground and background
 * colors, sees them on a sample label, and writes them back to a preference node. The constructor
 * builds the widgets, and init loads both colors from the node into the two color fields and calls
 * updateColors, which paints them onto the two swatch buttons and the sample label. Each button's
 * listener opens a color chooser and, unless it is cancelled, replaces one field and calls
 * updateColors again. save reads the colors back from the sample label, stores them in the node,
 * puts them into the UIManager defaults and refreshes the theme.
 */
package com.syrobex.rwl.todo.previewpanel;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.AlwaysOnTop;
import GuiUtilities.Util.LabeledSeparator;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.previewpanel.PreviewPanelPreferencesUtils;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("javadoc")
public class PreviewPanelPreferencePane implements PreferencePane {

	/**
	 * Used as the page name, the heading separator's text and the prefix of the test frame title.
	 */
	private static final String NAME = RadWorklistToDoLocalization.getString("PreviewPanelPreferencePane.PreviewPanelAppearance.Title");

	/**
	 * Read in init and written in save; the pane never replaces it.
	 */
	private final PreferenceNodeInterface mPreviewPanelNodeInterface;

	final JPanel mPreferencePanel;
	private JButton mReportPreviewBackgroundColorButton;
	private JButton mReportPreviewForegroundColorButton;
	private JLabel mReportPreviewColorLabel;
	/**
	 * Pending choices shown in the pane; they reach the preference node only when save runs.
	 */
	Color mForegroundColor;
	Color mBackgroundColor;

	public PreviewPanelPreferencePane(PreferenceNodeInterface previewPanelNodeInterface) {
		mPreviewPanelNodeInterface = previewPanelNodeInterface;
		mPreferencePanel = new JPanel(new GridBagLayout());
		// Must run before init, because updateColors dereferences the buttons and label created
		// here.
		buildPanel();
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public Component getComponent() {
		return mPreferencePanel;
	}

	@Override
	public void init() {
		mForegroundColor = PreviewPanelPreferencesUtils.getReportPreviewForegroundColor(mPreviewPanelNodeInterface);
		mBackgroundColor = PreviewPanelPreferencesUtils.getReportPreviewBackgroundColor(mPreviewPanelNodeInterface);
		updateColors();
	}

	private void buildPanel() {
		final GridBagBuilder gridBagBuilder = new GridBagBuilder().setInsets(5, 5, 5, 5);
		// Grid row counter: row 0 holds the heading, 1 background, 2 foreground, 3 the sample
		// label and 4 the vertical glue.
		int y = 0;
		mPreferencePanel.setBorder(new EmptyBorder(8, 8, 8, 8));

		final Box box = new Box(BoxLayout.X_AXIS);
		box.add(new LabeledSeparator(NAME));
		// The heading fills horizontally with weightx 1 so the separator line stretches across the
		// panel.
		mPreferencePanel.add(box, gridBagBuilder.setLocation(0, y++).setFill(GridBagConstraints.BOTH, 1, 0).setSize(0, 1).setInsets(1, 0, 1, 0).getConstraints());
		mReportPreviewBackgroundColorButton = createColorChooserButton("", createBackgroundColorChooserListener());
		mPreferencePanel.add(buildLabel(RadWorklistToDoLocalization.getString("PreviewPanelPreferencePane.ReportPreviewBackgroundColor.Label")), getLabelBuilder(gridBagBuilder).setLocation(0, y).getConstraints());
		mPreferencePanel.add(mReportPreviewBackgroundColorButton, getButtonBuilder(gridBagBuilder).setLocation(1, y++).getConstraints());

		mReportPreviewForegroundColorButton = createColorChooserButton("", createColorChooserListener());
		mPreferencePanel.add(buildLabel(RadWorklistToDoLocalization.getString("PreviewPanelPreferencePane.ReportPreviewForeground.Label")), getLabelBuilder(gridBagBuilder).setLocation(0, y).getConstraints());
		mPreferencePanel.add(mReportPreviewForegroundColorButton, getButtonBuilder(gridBagBuilder).setLocation(1, y++).getConstraints());

		mReportPreviewColorLabel = new JLabel(RadWorklistToDoLocalization.getString("PreviewPanelPreferencePane.SampleReportText.Label"), SwingConstants.CENTER);
		// Opaque so the chosen background color is actually painted behind the sample text.
		mReportPreviewColorLabel.setOpaque(true);
		// Spans both the label and button columns so the sample sits under the two rows above it.
		mPreferencePanel.add(mReportPreviewColorLabel, getButtonBuilder(gridBagBuilder).setIPad(5, 5).setSize(2, 1).setLocation(0, y++).getConstraints());

		// Weight 1 in both directions lets the glue absorb all spare space, keeping the rows
		// packed at the top of the panel.
		mPreferencePanel.add(Box.createVerticalGlue(), gridBagBuilder.setLocation(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH, 1, 1).setSize(0, 0).getConstraints());
	}

	private static GridBagBuilder getLabelBuilder(GridBagBuilder builder) {
		// Zero weights keep the label column at its preferred width, while getButtonBuilder's
		// weightx of 1 gives the buttons the remaining width.
		return builder.setFill(GridBagConstraints.BOTH, 0, 0).setIPad(5, 5).setAnchor(GridBagConstraints.WEST);
	}

	private static GridBagBuilder getButtonBuilder(GridBagBuilder builder) {
		return builder.setFill(GridBagConstraints.BOTH, 1, 0).setAnchor(GridBagConstraints.WEST).setSize(0, 1);
	}

	private static JLabel buildLabel(String label) {
		final JLabel jLabel = new JLabel(label);
		// Twelve pixels on the right separate each label from its button.
		jLabel.setBorder(new EmptyBorder(0, 0, 0, 12));
		return jLabel;
	}

	@Override
	public void save() {
		// The sample label carries the same colors as the two fields, because updateColors always
		// sets them together.
		PreviewPanelPreferencesUtils.setReportPreviewBackgroundColor(mPreviewPanelNodeInterface, mReportPreviewColorLabel.getBackground());
		PreviewPanelPreferencesUtils.setReportPreviewForegroundColor(mPreviewPanelNodeInterface, mReportPreviewColorLabel.getForeground());

		// The defaults are set before refreshTheme so that the refresh sees the new preview
		// colors.
		UIManager.getDefaults().put("ReportViewer.reportpane.Foreground", mReportPreviewColorLabel.getForeground());
		UIManager.getDefaults().put("ReportViewer.reportpane.Background", mReportPreviewColorLabel.getBackground());

		ThemeUtils.refreshTheme();
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	/**
	 * Creates an appropriately styled button for clicking in order to launch a color chooser
	 * @param toolTip the text of the button
	 * @param listener the listener that will react to the launching of the color chooser
	 * @return the new button
	 */
	private static JButton createColorChooserButton(String toolTip, ActionListener listener) {
		final JButton button = new JButton(toolTip);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		button.setBorderPainted(true);
		button.addActionListener(listener);
		return button;
	}

	private ActionListener createColorChooserListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// updateColors paints each button with its color, so the button's background is
				// the current color and the chooser opens on it.
				final Color initial = ((JComponent) e.getSource()).getBackground();
				final Color chosen = showColorChooser(mPreferencePanel, initial, RadWorklistToDoLocalization.getString("PreviewPanelPreferencePane.ChooseForegroundColor.Title"));
				// A null result means the dialog was cancelled, and the previous color and preview
				// stay unchanged.
				if (chosen != null) {
					mForegroundColor = chosen;
					updateColors();
				}
			}
		};
	}

	private ActionListener createBackgroundColorChooserListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final Color initial = ((JComponent) e.getSource()).getBackground();
				final Color chosen = showColorChooser(mPreferencePanel, initial, RadWorklistToDoLocalization.getString("PreviewPanelPreferencePane.ChooseBackgroundColor.Title"));
				if (chosen != null) {
					mBackgroundColor = chosen;
					updateColors();
				}
			}
		};
	}

	/**
	 * Called from init and from both listeners; each setter is followed by repaint so the swatches
	 * and sample show the change immediately.
	 */
	final void updateColors() {
		mReportPreviewForegroundColorButton.setBackground(mForegroundColor);
		mReportPreviewForegroundColorButton.repaint();

		mReportPreviewBackgroundColorButton.setBackground(mBackgroundColor);
		mReportPreviewBackgroundColorButton.repaint();

		mReportPreviewColorLabel.setBackground(mBackgroundColor);
		mReportPreviewColorLabel.setForeground(mForegroundColor);
		mReportPreviewColorLabel.repaint();
	}

	/**
	 * Pops up the Java color chooser
	 * @param parent the parent component of the color chooser
	 * @param initial the color that will be selected when the dialog appears
	 * @param title the title of the dialog
	 * @return the color that was chosen, or null if the dialog was cancelled
	 */
	static Color showColorChooser(JComponent parent, Color initial, String title) {
		//Iconize any always on top frames before showing the dialog
		AlwaysOnTop.iconizeAlwaysOnTopFrames();
		// The dialog is modal, so this call blocks on the event thread until the user closes it.
		return JColorChooser.showDialog(parent, title, initial);
	}

	/**
	 * Shows the panel in a test frame
	 * @param args not used
	 */
	public static void main(String[] args) {
		final JFrame frame = new JFrame(NAME + " " + RadWorklistToDoLocalization.getString("PreviewPanelPreferencePane.TestFrame.Title"));
		frame.setSize(800, 600);
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// Backed by an empty map, so no stored colors exist and init shows whatever the utility
		// returns for missing keys.
		final PreviewPanelPreferencePane pane = new PreviewPanelPreferencePane(GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(Maps.<String, String> newHashMap()));
		pane.init();
		frame.getContentPane().add(pane.getComponent());

		frame.setVisible(true);
	}

	@Override
	public boolean needsScrollPane() {
		// Asks the host dialog to wrap the panel in a scroll pane.
		return true;
	}
}
