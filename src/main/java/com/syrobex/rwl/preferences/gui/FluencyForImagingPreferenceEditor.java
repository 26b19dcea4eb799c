/*
 * Lets the user pick a Fluency for Imaging application file and its input and output folders, and
 * saves the three paths to the dictation preferences. The constructor copies the stored paths into
 * three pending string fields and then builds one label and one browse action per path. Each
 * browse action updates its pending field and redraws its label through setLabelText.
 * settingsHaveChanged compares the pending fields with the stored values, and savePreferences
 * writes the pending fields back. A label shows a hint when its path is blank, and red text with a
 * warning icon when the path is not found on disk.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedJFileChooser;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class FluencyForImagingPreferenceEditor extends AbstractDictationSystemPreferenceEditor {
	
	/**
	 * Shown beside a path label, with a tooltip, when the path does not exist on disk.
	 */
	private static final ImageIcon ERROR_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png");
	private static final Color LABEL_FOREGROUND_COLOR = UIManager.getColor("Label.foreground");
	/**
	 * Darker than the normal label colour so that the placeholder hint shown for a blank path
	 * reads as a prompt, not as a value.
	 */
	private static final Color LABEL_HINT_COLOR = LABEL_FOREGROUND_COLOR.darker();
	private static final Color INVALID_FOREGROUND_COLOR = Color.RED.darker();
	/**
	 * The leading space separates this text from the path when setLabelText builds the tooltip as
	 * value + ERROR_LABEL.
	 */
	private static final String ERROR_LABEL = " " + WorklistPreferenceLocalization.getString("FluencyForImagingPreferenceEditor.Error.Label");
	private static final String BROWSE_TO_SELECT_LABEL = WorklistPreferenceLocalization.getString("FluencyForImagingPreferenceEditor.SelectToBrowse.Label");
	private static final String BROWSE_APPLICATION_LOCATION_TITLE = WorklistPreferenceLocalization.getString("FluencyForImagingPreferenceEditor.BrowseAppLocation.Title");
	private static final String SELECT_APPLICATION = WorklistPreferenceLocalization.getString("FluencyForImagingPreferenceEditor.SelectApplication.Button.Label");
	private static final String BROWSE_BUTTON = WorklistPreferenceLocalization.getString("FluencyForImagingPreferenceEditor.Browse.Button.Label");
	static final String BROWSE_OUTPUT_FOLDER_LOCATION = WorklistPreferenceLocalization.getString("FluencyForImagingPreferenceEditor.BrowseOutputFolderLocation.Title");
	static final String BROWSE_INPUT_FOLDER_LOCATION = WorklistPreferenceLocalization.getString("FluencyForImagingPreferenceEditor.BrowseInputFolderLocation.Title");
	private static final String FFI_APPLICATION_PATH = WorklistPreferenceLocalization.getString("FluencyForImagingPreferenceEditor.FfiAppPath.Label");
	private static final String FFI_INPUT_FOLDER_PATH = WorklistPreferenceLocalization.getString("FluencyForImagingPreferenceEditor.FfiInputFolder.Label");
	private static final String FFI_OUTPUT_FOLDER_PATH = WorklistPreferenceLocalization.getString("FluencyForImagingPreferenceEditor.FfiOutputFolder.Label");
	
	final JPanel mMainPanel = new JPanel(new GridBagLayout());
	
	private final DictationSystemPreferences mDictationPreferences;
	final JLabel mApplicationPathLabel;
	final JLabel mInputPathLabel;
	final JLabel mOutputPathLabel;
	private final Action mBrowseApplicationPath;
	private final Action mBrowseInputPath;
	private final Action mBrowseOutputPath;
	/**
	 * Pending values for the three paths. The browse actions edit them, settingsHaveChanged
	 * compares them with the stored preferences, and savePreferences writes them.
	 */
	String mApplicationPathValue;
	String mInputPathValue;
	String mOutputPathValue;
	
	public FluencyForImagingPreferenceEditor(DictationSystemPreferences dictationPreferences) {
		super(DictationSystemEnum.FLUENCY_FOR_IMAGING);
		mDictationPreferences = Preconditions.checkNotNull(dictationPreferences);
		// This must run before the labels are created, because createLabel reads the pending path
		// fields to set each label's first text.
		setValuesFromPreferences();
		
		mApplicationPathLabel = createLabel(FFI_APPLICATION_PATH, mApplicationPathValue);
		mInputPathLabel = createLabel(FFI_INPUT_FOLDER_PATH, mInputPathValue);
		mOutputPathLabel = createLabel(FFI_OUTPUT_FOLDER_PATH, mOutputPathValue);
		mBrowseApplicationPath = createBrowseApplicationFolderAction();
		mBrowseInputPath = createBrowseInputFolderAction();
		mBrowseOutputPath = createBrowseOutputFolderAction();
	}

	@Override
	public JPanel getOptionPanel() {
		// Three rows, one per path: column 0 holds the caption, column 1 holds the path label with
		// weightx 1 so it takes any extra width, and column 2 holds the browse button.
		GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);
		mMainPanel.add(new JLabel(FFI_APPLICATION_PATH + ": "), builder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		mMainPanel.add(mApplicationPathLabel, builder.setLocation(1, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).getConstraints());
		mMainPanel.add(new JButton(mBrowseApplicationPath), builder.setLocation(2, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		
		mMainPanel.add(new JLabel(FFI_INPUT_FOLDER_PATH + ": "), builder.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		mMainPanel.add(mInputPathLabel, builder.setLocation(1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).getConstraints());
		mMainPanel.add(new JButton(mBrowseInputPath), builder.setLocation(2, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());

		mMainPanel.add(new JLabel(FFI_OUTPUT_FOLDER_PATH + ": "), builder.setLocation(0, 2).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		mMainPanel.add(mOutputPathLabel, builder.setLocation(1, 2).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).getConstraints());
		mMainPanel.add(new JButton(mBrowseOutputPath), builder.setLocation(2, 2).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());

		// Vertical glue in row 3 has weighty 1, so it takes the spare height and keeps the three
		// rows at the top of the panel.
		mMainPanel.add(Box.createVerticalGlue(), builder.setLocation(0, 3).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.VERTICAL, 0.0, 1).getConstraints());

		return mMainPanel;
	}

	@Override
	public boolean settingsHaveChanged() {
		// True as soon as any pending path differs from its stored value. For example, after the
		// input folder is browsed to a new directory, the second test is true and the third is
		// never evaluated.
		return !mDictationPreferences.getFluencyForImagingApplicationPath().equals(mApplicationPathValue)
				|| !mDictationPreferences.getFluencyForImagingInputPath().equals(mInputPathValue)
				|| !mDictationPreferences.getFluencyForImagingOutputPath().equals(mOutputPathValue);
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		// Only the actions are toggled. Buttons built from an Action follow its enabled state, so
		// all three browse buttons change with it, while the path labels stay as they are.
		mBrowseApplicationPath.setEnabled(isEnabled);
		mBrowseInputPath.setEnabled(isEnabled);
		mBrowseOutputPath.setEnabled(isEnabled);
	}

	@Override
	public void savePreferences() throws DictationSystemPreferencesException {
		// All three paths are written whether or not they changed. If one save throws, the saves
		// after it do not run.
		mDictationPreferences.saveFluencyForImagingApplicationPath(mApplicationPathValue);
		mDictationPreferences.saveFluencyForImagingInputPath(mInputPathValue);
		mDictationPreferences.saveFluencyForImagingOutputPath(mOutputPathValue);
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	/**
	 * The caption becomes the label's name, and setLabelText later uses that name to fill in the
	 * browse hint.
	 */
	private JLabel createLabel(String name, String value) {
		final JLabel label = new JLabel();
		label.setName(name);
		setLabelText(label, value);
		return label;
	}
	
	final void setLabelText(JLabel label, String value) {
		// There are three display states: blank, existing path, and missing path. The first two
		// clear the icon and tooltip, so an earlier error state does not linger after a new path
		// is chosen.
		if (StringCheck.isStringBlank(value)) {
			label.setIcon(null);
			label.setToolTipText(null);
			label.setForeground(LABEL_HINT_COLOR);
			// The localized hint pattern is formatted with the label's name as its argument, so
			// each blank row names its own path.
			label.setText(MessageFormat.format(BROWSE_TO_SELECT_LABEL, label.getName()));
		} else {
			// Existence is checked only when the label is set. A path that is deleted afterwards
			// keeps the normal colour until the label is set again.
			if (new File(value).exists()) {
				label.setIcon(null);
				label.setToolTipText(null);
				label.setForeground(LABEL_FOREGROUND_COLOR);
				label.setText(value);
			} else {
				// The path itself is still shown, in red, with the warning icon and a tooltip of
				// the path followed by the error text.
				label.setForeground(INVALID_FOREGROUND_COLOR);
				label.setText(value);
				label.setIcon(ERROR_ICON);
				label.setToolTipText(value + ERROR_LABEL);
			}
		}
	}
	
	private void setValuesFromPreferences() {
		mApplicationPathValue = mDictationPreferences.getFluencyForImagingApplicationPath();
		mInputPathValue = mDictationPreferences.getFluencyForImagingInputPath();
		mOutputPathValue = mDictationPreferences.getFluencyForImagingOutputPath();
	}
	
	/**
	 * The folder chooser opens at the current pending input path. A null result, as on cancel,
	 * leaves both the value and the label unchanged; otherwise the absolute path is stored.
	 */
	private AbstractAction createBrowseInputFolderAction() {
		return  new AbstractAction(BROWSE_BUTTON) {
			@Override
			public void actionPerformed(ActionEvent evt) {
				final File folder = EnhancedJFileChooser.chooseDirectory(SwingUtilities.getRoot(mMainPanel), mInputPathValue, BROWSE_INPUT_FOLDER_LOCATION);
				if (folder != null) {
					mInputPathValue = folder.getAbsolutePath();
					setLabelText(mInputPathLabel, mInputPathValue);
				}
			}
		};
	}

	/**
	 * Works the same way as the input folder action, but for the output path and its label.
	 */
	private AbstractAction createBrowseOutputFolderAction() {
		return  new AbstractAction(BROWSE_BUTTON) {
			@Override
			public void actionPerformed(ActionEvent evt) {
				final File folder = EnhancedJFileChooser.chooseDirectory(SwingUtilities.getRoot(mMainPanel), mOutputPathValue, BROWSE_OUTPUT_FOLDER_LOCATION);
				if (folder != null) {
					mOutputPathValue = folder.getAbsolutePath();
					setLabelText(mOutputPathLabel, mOutputPathValue);
				}
			}
		};
	}

	/**
	 * Unlike the other two actions, this one selects a file, through launchApplicationChooser,
	 * rather than a directory.
	 */
	private AbstractAction createBrowseApplicationFolderAction() {
		return  new AbstractAction(BROWSE_BUTTON) {
			@Override
			public void actionPerformed(ActionEvent evt) {
				File file = launchApplicationChooser();
				if (file != null) {
					mApplicationPathValue = file.getAbsolutePath();
					setLabelText(mApplicationPathLabel, mApplicationPathValue);
				}
			}
		};
	}

	/**
	 * The chooser starts from the current pending application path, allows only files, and uses a
	 * localized approve button. It returns the selected file only when the user approves; any
	 * other result returns null.
	 */
	final File launchApplicationChooser() {
		EnhancedJFileChooser fileChooser = new EnhancedJFileChooser(mApplicationPathValue);
		fileChooser.setDialogTitle(BROWSE_APPLICATION_LOCATION_TITLE);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = fileChooser.showDialog(SwingUtilities.getRoot(mMainPanel), SELECT_APPLICATION);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile();
		}
		return null;
	}

}
