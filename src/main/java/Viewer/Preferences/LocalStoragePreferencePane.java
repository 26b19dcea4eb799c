/*
 * Builds and drives a preferences pane with these sections: the local data directory with browse
 * and restore-defaults actions, a disk usage bar, long-term caching, high and low disk watermarks,
 * DICOM service status and restart, and local database rebuild, followed by caller-supplied
 * section panes. initComponents loads stored settings, builds the rows in order, then sets the
 * caching state and the displayed directory. After that, updateDataDirDisplay and
 * setCachingSelected both end in updateControlStates, which recomputes the warning banner and
 * which controls are enabled. The package-private fields are read and written directly by the
 * listener and worker classes. saveSettings pushes the label text and watermark fractions to
 * PreferencesManager, TempDirManager and the viewer's shared utilities.
 */
package Viewer.Preferences;

import FileUtilities.FileOperations;
import FileUtilities.PropertiesFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Worker.Worker;
import GuiUtilities.Worker.WorkerController;

import HtmlUtilities.HtmlUtilities;

import MelvaVo.Icons;

import StringUtilities.StringCheck;
import StringUtilities.UiString;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Util.Log;
import Viewer.Util.DicomScpListener;

import com.google.common.base.Preconditions;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.dicomstorage.DicomStorageSettings;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

public class LocalStoragePreferencePane extends AbstractPreferencePane
{
	private static final int horizontalGap = 10;
	private static final int verticalGap = 10;
	private final Iterable<PreferenceSectionPane> sections;

	private JLabel warningLabel;
	JButton restoreDefaultsButton;
	JLabel dataDirLabel;
	private JButton browseButton;
	JButton rebuildDatabaseButton;
	JLabel databaseStatusLabel;
	private JProgressBar diskUsageBar;
	/**
	 * Size of the volume holding the displayed directory, set in updateDataDirDisplay.
	 * formatByteSize multiplies it by a fraction, so it stays 0 until the first directory is
	 * displayed.
	 */
	private long totalDiskSpace;
	private JCheckBox longTermCachingCheckBox;
	/**
	 * Fraction from 0 to 1 of total disk space. It is loaded in buildWatermarkControls and
	 * replaced by WatermarkSliderListener with slider value / 100.
	 */
	double highWatermark;
	private JLabel highWatermarkTitle;
	private JLabel highWatermarkValue;
	private JSlider highWatermarkSlider;
	double lowWatermark;
	private JLabel lowWatermarkTitle;
	private JLabel lowWatermarkValue;
	private JSlider lowWatermarkSlider;
	/**
	 * Last DICOM SCP restart started by restartDicomScp; it is cancelled before the next one is
	 * scheduled.
	 */
	private TaskController pendingTask;
	JLabel dicomServiceStatusLabel;
	JLabel dicomServiceStateLabel;
	JButton restartServiceButton;
	/**
	 * Non-null while a status query is running; DicomStatusWorker sets it back to null when it
	 * finishes.
	 */
	WorkerController statusWorker;
	/**
	 * When false, the caching checkbox and the watermark controls stay disabled and a warning is
	 * shown.
	 */
	private boolean longTermCachingAllowed;

	/**
	 * True only inside setCachingSelected, so CachingItemListener skips events the pane causes
	 * itself.
	 */
	boolean suppressItemEvents;

	public LocalStoragePreferencePane(PreferenceNodeInterface preferenceNode, boolean longTermCachingAllowed, Iterable<PreferenceSectionPane> sections)
	{
		super(PreferencesLocalization.getMessage("LocalStoragePreferencePane.PreferencesPane.Title"), preferenceNode);
		this.longTermCachingAllowed = longTermCachingAllowed;
		// checkNotNull throws NullPointerException for null sections.
		this.sections = Preconditions.checkNotNull(sections);
	}

	final boolean isStorageEnabled()
	{
		// Package-visible form of isStorageAvailable, used by DataDirFileFilter and the listeners.
		return isStorageAvailable();
	}

