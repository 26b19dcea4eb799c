/*
 * Opens the broadcast dialog with eight sample recipients for a visual check, under the dark theme
 * with the MetalThemeEditor instance enabled, and exits the JVM once setVisible returns.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.MetalThemeEditor;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.swing.JFrame;

final class DemoLauncher implements Runnable {
	@Override
	public void run() {
		// Seven recipients share the category Group and one has Specialty; since the table groups
		// by category, that gives two groups, with ATCs and Technologists preselected.
		final Set<Recipient> recipients = Sets.newHashSet(
			BroadcastDialog.createRecipient("Group", "Radiologist", false),
			BroadcastDialog.createRecipient("Group", "ATCs", true),
			BroadcastDialog.createRecipient("Group", "Technologists", true),
			BroadcastDialog.createRecipient("Group", "Clinicians", false),
			BroadcastDialog.createRecipient("Group", "Example Corp", false),
			BroadcastDialog.createRecipient("Group", "Nuclear Medicine", false),
			BroadcastDialog.createRecipient("Group", "None", false),
	
			BroadcastDialog.createRecipient("Specialty", "Nuclear Medicine", false)
		);
		
		// The theme is installed before the frame and dialog are built.
		ThemeUtils.installTheme(Theme.DARK);
		MetalThemeEditor.getInstance().setEnabled(true);
		
		JFrame frame = new JFrame("empty frame");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		new BroadcastDialog(frame, recipients).setVisible(true);
		System.exit(0);
	}
}
