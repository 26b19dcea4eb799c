package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Layout.LayoutPreferences;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.SessionPreferences;
import Viewer.StudyInfo.Series;
import Viewer.Util.ViewerRuntimeException;
import Viewer.Util.WindowLevelHelper;

import com.google.common.base.Supplier;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettingsBuilder;

import java.lang.reflect.InvocationTargetException;

/**
 * A supplier capable of providing the presentation state for a given series.
 */
public class ThumbnailProviderSupplier implements Supplier<ColourMapSettings> {
    private final SessionPreferences preferences;
    private final Series studyInfo;

    /**
     * Creates a new instance.
     *
     * @param aPreferences the viewer preferences
     * @param anOrigStudyInfo the underlying study information
     */
    public ThumbnailProviderSupplier(
            SessionPreferences aPreferences, Series anOrigStudyInfo) {
        preferences = aPreferences;
        studyInfo = anOrigStudyInfo;
    }

    /**
     * Captures the current presentation state for the underlying series. This method should be
     * invoked with great care: it blocks the calling thread until the event dispatch thread has
     * built the result.
     *
     * @return the result built on the event dispatch thread
     */
    public ColourMapSettings loadProvider() {
        // One-element holder lets the anonymous Runnable pass its result back, because captured
        // locals must be effectively final.
        final ColourMapSettings[] provider = new ColourMapSettings[1];

        //
        // Obtain the current presentation state from the viewer. We (potentially) block the
        // calling thread indefinitely while we wait.
        //
        try {
            // buildProvider requires the event dispatch thread, so the work is handed to it and
            // the calling thread waits for it to finish.
            EventQueueUtilities.invokeAndWaitFromAnyThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            provider[0] = buildProvider();
                        }
                    });
        } catch (InterruptedException cause) {
            // Both checked failures are rethrown unchecked, so get() can satisfy Supplier, which
            // declares no checked exceptions.
            throw new ViewerRuntimeException(cause);
        } catch (InvocationTargetException cause) {
            throw new ViewerRuntimeException(cause);
        }

        return provider[0];
    }

    /**
     * Obtains the presentation state for the underlying series. This method must be invoked from
     * the event dispatch thread.
     *
     * @return the results
     */
    final ColourMapSettings buildProvider() {
        EventQueueUtilities.ensureEventDispatcherThread();

        ColourMapSettingsBuilder pba = new ColourMapSettingsBuilder();

        //
        // Always adopt the default presentation settings for a given modality.
        //
        SeriesViewDescription layout = LayoutPreferences.getLayoutForModality(preferences, studyInfo.getModality());

        // The result depends only on the modality's layout preferences, not on how the series is
        // currently displayed.
        pba.setColourMapMode(layout.getColourMapMode());
        pba.setOptions(WindowLevelHelper.createWindowLevelSpec(layout));

        return pba.build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ColourMapSettings get() {
        // Nothing is cached: every get() rebuilds the settings and blocks until the event dispatch
        // thread has run.
        return loadProvider();
    }
}
