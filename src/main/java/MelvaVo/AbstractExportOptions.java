/*
 * Keeps DICOMDIR export flags in two places. The image flag and two flags fixed at construction
 * live in fields. The remaining flags are read and written through a preference node that is
 * fetched from the supplier on every call. Nothing is cached, so each read reflects whatever node
 * the supplier returns at that moment. Subclasses reach the same node through
 * getPreferenceNodeManager to add the report flag and the export folder.
 */
package MelvaVo;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.function.Supplier;

public abstract class AbstractExportOptions implements DicomDirExportOptions {

	private static final String REPORT_KEY = "includeReport";
	private static final String KEY_IMAGES_KEY = "includeKeyImages";
	private static final String IMPRESSIONS_KEY = "includeImpressions";
	private static final String CLINICAL_HISTORY_KEY = "includeClinicalHistory";

	private final boolean includeSeriesHeader;
	private final boolean includeReportFile;
	/**
	 * Invoked on every preference access rather than once. If it returns null, each
	 * preference-backed getter and setter throws NullPointerException.
	 */
	private final Supplier<PreferenceNodeManager> preferenceSupplier;
	private boolean printAll;

	public AbstractExportOptions(boolean includeSeriesDate, boolean includeViewer,
			Supplier<PreferenceNodeManager> preferenceNodeManager, boolean notIncludeImages) {
		this.includeSeriesHeader = includeSeriesDate;
		this.includeReportFile = includeViewer;
		this.preferenceSupplier = preferenceNodeManager;
		// The fourth constructor argument seeds the only mutable field; isIncludeImages and
		// setIncludeImages read and replace it.
		this.printAll = notIncludeImages;
	}

	@Override
	public boolean isIncludeImages() {
		return printAll;
	}

	@Override
	public void setIncludeImages(boolean includeImages) {
		this.printAll = includeImages;
	}

	@Override
	public boolean isAnonymized() {
		return includeSeriesHeader;
	}

	@Override
	public boolean isIncludeViewer() {
		return includeReportFile;
	}

	protected PreferenceNodeManager getPreferenceNodeManager() {
		return preferenceSupplier.get();
	}

	@Override
	public boolean isCompressed() {
		// Defaults to true when the key is absent, whereas the three other preference keys default
		// to false.
		return getPreferenceNodeManager().getBoolean(REPORT_KEY, true);
	}

	/**
	 * Stores under REPORT_KEY, the key that isCompressed reads. isAnonymized keeps returning the
	 * constructor flag regardless of this call.
	 */
	@Override
	public void setAnonymized(boolean anonymized) {
		getPreferenceNodeManager().putBoolean(REPORT_KEY, anonymized);

	}

	@Override
	public boolean isIncludeIvInfo() {
		return getPreferenceNodeManager().getBoolean(KEY_IMAGES_KEY, false);
	}

	@Override
	public void setIncludeViewer(boolean includeViewer) {
		getPreferenceNodeManager().putBoolean(KEY_IMAGES_KEY, includeViewer);

	}

	@Override
	public boolean isIncludeSeriesDate() {
		return getPreferenceNodeManager().getBoolean(IMPRESSIONS_KEY, false);
	}

	@Override
	public void setCompressed(boolean compressed) {
		getPreferenceNodeManager().putBoolean(IMPRESSIONS_KEY, compressed);
	}

	@Override
	public boolean isIncludeStudyDate() {
		return getPreferenceNodeManager().getBoolean(CLINICAL_HISTORY_KEY, false);
	}

	@Override
	public void setIncludeIvInfo(boolean includeIvInfo) {
		getPreferenceNodeManager().putBoolean(CLINICAL_HISTORY_KEY, includeIvInfo);
	}
}