	private boolean isStorageAvailable()
	{

		return DicomStorageSettings.isEnabled();
	}

	private boolean isDataDirValid()
	{
		// With storage disabled any directory counts as valid. Otherwise PreferencesManager must
		// be able to write the configured data directory.
		return !isStorageAvailable() || PreferencesManager.getInstance().canWriteDataDirectory();
	}

	@Override
	protected void initComponents()
	{
		// Load failures are only logged, so the pane still builds from whatever PreferencesManager
		// holds.
		try
		{
			PreferencesManager.getInstance().loadDicomStorage();
		}
		catch (IOException e)
		{
			Log.logException("Unable to load DataDirConfig file", e);
		}
		catch (PropertiesFile.MissingPropertiesException e)
		{
			Log.logException("Missing properties in DataDirConfig file", e);
		}

		// Section header.
		addSectionHeader(PreferencesLocalization.getMessage("LocalStoragePreferencePane.DiskManagement.Separator.Label"));

		// Warning banner.
		warningLabel = new JLabel();
		// The banner stays empty until updateWarning fills it.
		addComponentRow(warningLabel);
		addFullWidthRow(Box.createVerticalStrut(2));

		// Rows appear in the order of these build calls.
		buildDataDirSection();
		addFullWidthRow(Box.createVerticalStrut(5));

		buildDiskUsageSection();
		addFullWidthRow(Box.createVerticalStrut(5));

		buildCachingCheckBox();

		buildWatermarkControls();
		addFullWidthRow(Box.createVerticalStrut(25));

		buildRestoreDefaultsSection();
		addFullWidthRow(Box.createVerticalStrut(5));

        buildDicomServiceSection();
        buildDatabaseSection();
		addSectionPanes();

		addVerticalGlue();

		// This comes after all builders because updateControlStates touches the checkbox, sliders,
		// browse button and labels. Caching is forced off for the temp-directory default.
		// Otherwise it is on only when allowed and either storage is enabled or caching was stored
		// as on.
		String dataDir = currentDataDir();
		if (getDefaultDataDir().equals(dataDir))
		{
			setCachingSelected(false);
		}
		else
		{
			setCachingSelected(longTermCachingAllowed && (isStorageEnabled() || PreferencesManager.getInstance().isLongTermCaching()));
		}
		// The watermark value labels were created while totalDiskSpace was still 0. This call sets
		// the disk size and rewrites them with real byte sizes.
		updateDataDirDisplay(dataDir);
	}

	private void addSectionPanes()
	{
		// Each extra section adds a spacer, a header with its name and its component as a
		// full-width row, in iteration order.
		for (PreferenceSectionPane pane : this.sections)
		{
			this.addFullWidthRow(Box.createVerticalStrut(5));
			this.addSectionHeader(pane.getName());
			this.addFullWidthRow(pane.getComponent());
		}
	}

	private void buildDicomServiceSection ()
	{
		dicomServiceStatusLabel = new JLabel(MessageFormat.format(PreferencesLocalization.getMessage("LocalStoragePreferencePane.DicomServiceStatus.Label"), WorkstationConfig.getInstance().getDicomScpPort()));

		// Placeholder text and green icon until refreshDicomServiceStatus or the worker writes the
		// real state.
		dicomServiceStateLabel = new JLabel("-");
        dicomServiceStateLabel.setIcon(ServiceRestartWorker.greenCircleIcon);
		restartServiceButton = new JButton(PreferencesLocalization.getMessage("LocalStoragePreferencePane.RestartDicomService.Button.Label"), Icons.getScaledIcon("restart.png", 20, 20));
        // Restart stays disabled until a status query succeeds.
        restartServiceButton.setEnabled(false);

		addSectionHeader(PreferencesLocalization.getMessage("LocalStoragePreferencePane.DicomService.Separator.Label"));
		addFullWidthRow(Box.createVerticalStrut(5));
		addRow(dicomServiceStatusLabel, dicomServiceStateLabel);
		addFullWidthRow(Box.createVerticalStrut(5));
		addFullWidthRow(restartServiceButton);

		refreshDicomServiceStatus();

		ActionListener listener = new RestartServiceListener(this);
		restartServiceButton.addActionListener(listener);

		this.addAncestorListener(new AncestorRefreshListener(this));
	}

