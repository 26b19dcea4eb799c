/*
 * Holds the per-frame state of the key image composer: the current key image series, the export
 * configuration loaded once from the session control file, and a preference node under
 * "/KeyImages" that is fetched lazily. The constructor loads the export config before it creates
 * an empty series for the session user. Several operations replace the series with a new empty one
 * and place it in the first viewing cell through refreshViews, so callers should read
 * getKeyImageSeries again after such calls rather than keep an old reference. Preference-backed
 * methods remember the last send location and the last RIS send date, and canSend combines these
 * with a check on the export folder.
 */
package Viewer.KeyImage;

import DateUtilities.DateUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.DefaultKeyHandler;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewSessionBase;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.io.File;
import java.util.Date;

import javax.swing.JOptionPane;

public class KeyImageFrameState extends ViewSessionBase {
	private KeyImageSeries keyImageSeries;
	private JpegExportConfig exportConfig;
	private PreferenceNodeManager preferenceNode;
	/**
	 * Age in days at which a recorded RIS send stops counting as recent; a send exactly 30 days
	 * old is already expired.
	 */
	public static final int RIS_SEND_EXPIRY_DAYS = 30;

	public KeyImageFrameState(KeyImageComposerFrame frame) {
		super(frame);
		removeLayoutListeners();

		keyImageSeries = KeyImageSeries.create(this.frame.getSession().getUser());
	}

	/**
	 * Despite its name, this only loads the export config, which may be null; hasExportFolder
	 * tolerates that.
	 */
	private void removeLayoutListeners() {
		exportConfig = JpegExportConfig.load(frame.getSession().getControlFile());
	}

	public JpegExportConfig getExportConfig() {
		return exportConfig;
	}

    @Override
	protected void initViews() {
		keyListener = new DefaultKeyHandler(frame);
	}

	public KeyImageSeries getKeyImageSeries() {
		return keyImageSeries;
	}

	String getPresentationDescription() {
		return keyImageSeries.getSeriesHeader().getElementUiString(1404);
	}

	void setPresentationDescription(String description) {
		keyImageSeries.setPresentationDescription(description);
	}

	String getSeriesNumber() {
		return keyImageSeries.getSeriesHeader().getSeriesNumber();
	}

	private Study getStudy() {
		return frame.getSession().getStudyList().getStudy(keyImageSeries.getStudyInstanceUid());
	}

	/**
	 * Hands the image and flag type to ViewingAreaUtils.removeKeyImage for the selected series
	 * view. If the series is empty afterwards, it is swapped for a fresh one. This method always
	 * reports true.
	 */
	boolean setKeyImageFlag(ImageId imageId, FlagType flagType) {
		ViewingAreaUtils.removeKeyImage(((KeyImageComposerFrame) frame).getSelectedSeriesView(), imageId,
				flagType);
		if (keyImageSeries.isEmpty()) {
			refreshViews();
		}
		return true;
	}

	/**
	 * Returns early if ViewingAreaUtils.printView reports false. When the series then holds
	 * exactly one image, it takes a new series number from that image's study.
	 */
	void markKeyImage(ImageView imageView) {
		if (!ViewingAreaUtils.printView(((KeyImageComposerFrame) frame).getSelectedSeriesView(), imageView,
				FlagType.KEY_IMAGE))
			return;

		if (keyImageSeries.getImageCount() == 1) {
			updateStudyKeyImage();
		}
	}

	/**
	 * Discards the current series for a new empty one, installs it at cell 0 with a default view
	 * description, and re-initialises the frame's views.
	 */
	private void refreshViews() {
		KeyImageComposerFrame keyImageFrame;
		keyImageSeries = KeyImageSeries.create(frame.getSession().getUser());

		keyImageFrame = (KeyImageComposerFrame) frame;
		keyImageFrame.getViewingArea().setDatasetAt(0, keyImageSeries,
				new SeriesViewDescription());
		keyImageFrame.initializeViews();
	}

	boolean addKeyImage() {
		return addKeyImage(true);
	}

	/**
	 * Makes no changes and returns false when the series is empty, or when warnOnRemove is set and
	 * the user declines the confirmation. Otherwise it applies the key-image layout to the
	 * selected view and starts a new empty series.
	 */
	boolean addKeyImage(boolean warnOnRemove) {
		if (keyImageSeries.isEmpty() || (warnOnRemove && !confirmRemoveAll()))
			return false;

		KeyImageComposerFrame composerFrame = (KeyImageComposerFrame) this.frame;
		ViewingAreaUtils.applyLayout(composerFrame.getViewingAreaFactory(), composerFrame.getSelectedSeriesView(),
				FlagType.KEY_IMAGE);
		refreshViews();

		return true;
	}

	void addKeyImageSilently() {
		addKeyImage(false);
	}

	/**
	 * getStudy looks the study up by the series' study UID, which is null for an empty series;
	 * this is reached only once an image is present.
	 */
	private void updateStudyKeyImage() {
		Study study = getStudy();

		keyImageSeries.setPresentationSeriesNumber(study.nextSeriesNumber());
		frame.setInteractive(true);
	}

	private boolean confirmRemoveAll() {
		return MultiMonitorOptionDialog.showConfirmDialog(frame,
				KeyImageMessages.getString("KeyImageFrameState.RemoveAllKeyImages.ConfirmationDialog.Message"),
				KeyImageMessages.getString("KeyImageFrameState.RemoveAllKeyImages.ConfirmationDialog.Title"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	private PreferenceNodeManager getPreferences() {
		if (preferenceNode == null)
			preferenceNode = frame.getSession().getWindowManager().getPreferenceNode("/KeyImages");
		return preferenceNode;
	}

	public boolean isSendToPacs() {
		return getLastSendLocation().equals("Send To PACS");
	}

	public String getLastSendLocation() {
		return getPreferences().get("Last Key Image Send Location", "Send To PACS");
	}

	public void setLastSendLocation(String destination) {
		getPreferences().put("Last Key Image Send Location", destination, getLastSendLocation());
	}

	/**
	 * Stores today's date as an ISO string, which isRisSendRecent parses back.
	 */
	public void recordRisSendDate() {
		String currentDate = DateUtilities.formatIsoDate(new Date());
		getPreferences().put("Last RIS Send Date", currentDate, getLastRisSendDate());
	}

	public String getLastRisSendDate() {
		return getPreferences().get("Last RIS Send Date", null);
	}

	public boolean hasExportFolder() {
		if (exportConfig == null)
			return false;
		File outputFolder = exportConfig.getOutputFile();
		return outputFolder != null && outputFolder.isDirectory();
	}

	/**
	 * True if any of these holds: the export folder exists as a directory, the last send location
	 * is "Send To RIS", or a RIS send was recorded fewer than 30 days ago.
	 */
	public boolean canSend() {
		return hasExportFolder() || getLastSendLocation().equals("Send To RIS") || isRisSendRecent();
	}

	/**
	 * A missing or unparseable date counts as not recent. For example, 29 elapsed days gives true
	 * and 30 gives false.
	 */
	private boolean isRisSendRecent() {
		String lastRisSendDate = getLastRisSendDate();
		if (lastRisSendDate == null)
			return false;

		try {
			Date lastSendDate = DateUtilities.parseIsoDate(lastRisSendDate);
			if (DateUtilities.daysElapsedSince(new Date(), lastSendDate) >= RIS_SEND_EXPIRY_DAYS)
				return false;
			return true;
		}
		catch (Exception exception) {
			return false;
		}
	}
}
