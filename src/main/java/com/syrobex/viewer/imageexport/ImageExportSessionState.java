/*
 * Holds the image export settings of one viewer session and keeps them in preferences. Display,
 * print and movie settings each live in their own preference node and are read once, by
 * loadSettings in the constructor. The display and print setters replace the value in memory, make
 * that kind the active output type and write it back. Output type, study UID and zoom are kept
 * only in memory. The constructor also registers the feature's three action descriptors under the
 * file category.
 */
package com.syrobex.viewer.imageexport;

import MelvaVo.ActionCategories;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.imageexport.movie.EncoderCommands;
import com.syrobex.viewer.imageexport.movie.MovieExportFormat;

/**
 * Image export state.
 */
public class ImageExportSessionState extends FeatureSessionState {
    /**
     * Display and print use separate nodes, so the same keys hold independent values for each.
     */
    private final PreferenceNodeInterface displayPreferences;
    private final PreferenceNodeInterface printPreferences;
    private final PreferenceNodeInterface movieExportPreferences;

    private ImageExportSettings<ImageExportFormat> displaySettings;
    private ImageExportSettings<ImageExportFormat> printSettings;
    /**
     * Stays DISPLAY until setDisplaySettings or setPrintSettings runs.
     */
    private ImageExportOutputType outputType = ImageExportOutputType.DISPLAY;
    private ImageExportSettings<MovieExportFormat> movieSettings;
    /**
     * Null until the first export records one; quickExport compares against it to decide whether
     * to skip the dialog.
     */
    private String studyInstanceUid = null;

    /**
     * Kept only in memory, with no preference key.
     */
    private double zoom = 1.0;
    /**
     * @param session viewer session
     */
    public ImageExportSessionState(ViewerSession session) {
        super(session);
        session.getActionRegistry().registerDescriptor(ImageExportFeature.exportImagesDescriptor,
                                                       ActionCategories.file);
        session.getActionRegistry().registerDescriptor(ImageExportFeature.exportImagesAsDescriptor,
                                                       ActionCategories.file);
        session.getActionRegistry().registerDescriptor(ImageExportFeature.exportMovieDescriptor,
                                                       ActionCategories.file);
        // The nodes must be assigned before loadSettings, which reads from all three.
        PreferenceNodeInterface preferences = session.getWindowManager().getPreferences();
        movieExportPreferences = getMovieExportPreferences(preferences);
        displayPreferences = preferences.preferenceNodeInterface("/ImageExport/Display"); //$NON-NLS-1$
        printPreferences = preferences.preferenceNodeInterface("/ImageExport/Print"); //$NON-NLS-1$
        loadSettings();
    }

