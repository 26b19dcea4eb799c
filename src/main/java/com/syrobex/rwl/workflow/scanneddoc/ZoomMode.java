/*
 * Lists the scanned document viewer's zoom choices, each with a scale ratio, a fixed preference
 * string, a localized label and an optional icon file name.
 */
package com.syrobex.rwl.workflow.scanneddoc;

public enum ZoomMode {
    /**
     * The three fit modes carry a ratio of 1.0, the same as actual size, so the ratio alone does
     * not tell them apart.
     */
    FIT_TO_PAGE    (1.0,  "Fit Page",  ScannedDocLocalization.getString("ZoomMode.FitPage.Label"),       "fit_page.png"),
    FIT_TO_WIDTH   (1.0,  "Fit Width", ScannedDocLocalization.getString("ZoomMode.FitWidth.Label"),      "fit_width.png"),
    FIT_TO_HEIGHT  (1.0,  "Fit Height",ScannedDocLocalization.getString("ZoomMode.FitHeight.Label"),     "fit_height.png"),
    /**
     * The fixed percentage modes have no icon file, so getIconFilename returns null for them.
     */
    ZOOM_100_PERCENT(1.0, "Actual Size",ScannedDocLocalization.getString("ZoomMode.ActualSize.Label"),    null),
    ZOOM_50_PERCENT(0.5,  "Fifty Per Cent",ScannedDocLocalization.getString("ZoomMode.FiftyPercent.Label"), null),
    ZOOM_150_PERCENT(1.5, "One Hundred Fifty Per Cent",ScannedDocLocalization.getString("ZoomMode.OneHundredFiftyPercent.Label"),    null),
    ZOOM_200_PERCENT(2.0, "Two Hundred Per Cent",ScannedDocLocalization.getString("ZoomMode.TwoHundredPercent.Label"), null);

    private final double mZoomRatio;
    /**
     * A fixed English string, unlike the label, so a stored preference still matches after the
     * locale changes.
     */
    private final String mPrefValue;
    private final String mLabel;
    private final String mIconFilename;

    private ZoomMode(final double zoomRatio, final String prefValue, final String label, final String iconFilename) {
        mZoomRatio = zoomRatio;
        mPrefValue = prefValue;
        mLabel = label;
        mIconFilename = iconFilename;
    }

    public double getZoomRatio() {
        return mZoomRatio;
    }

    public String getPrefValue() {
        return mPrefValue;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getIconFilename() {
        return mIconFilename;
    }

    /**
     * Returns the localized label, so a Swing list or combo box holding these values shows the
     * label; the labels are resolved once, when the enum is initialized.
     */
    @Override
    public String toString() {
        return getLabel();
    }
}
