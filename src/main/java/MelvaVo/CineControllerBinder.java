/*
 * Builds a cine model for an image view and wires it back to that view. The per-modality
 * restrict-to-selected preference is passed to the player factory as the enabled flag, together
 * with a 250 ms frame timer. A listener turns the view's dataset paging property on only while the
 * state is PLAY. The model's event stream is split by type into one loop tracker, whose callbacks
 * drive the view's play, reset and image-modified calls.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Preferences.SessionPreferences;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.function.IntSupplier;

import rx.Observable;

class CineControllerBinder
{

  private static final double DEFAULT_FACTOR = 4.0;

  static CineModel createController(final ImageView view, final SeriesHeader header, final boolean isAutoPlay,
      final SessionPreferences viewerPreferences)
  {
    final Modality modality =  Modality.getInstance(header.getSeriesModality());
    boolean enabled = isCineEnabled(modality, viewerPreferences);
    // The model and the tracker share this timer, so the interval the tracker reads is the
    // interval the model runs with.
    final ScheduledFrameTimer scheduledFrameTimer = new ScheduledFrameTimer(250);

    final CineModel model = CinePlayerFactory.create(new ImageViewSliceController(view), enabled, isAutoPlay,
        scheduledFrameTimer);
    model.addListener(new CineListenerAdapter()
    {
      @Override
      public void onStateChanged(final CinePlayState playState)
      {
        view.setProperty(ImageNavigator.DATASET_PAGING_KEY, playState == CinePlayState.PLAY);
      }
    });

    // The tracker reads the timer interval through this supplier on each check, so a later
    // interval change is seen without rebinding.
    bindEvents(model.getEvents(), () -> scheduledFrameTimer.getInterval(), createCallbacks(view));

    return model;
  }

  /**
   * Whether cine updates only the selected image is looked up per modality in the viewer
   * preferences.
   */
  private static boolean isCineEnabled(final Modality modality, final SessionPreferences viewerPreferences)
  {
    return viewerPreferences.getModalitySettings(modality).isCineRestrictUpdateToSelected();
  }

  private static void bindEvents(final Observable<CineEvent> events,
      final IntSupplier frameCountSupplier, final CineCallbacks callbacks)
  {
    // One tracker per model; all four subscriptions below act on its single recorded duration.
    final CineLoopTracker loopTracker = new CineLoopTracker(callbacks, frameCountSupplier);

    // The tracker keeps only the first tick after a play start and ignores later ticks until the
    // next start clears it.
    events.ofType(CineTickEvent.class)
    .subscribe(event -> loopTracker.setFrameDuration(event.getTimestamp()));

    events.ofType(CineFrameAdvancedEvent.class)
    .subscribe(event -> loopTracker.update());

    // A play start clears the recorded duration, marks the display stopped and modified, and then
    // checks the timing again.
    events.ofType(CinePlayStartedEvent.class)
    .subscribe(event -> loopTracker.stop());

    // A play stop only switches the display to stopped; the recorded duration is kept.
    events.ofType(CinePlayStoppedEvent.class)
    .subscribe(event -> loopTracker.reset());
  }

  private static CineCallbacks createCallbacks(final ImageView view)
  {
    return new CineCallbacks()
    {
      @Override
      public void showPlaying()
      {
        view.play();
      }

      @Override
      public void showStopped()
      {
        view.resetDisplay();
      }

      @Override
      public void resetDisplay()
      {
        view.getSliceDisplay().markSourceImageModified();
      }
    };
  }
}
