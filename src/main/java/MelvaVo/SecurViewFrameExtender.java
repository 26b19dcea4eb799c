/*
 * Adds a SecurView preference group to a viewing frame, with one page for the output file path and
 * one for the output file name. Each call to getPreferencePanes builds fresh text fields seeded
 * from the current preference values. Each page's applyChanges writes its field's text back,
 * untrimmed, through the shared SecurViewSessionState.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferencePage;
import Viewer.Preferences.PreferencePageGroup;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;

import javax.swing.JTextField;

public class SecurViewFrameExtender extends FrameExtender {
	
	/**
	 * Source of both the preference node and the current output settings, and the target of every
	 * applied change.
	 */
	SecurViewSessionState sessionState;

	public SecurViewFrameExtender(ViewingFrame frame, SecurViewSessionState sessionState) {
		super(frame.getSession());
		this.sessionState = sessionState;
	}
	
	@Override
	public ImmutableList<PreferencePane> getPreferencePanes() {

        final PreferenceNodeManager manager = sessionState.getPreferenceNode();
		final PreferencePageGroup tabbedPane = new PreferencePageGroup(SecurViewLauncher.displayName, manager);
		
		final JTextField outputFilePathField = new JTextField(sessionState.getOutputFilePath(), 30);
		// The title serves as the page label, and the panel is the bare text field.
		tabbedPane.addPage(new PreferencePage() {
			@Override
			public void applyChanges() {
				sessionState.setOutputFilePath(outputFilePathField.getText());
			}

			@Override
			public String getTitle() {
				return "Output file path:";
			}

			@Override
			public Component getPanel() {
				return outputFilePathField;
			}
		});

		final JTextField outputFileNameField = new JTextField(sessionState.getOutputFileName(), 30);
		tabbedPane.addPage(new PreferencePage() {
			@Override
			public void applyChanges() {
				sessionState.setOutputFileName(outputFileNameField.getText());
			}

			@Override
			public String getTitle() {
				return "Output file name:";
			}

			@Override
			public Component getPanel() {
				return outputFileNameField;
			}
		});


		return ImmutableList.<PreferencePane>of(tabbedPane);
		}

}