    final void refreshDicomServiceStatus()
    {
        // With storage disabled, the state shows not installed and no query is started.
        if (!isStorageEnabled())
        {
            dicomServiceStateLabel.setText(ServiceRestartWorker.notInstalledStatusMessage);
            dicomServiceStateLabel.setIcon(ServiceRestartWorker.blackCircleIcon);
        }
        else if (statusWorker != null)
        {
            // Task already started.
        }
        else
        {
            // At most one query runs at a time through this method, because statusWorker stays set
            // until the worker finishes.
            DicomStatusWorker worker = new DicomStatusWorker(this);
            statusWorker = new WorkerController(worker);
            statusWorker.start();
        }
    }

	@Override
	protected void saveSettings()
	{
		// The temp-directory default is saved as an empty string, and currentDataDir maps a blank
		// value back to the default on the next load.
		String text = dataDirLabel.getText();
		if (getDefaultDataDir().equals(text))
		{
			text = "";
		}
		boolean longTerm = longTermCachingCheckBox.isSelected();
		PreferencesManager manager = PreferencesManager.getInstance();
		manager.setDataDirectory(text);
		manager.setLongTermCaching(longTerm);
		manager.setDiskHighWatermarkFraction(highWatermark);
		manager.setDiskLowWatermarkFraction(lowWatermark);
		try
		{
			// The DICOM SCP restart is tried only after a successful store and while the listener
			// reports a connection; an IOException skips it.
			manager.storeDicomStorage();
			if (DicomScpListener.getInstance().isConnected())
			{
				restartDicomScp();
			}
		}
		catch (IOException e)
		{
			Log.logException("Unable to save DataDirConfig file", e);
		}
		// When the base directory changed, grant access to it in a background thread.
		TempDirManager tempDirManager = TempDirManager.getInstance();
		// The old base directory is captured before setBaseDirPath so the comparison can detect a
		// change. Access is then granted only on a change, and on a background thread.
		File oldBaseDir = tempDirManager.getBaseDir();
		tempDirManager.setBaseDirPath(text);
		tempDirManager.setFullAccess(longTerm);
		if (!oldBaseDir.equals(tempDirManager.getBaseDir()))
		{
			Runnable task = new GrantAccessRunnable(this, tempDirManager);
			ThreadCache.getUnderlyingThreadCache().execute(task);
		}
		// Watermarks are passed as fractions of disk size, not as byte counts.
		CViewer.getSharedUtilities().setWatermarks(lowWatermark, highWatermark);

		saveSectionPanes();
	}

	private void saveSectionPanes()
	{
		for (PreferenceSectionPane pane : this.sections)
		{
			pane.save();
		}
	}

	private void restartDicomScp()
	{
		DicomRestartTask task = new DicomRestartTask(this);
		// Cancelling the previous restart means a task that has not started yet throws instead of
		// reloading, because DicomRestartTask checks its flag first.
		if (pendingTask != null)
		{
			pendingTask.cancel();
		}
		pendingTask = CallableUtilities.execute(task, new CallAdapter(), Invoker.EVENT_THREAD_INVOKER);
	}