    public double getZoom() {
        return this.zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public void setMovieApplicationPath(String movieApplicationPath) {
        writeMovieApplicationPath(movieExportPreferences, movieApplicationPath);
    }

    public String getMovieApplicationPath() {
        return readMovieApplicationPath(movieExportPreferences);
    }

    /**
     * Resolves the "/MovieExport" node under the given root; both the constructor and the static
     * path helpers use it.
     */
    public static PreferenceNodeInterface getMovieExportPreferences(PreferenceNodeInterface preferences) {
        return preferences.preferenceNodeInterface("/MovieExport"); //$NON-NLS-1$
    }

    public static String readMovieApplicationPath(PreferenceNodeInterface preferences) {
        // Without a stored location the encoder is run by its name, from the PATH.
        return preferences.get("MovieExportApplicationPath", EncoderCommands.getEncoderName()); //$NON-NLS-1$
    }

    /**
     * Reads the value stored now, or the encoder-name default, and passes it as the third argument
     * of put.
     */
    public static void writeMovieApplicationPath(PreferenceNodeInterface preferences, String applicationPath) {
        preferences.put("MovieExportApplicationPath", applicationPath, readMovieApplicationPath(preferences)); //$NON-NLS-1$
    }

    /**
     * @param settings the ImageExportSettings function parameters
     */
    public void setPrintSettings(ImageExportSettings<ImageExportFormat> settings) {
        // Storing print settings also makes print the active output type, so buildExportLabel and
        // quick export switch to the print settings.
        this.printSettings = settings;
        this.outputType = ImageExportOutputType.PRINT;
        saveSettings(settings, printPreferences);
    }

    /**
     * @param settings the ImageExportSettings function parameters
     */
    public void setDisplaySettings(ImageExportSettings<ImageExportFormat> settings) {
        // Storing display settings makes display the active output type again.
        this.displaySettings = settings;
        this.outputType = ImageExportOutputType.DISPLAY;
        saveSettings(settings, displayPreferences);
    }

    /**
     * @param settings the ImageExportSettings function parameters
     */
    public void setMovieSettings(ImageExportSettings<MovieExportFormat> settings) {
        // Leaves the output type alone. It writes the same five keys as saveSettings, but into the
        // movie node, where the format default is AVI.
        this.movieSettings = settings;
        movieExportPreferences.putInt("Number Of Pixels", //$NON-NLS-1$
                                      settings.getFrameCount(),
                                      readNumberOfPixels(movieExportPreferences));
        movieExportPreferences.putBoolean("Capture Viewport", //$NON-NLS-1$
                                          settings.isSingleFrame(),
                                          readCaptureViewport(movieExportPreferences));
        movieExportPreferences.putBoolean("Use Native Size", //$NON-NLS-1$
                                          settings.isOverwrite(),
                                          readUseNativeSize(movieExportPreferences));
        movieExportPreferences.put("Export Format", //$NON-NLS-1$
                                   settings.getFormat().name(),
                                   readMovieExportFormat(movieExportPreferences));
        movieExportPreferences.put("Export Folder", //$NON-NLS-1$
                                   settings.getOutputFile().getAbsolutePath(),
                                   readExportFolder(movieExportPreferences));
    }

    public ImageExportSettings<MovieExportFormat> getMovieSettings() {
        return movieSettings;
    }

    public ImageExportSettings<ImageExportFormat> getPrintSettings() {
        return printSettings;
    }

    public ImageExportSettings<ImageExportFormat> getDisplaySettings() {
        return displaySettings;
    }

    public ImageExportOutputType getOutputType() {
        return outputType;
    }

    /**
     * Sets the study instance uid.
     * 
     * @param studyInstanceUid the study instance uid
     */
    public void setStudyInstanceUid(String studyInstanceUid) {
        this.studyInstanceUid = studyInstanceUid;
    }

    /**
     * Gets the study instance uid.
     * 
     * @return the study instance uid
     */
    public String getStudyInstanceUid() {
        return this.studyInstanceUid;
    }

    /**
     * Keys come from these getters: frame count to "Number Of Pixels", isSingleFrame to "Capture
     * Viewport", isOverwrite to "Use Native Size". The filename prefix and dpi are not written.
     */
    private void saveSettings(ImageExportSettings<ImageExportFormat> settings, PreferenceNodeInterface preferences) {
        preferences.putInt("Number Of Pixels", settings.getFrameCount(), readNumberOfPixels(preferences)); //$NON-NLS-1$
        preferences.putBoolean("Capture Viewport", settings.isSingleFrame(), readCaptureViewport(preferences)); //$NON-NLS-1$
        preferences.putBoolean("Use Native Size", settings.isOverwrite(), readUseNativeSize(preferences)); //$NON-NLS-1$
        preferences.put("Export Format", settings.getFormat().name(), readExportFormat(preferences)); //$NON-NLS-1$
        preferences.put("Export Folder", settings.getOutputFile().getAbsolutePath(), readExportFolder(preferences)); //$NON-NLS-1$
    }

    private String readExportFolder(PreferenceNodeInterface preferences) {
        // Defaults to null, which leaves the loaded settings without an output directory.
        return preferences.get("Export Folder", null); //$NON-NLS-1$
    }

    private boolean readCaptureViewport(PreferenceNodeInterface preferences) {
        return preferences.getBoolean("Capture Viewport", true); //$NON-NLS-1$
    }

    private boolean readUseNativeSize(PreferenceNodeInterface preferences) {
        return preferences.getBoolean("Use Native Size", false); //$NON-NLS-1$
    }

    private int readNumberOfPixels(PreferenceNodeInterface preferences) {
        return preferences.getInt("Number Of Pixels", 0); //$NON-NLS-1$
    }

    /**
     * The display and print nodes default to JPEG. The movie reader below uses the same key with
     * an AVI default, in a different node.
     */
    private String readExportFormat(PreferenceNodeInterface preferences) {
        return preferences.get("Export Format", ImageExportFormat.JPEG.name()); //$NON-NLS-1$
    }

    private String readMovieExportFormat(PreferenceNodeInterface preferences) {
        return preferences.get("Export Format", MovieExportFormat.AVI.name()); //$NON-NLS-1$
    }

    /**
     * Uses the short constructor, so loaded settings have a null filename prefix and dpi 0.0; the
     * movie flag is false for display and print and true for movie. valueOf throws
     * IllegalArgumentException if a stored format name is not a constant of the enum.
     */
    private void loadSettings() {
        displaySettings = new ImageExportSettings<ImageExportFormat>(readCaptureViewport(displayPreferences),
                                                                     readUseNativeSize(displayPreferences),
                                                                     readNumberOfPixels(displayPreferences),
                                                                     readExportFolder(displayPreferences), false,
                                                                     ImageExportFormat
                                                                             .valueOf(readExportFormat(displayPreferences)));

        printSettings = new ImageExportSettings<ImageExportFormat>(readCaptureViewport(printPreferences),
                                                                   readUseNativeSize(printPreferences),
                                                                   readNumberOfPixels(printPreferences),
                                                                   readExportFolder(printPreferences),
                                                                   false,
                                                                   ImageExportFormat
                                                                           .valueOf(readExportFormat(printPreferences)));

        movieSettings = new ImageExportSettings<MovieExportFormat>(readCaptureViewport(movieExportPreferences),
                                                                   readUseNativeSize(movieExportPreferences),
                                                                   readNumberOfPixels(movieExportPreferences),
                                                                   readExportFolder(movieExportPreferences),
                                                                   true,
                                                                   MovieExportFormat
                                                                           .valueOf(readMovieExportFormat(movieExportPreferences)));
    }
}
