package Viewer.Layout;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.StudyInfo.Series;

import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.StepIndex;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

/**
 * An interface for navigating arrays of protocol steps.
 */
public interface LayoutProtocolManager {

  /**
   * Add new series.
   *
   * @param series the series to add.
   */
  void add(List<Series> series);

  /**
   * Refresh with the given series.
   *
   * @return true if something may have changed.
   */
  boolean refresh(List<Series> series);

  /**
   * Get the number of total currently known steps.
   *
   * @return the total number of known steps.
   */
  int getNumberOfSteps();

  /**
   * Get the currently active step.
   *
   * @return the currently active step.
   */
  Optional<RealizedStep> getCurrentRealizedStep();

  /**
   * Get the current index of the realized step.
   *
   * @return the current step index.
   */
  Optional<StepIndex> getCurrentStepIndex();

  /**
   * Get the current transition index.
   *
   * @return the current transition index.
   */
  int getCurrentTransitionIndex();

  /**
   * Instruct the manager to set the current step to the given step.
   *
   * @param index The index to set.
   * @return true if manager has changed selected step.
   */
  boolean step(StepIndex index);

  /**
   * Instruct the manager to set the current step to the given step.
   *
   * @param index The index to set.
   * @param nextIndex The next index to set.
   * @return true if manager has changed selected step.
   */
  boolean step(StepIndex index, int nextIndex);

  /**
   * Instruct the manager to step to next step.
   *
   * @return true if manager has changed selected step.
   */
  boolean next();

  /**
   * Instruct the manager to step to previous step.
   *
   * @return true if manager has changed selected step.
   */
  boolean previous();

  /**
   * Return the actual protocol definition, if present.
   *
   * @return the layoutProtocol.
   */
  LayoutDefinition getProtocol();

  /**
   * Get the currently matched steps.
   *
   * @return the realized steps.
   */
  List<RealizedStep> getRealizedSteps();

  /**
   * Edit the currently visible protocol.
   */
  void editProtocol();

  /**
   * Capture the currently visible protocol.
   */
  void captureProtocol();

  /**
   * Return the applied display options to the given seriesview.
   *
   * @return The display options set.
   */
  ImmutableSet<ImageDisplayOptions> getAppliedDisplayOptions(SeriesView seriesView);

  /**
   * Refresh the prior study of this frame.
   */
  default void refreshPrior() {

  }

  /**
   * Returns true if this manager explicitly supports, or utilizes the feature to match up priors
   * based on the currently assigned protocol.
   *
   * @return true if the manager supports changing and manually matching priors.
   */
  default boolean supportsChangePrior() {
    // Managers that do not override this report no support for changing priors; refreshPrior is
    // likewise a no-op by default.
    return false;
  }

  /**
   * Call on all layout protocol managers when a frame is being closed.
   */
  void close();

  /**
   * Reload the given protocol.
   *
   * @param protocol the protocol to apply
   */
  void reloadProtocol(SequenceProtocol protocol, boolean replaceDefaultSelection);

  /**
   * Get the matched series for the protocol view.
   *
   * @return A linked hash set.
   */
  default LinkedHashSet<String> getProtocolViewMatchedSeriesUids() {
    // A new empty set on each call, so a caller that adds to it affects no other caller. Managers
    // without protocol view matching report no series.
    return new LinkedHashSet<>();
  }
}