	final void restoreDefaults()
	{
		// With storage available, the default is a fixed folder on the system drive, created if
		// needed. Without storage, the default is the temp directory with caching turned off.
		if (isStorageAvailable())
		{
			// An invalid current directory stops the restore with a warning before anything
			// changes.
			if (!isDataDirValid())
			{
				String title = PreferencesLocalization.getMessage("LocalStoragePreferencePane.RestoreDefaultsError.Dialog.Title");
				String message = PreferencesLocalization.getMessage("LocalStoragePreferencePane.RestoreDefaultsError.Reason1.Dialog.Message");
				MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.getRoot(this), message, title, JOptionPane.WARNING_MESSAGE);
				return;
			}
			String systemDrive = SystemUtilities.getSystemDrive();
			// The path is built before the blank check so the error message can include it.
			File defaultDir = new File(systemDrive + File.separator + "AcmeImaging");
			if (StringCheck.isStringBlank(systemDrive))
			{
				String title = PreferencesLocalization.getMessage("LocalStoragePreferencePane.RestoreDefaultsError.Dialog.Title");
				String message = PreferencesLocalization.getMessage("LocalStoragePreferencePane.RestoreDefaultsError.Reason2.Dialog.Message");
				message = MessageFormat.format(message, defaultDir.getAbsolutePath());
				MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.getRoot(this), message, title, JOptionPane.ERROR_MESSAGE);
				return;
			}
			// A folder that exists but is not writable also goes through createDirectory.
			if (!defaultDir.exists() || !FileOperations.canWriteDirectoryOSSpecific(defaultDir))
			{
				if (!FileOperations.createDirectory(defaultDir))
				{
					String title = PreferencesLocalization.getMessage("LocalStoragePreferencePane.RestoreDefaultsError.Dialog.Title");
					String message = PreferencesLocalization.getMessage("LocalStoragePreferencePane.RestoreDefaultsError.Reason2.Dialog.Message");
					message = MessageFormat.format(message, defaultDir.getAbsolutePath());
					MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.getRoot(this), message, title, JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Full access is granted only after createDirectory succeeds in this branch.
				SystemUtilities.grantFullAccess(defaultDir);
			}
			updateDataDirDisplay(defaultDir.getAbsolutePath());
		}
		else
		{
			updateDataDirDisplay(getDefaultDataDir());
			setCachingSelected(false);
			updateControlStates();
		}
	}

	void setCachingSelected(boolean state)
	{
		// The flag is raised around setSelected so the resulting item event is ignored.
		// updateControlStates runs before it is lowered so that the enabled states follow the new
		// selection.
		suppressItemEvents = true;
		longTermCachingCheckBox.setSelected(state);
		updateControlStates();
		suppressItemEvents = false;
	}

	void updateDataDirDisplay(String newDataDir)
	{
		dataDirLabel.setText(newDataDir);

		// If new data directory is in Temp dir, deselect long term caching.
		if (isInTempDir(newDataDir))
		{
			setCachingSelected(false);
		}
		// This must precede updateDiskUsage and the value labels, since formatByteSize multiplies
		// by it.
		totalDiskSpace = SystemUtilities.getTotalDiskSpace(newDataDir);
		updateDiskUsage(newDataDir);

		highWatermarkValue.setText(formatByteSize(highWatermark));
		lowWatermarkValue.setText(formatByteSize(lowWatermark));
		updateControlStates();
	}

	private void updateControlStates()
	{
		// Enabling rules: browse needs a valid directory. The checkbox also needs caching allowed,
		// storage disabled and a directory outside the temp directory. The watermark controls need
		// caching allowed, a valid directory and the checkbox ticked.
		boolean inTempDir = isInTempDir(dataDirLabel.getText());
		updateWarning(inTempDir);
		boolean selected = longTermCachingCheckBox.isSelected();
		boolean dataDirValid = isDataDirValid();

		boolean cachingEditable = longTermCachingAllowed && isDataDirValid() && !isStorageEnabled() && !inTempDir;
		boolean watermarkEnabled = longTermCachingAllowed && isDataDirValid() && selected;

		browseButton.setEnabled(dataDirValid);
		longTermCachingCheckBox.setEnabled(cachingEditable);
		highWatermarkSlider.setEnabled(watermarkEnabled);
		lowWatermarkSlider.setEnabled(watermarkEnabled);
		setWatermarkControlsEnabled(watermarkEnabled);
	}

	private void updateWarning(boolean inTempDir)
	{
		String warningMessage = null;
		// The first matching case wins: caching not allowed, then a valid directory inside the
		// temp directory (the message names the default), then an invalid directory. With no
		// match, the banner is cleared.
		if (!longTermCachingAllowed)
		{
			warningMessage = PreferencesLocalization.getMessage("LocalStoragePreferencePane.LongTermDiskCachingIssue1.Warning.Message");
		}
		else if (isDataDirValid() && inTempDir)
		{
			warningMessage = PreferencesLocalization.getMessage("LocalStoragePreferencePane.LongTermDiskCachingIssue2.Warning.Message");
			warningMessage = MessageFormat.format(warningMessage, getDefaultDataDir());
		}
		else if (!isDataDirValid())
		{
			warningMessage = PreferencesLocalization.getMessage("LocalStoragePreferencePane.LongTermDiskCachingIssue3.Warning.Message");
		}

		if (warningMessage == null)
		{
			warningLabel.setText("");
			warningLabel.setIcon(null);
			// A zero border clears the titled frame so the empty banner takes no space.
			warningLabel.setBorder(new EmptyBorder(0, 0, 0, 0));
		}
		else
		{
			warningLabel.setText(HtmlUtilities.addHtmlAndBodyTags(warningMessage));
			warningLabel.setIcon(Icons.getIcon("warning.png"));
			updateWarningBorder();
			warningLabel.setIconTextGap(30);
			warningLabel.setVerticalTextPosition(SwingUtilities.TOP);
		}
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
		// Rebuilds the titled border so its colours follow the current theme.
		updateWarningBorder();
	}

	private void updateWarningBorder()
	{
		// Skipped while warningLabel has not been created yet.
		if (warningLabel != null)
		{
			Border highlightBorder = GuiUtilities.getTitledBorder(PreferencesLocalization
				.getMessage("LocalStoragePreferencePane.UpdateWarning.Border.Title"),
				                                                  SyrobexTheme.getGroupBorderHighlightColor(),
				                                                  SyrobexTheme.getGroupBorderShadowColor(), 5);
			Border innerBorder = new EmptyBorder(5, 5, 5, 5);
			warningLabel.setBorder(new CompoundBorder(highlightBorder, innerBorder));
		}
	}

	private void buildRestoreDefaultsSection()
	{
		// The same padding message is placed on both sides of the label text.
		restoreDefaultsButton = new JButton(PreferencesLocalization.getMessage("LocalStoragePreferencePane.RestoreDefault.Button.LabelPadding") +
						                                    PreferencesLocalization.getMessage("LocalStoragePreferencePane.RestoreDefaults.Button.Label") +
						                                    PreferencesLocalization.getMessage("LocalStoragePreferencePane.RestoreDefault.Button.LabelPadding"));
		RestoreDefaultsListener listener = new RestoreDefaultsListener(this);
		restoreDefaultsButton.addActionListener(listener);
		JPanel innerPanel = new JPanel(new BorderLayout(horizontalGap, verticalGap));
		innerPanel.add(restoreDefaultsButton, BorderLayout.WEST);
		addLabeledRow("", innerPanel, 1);
	}

	private void buildCachingCheckBox()
	{
		longTermCachingCheckBox = new JCheckBox(PreferencesLocalization.getMessage("LocalStoragePreferencePane.UseLongTermCaching.Checkbox.Label"));
		CachingItemListener listener = new CachingItemListener(this);
		longTermCachingCheckBox.addItemListener(listener);
		addFullWidthRow(longTermCachingCheckBox);
	}

	private void buildDataDirSection()
	{
		dataDirLabel = new JLabel();
		dataDirLabel.setFocusable(false);
		browseButton = new JButton(PreferencesLocalization.getMessage(
			"LocalStoragePreferencePane.AddDataDirectory.Browse.Button.Label"));
		browseButton.addActionListener(createBrowseListener());
		JPanel dataDirRow = new JPanel(new BorderLayout(horizontalGap, verticalGap));
		dataDirRow.add(dataDirLabel, BorderLayout.CENTER);
		dataDirRow.add(browseButton, BorderLayout.EAST);
		addLabeledRow(PreferencesLocalization.getMessage(
			"LocalStoragePreferencePane.AddDataDirectory.Panel.Label"), dataDirRow, 1);
	}

	private ActionListener createBrowseListener()
	{
		FileFilter dataDirFileFilter = new DataDirFileFilter(this);
		return new BrowseDirectoryListener(this, dataDirFileFilter);
	}

	private String currentDataDir()
	{
		String currentDataDir = PreferencesManager.getInstance().getDataDirectory();
		// A blank stored path, or one that is not a writable directory, falls back to the
		// temp-directory default.
		if (StringCheck.isStringBlank(currentDataDir) ||
			!TempDirManager.isWritableDir(new File(currentDataDir)))
		{
			currentDataDir = getDefaultDataDir();
		}
		return currentDataDir;
	}

	private void setWatermarkControlsEnabled(boolean state)
	{
		setSliderLabelsEnabled(highWatermarkSlider, state);
		setSliderLabelsEnabled(lowWatermarkSlider, state);
		highWatermarkValue.setEnabled(state);
		lowWatermarkValue.setEnabled(state);
		highWatermarkTitle.setEnabled(state);
		lowWatermarkTitle.setEnabled(state);
	}

	private void setSliderLabelsEnabled(JSlider slider, boolean state)
	{
		@SuppressWarnings("unchecked")
		Dictionary<Integer, JLabel> table = slider.getLabelTable();
		if (table != null && table.size() > 0)
		{
			Enumeration<JLabel> labels = table.elements();
			while (labels.hasMoreElements())
			{
				JLabel currentLabel = labels.nextElement();
				currentLabel.setEnabled(state);
			}
		}
	}

	private void buildWatermarkControls()
	{
		highWatermark = PreferencesManager.getInstance().getDiskHighWatermarkFraction();
		lowWatermark = PreferencesManager.getInstance().getDiskLowWatermarkFraction();
		highWatermarkValue = createWatermarkValueLabel(highWatermark);
		lowWatermarkValue = createWatermarkValueLabel(lowWatermark);
		highWatermarkSlider = createWatermarkSlider(highWatermark);
		lowWatermarkSlider = createWatermarkSlider(lowWatermark);
		highWatermarkTitle = new JLabel(PreferencesLocalization.getMessage(
			"LocalStoragePreferencePane.WatermarkControl.HighWatermark.Label"));
		lowWatermarkTitle = new JLabel(PreferencesLocalization.getMessage(
			"LocalStoragePreferencePane.WatermarkControl.LowWatermark.Label"));
		// Each slider's listener also gets the other slider so the pair stays ordered; true marks
		// the high row.
		JPanel highWatermarkRow = createWatermarkRow(highWatermarkSlider, lowWatermarkSlider,
			highWatermarkValue, true);
		addRow(highWatermarkTitle, highWatermarkRow);
		JPanel lowWatermarkRow = createWatermarkRow(lowWatermarkSlider, highWatermarkSlider,
			lowWatermarkValue, false);
		addRow(lowWatermarkTitle, lowWatermarkRow);
	}

	private JPanel createWatermarkRow(JSlider thisSlider, JSlider otherSlider, JLabel valueLabel,
		boolean high)
	{
		JPanel row = new JPanel(new BorderLayout(horizontalGap, verticalGap));
		row.add(thisSlider, BorderLayout.CENTER);
		row.add(valueLabel, BorderLayout.WEST);
		thisSlider.addChangeListener(new WatermarkSliderListener(this, thisSlider, high,
			otherSlider, valueLabel));
		return row;
	}

	private JLabel createWatermarkValueLabel(double watermark)
	{
		// Fixed size, so label width does not shift the slider as byte sizes change.
		Dimension labelSize = new Dimension(60, 25);
		JLabel label = new JLabel(formatByteSize(watermark));
		label.setPreferredSize(labelSize);
		label.setMaximumSize(labelSize);
		return label;
	}

	private JSlider createWatermarkSlider(double watermark)
	{
		Dictionary<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		// Labels at 0, 25, 50, 75 and 100 percent.
		for (int i = 0; i < 5; ++i)
		{
			labelTable.put(new Integer(25 * i), new JLabel(MessageFormat.format("{0}%", 25 * i)));
		}
		// The slider works in whole percent and the initial value truncates; for example, 0.856
		// gives 85.
		JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, 100, (int) (100 * watermark));
		slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		slider.setPaintTicks(true);
		slider.setPaintTrack(true);
		slider.setPaintLabels(true);
		// Major ticks only at both ends, with minor ticks every 25.
		slider.setMajorTickSpacing(100);
		slider.setMinorTickSpacing(25);
		slider.setLabelTable(labelTable);
		return slider;
	}

	final String formatByteSize(double fraction)
	{
		// For example, 0.9 with a total of 1000 bytes formats 900 bytes; a fraction of 1 gives the
		// whole disk size.
		return UiString.getByteLength(fraction * this.totalDiskSpace);
	}

	private void buildDiskUsageSection()
	{
		diskUsageBar = new JProgressBar(0, 100);
		diskUsageBar.setStringPainted(true);
		addLabeledRow(PreferencesLocalization.getMessage("LocalStoragePreferencePane.DiskUsage.ProgressBar.Label"),
						diskUsageBar);
	}

	private void updateDiskUsage(String dataDir)
	{
		if (diskUsageBar == null)
		{
			// The disk usage bar has not been built yet.
			return;
		}
		double fraction = SystemUtilities.getDiskUsageFraction(dataDir);
		// The text shows a rounded percent while the bar truncates; for example, 0.676 shows 68%
		// on a bar set to 67.
		long percent = Math.round(100 * fraction);
		diskUsageBar.setValue((int) (100 * fraction));
		// formatByteSize(1) is the total disk size, so the text reads used / total.
		diskUsageBar.setString(MessageFormat.format("{0} / {1} ( {2}% )",
									formatByteSize(fraction), formatByteSize(1), percent));
	}

	/** @return true iff the given directory is in the system temp dir. */
	final boolean isInTempDir(String dataDir)
	{
		return dataDir.startsWith(getDefaultDataDir());
	}

	private static String getDefaultDataDir()
	{
		// The canonical path is preferred, so prefix tests in isInTempDir compare resolved paths.
		// The absolute path is the fallback on IOException.
		File tempDir = FileOperations.getSystemTempDir();
		try
		{
			return tempDir.getCanonicalPath();
		}
		catch (IOException e)
		{
			return tempDir.getAbsolutePath();
		}
	}

	private void buildDatabaseSection()
	{
		rebuildDatabaseButton = new JButton(PreferencesLocalization.getMessage("LocalStoragePreferencePane.RebuildLocalDatabase.Button.Label"), Icons.getScaledIcon("restart.png", 20, 20));
		databaseStatusLabel = new JLabel();
        // Stays disabled until a status report arrives with no message.
        rebuildDatabaseButton.setEnabled(false);
		rebuildDatabaseButton.addActionListener(createRebuildListener());

		addSectionHeader(PreferencesLocalization.getMessage("LocalStoragePreferencePane.LocalDatabase.Separator.Label"));

		JPanel rebuildPanel = new JPanel(new BorderLayout(horizontalGap, verticalGap));
		rebuildPanel.add(rebuildDatabaseButton, BorderLayout.WEST);
		rebuildPanel.add(databaseStatusLabel, BorderLayout.CENTER);
		addFullWidthRow(rebuildPanel);
	}

	private ActionListener createRebuildListener()
	{
		return new RebuildButtonListener(this);
	}

	final void rebuildDatabase()
	{
		// When not connected this returns silently. The button stays disabled, because
		// RebuildButtonListener already disabled it.
		if (!DicomScpListener.getInstance().isConnected())
		{
			return;
		}
		// RebuildWorker ignores every outcome, so nothing here re-enables the button.
		Worker worker = createRebuildWorker();
		WorkerController controller = new WorkerController(worker);
		controller.start();
	}

	private Worker createRebuildWorker()
	{
		return new RebuildWorker(this);
	}
}
