/*
 * Holds the spine labeling of one frame of reference: one active labeling object, the order and
 * scheme given to every labeling it creates, and the position mode that decides which kind of
 * labeling is active. Labels passed in, or preferences when there are none, pick the first mode
 * and scheme. A mode switch converts the label data, drops the old labeling's listeners and builds
 * the other kind. One callback is shared by every labeling and writes order changes back. An
 * optional control panel is refreshed through notifyChanged.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.AxialSpineLabeling;
import MelvaVo.LabelingManager;
import MelvaVo.LabelOnlySpineAnnotation;
import MelvaVo.LabelingPositionStore;
import MelvaVo.MarkerSpineAnnotation;
import MelvaVo.SpineLabelingCoordinates;
import MelvaVo.ViewerCursors;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Preferences.SessionPreferences;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.FrameOfReference;

import java.awt.Cursor;

/**
 * Manages spine labeling for one frame of reference, switching between the
 * label-only and the label-and-marker position modes.
 */
public class SpineLabelingState
{
  private final AbstractMainframe mainframe;
  private final FrameOfReference frameOfReference;
  /**
   * Passed to every AxialSpineLabeling and used to convert a position store into coordinates.
   */
  private final double spacing;
  /**
   * One instance shared by every labeling this state creates, including those built on a mode
   * switch.
   */
  private final SpineLabelingCallback listener;
  /**
   * Stays null until getLayerFor gets an applicable view, and goes back to null for a view that is
   * not applicable, so every use checks for null.
   */
  SpineLabelingControlPanel overlay;

  /**
   * Only a starting value; the constructor always replaces it through resolveScheme.
   */
  private SpineLabelingScheme<?> labelingScheme = SpineLabelingScheme.VERTEBRAE;
  /**
   * Package-private; the callback and setLabelingOrder write it, and each new labeling is created
   * with its current value.
   */
  LabelingOrder labelingOrder = LabelingOrder.AUTO;
  /**
   * Decides the kind of the active labeling and the cursor.
   */
  private LabelingPositionMode positionMode;
  /**
   * Replaced on each mode switch; the old object's listeners are unregistered first.
   */
  private SpineLabelingBase activeLabeling;

  public SpineLabelingState(AbstractMainframe mainframe,
                                  FrameOfReference frameOfReference,
                                  double spacing)
  {
    // An empty label list makes both the position mode and the scheme come from preferences.
    this(mainframe, frameOfReference, ImmutableList.<SpineLabel>of(), spacing);
  }

  public SpineLabelingState(AbstractMainframe mainframe,
                                  FrameOfReference frameOfReference,
                                  ImmutableList<SpineLabel> labels,
                                  double spacing)
  {
    this.mainframe = mainframe;
    this.frameOfReference = frameOfReference;
    this.spacing = spacing;
    // Must be set before initialize, because the labeling objects created there receive this
    // listener.
    this.listener = createListener();
    this.initialize(labels);
  }

  private SpineLabelingCallback createListener()
  {
    return new SpineLabelingCallback()
        {
          @Override
          public void onOrderChanged(LabelingOrder newOrder)
          {
            // Only the stored order changes here; it is not pushed to activeLabeling as
            // setLabelingOrder does. The overlay is then refreshed.
            labelingOrder = newOrder;
            notifyChanged();
          }

          // Each labeling change disables the order box of the overlay, when there is one.
          @Override
          public void onChanged()
          {
            if (overlay != null)
              overlay.disableOrderBox();
          }
        };
  }

  private void initialize(ImmutableList<SpineLabel> labels)
  {
    // Order matters: the mode picks the labeling type, and the scheme is read from the labels that
    // labeling holds before being applied to it.
    this.positionMode = resolvePositionMode(labels);
    this.activeLabeling = createLabeling(labels, positionMode);
    this.labelingScheme = resolveScheme(activeLabeling);
    // Applies the scheme to the labeling that was just built with the initial scheme value.
    activeLabeling.setLabelingScheme(labelingScheme);
  }

  private LabelingPositionMode resolvePositionMode(ImmutableList<SpineLabel> labels)
  {
    // The first label decides the mode for the whole list.
    if (labels.isEmpty())
      return LabelingPositionMode.getLabelingPositionMode(getPreferences());
    else
      return labels.get(0).getPositionMode();
  }

  private SpineLabelingBase createLabeling(ImmutableList<SpineLabel> labels, LabelingPositionMode mode)
  {
    // LABEL_AND_MARKER builds an AxialSpineLabeling over SpineLabelingCoordinates, and LABEL_ONLY
    // builds a LabelingManager over a LabelingPositionStore. The casts in applyPositionMode depend
    // on this mapping.
    switch (mode)
    {
    case LABEL_AND_MARKER:
      // Example: a list whose first label reports LABEL_AND_MARKER gives an AxialSpineLabeling
      // whose coordinates hold every label's vertebra, origin and offsets.
      return createLabelLabeling(buildLabelModel(labels));

    case LABEL_ONLY:
      return createMarkerLabeling(buildMarkerModel(labels));

    default:
      // Construction fails for any other mode.
      throw new IllegalStateException();
    }
  }

  private SpineLabelingScheme<?> resolveScheme(SpineLabelingBase labeling)
  {
    SpineLabelStore labels = labeling.getLabelList();
    // With labels present, the last label decides the scheme: VERTEBRAE if that scheme contains
    // it, otherwise INTER_VERTEBRAE. With no labels, the scheme named in preferences is used.
    if (labels.getLabelCount() > 0)
    {
      SpineSchemeLabel lastLabel = labels.getLastLabel();
      if (SpineLabelingScheme.VERTEBRAE.containsLabel(lastLabel))
        return SpineLabelingScheme.VERTEBRAE;
      else
        return SpineLabelingScheme.INTER_VERTEBRAE;
    }
    else
      return SpineLabelingScheme.schemeForName(getPreferences().getLabelingSchemeName());
  }

  /**
   * Read from the session on each call rather than cached.
   */
  private SessionPreferences getPreferences()
  {
    return mainframe.getSession().getPreferences();
  }

  /**
   * Passes this state to the overlay so it can refresh; without an overlay nothing happens.
   */
  final void notifyChanged()
  {
    if (overlay != null)
      overlay.setState(this);
  }

  public SpineLabelingBase getActiveLabeling()
  {
    return this.activeLabeling;
  }

  public FrameOfReference getFrameOfReference()
  {
    return frameOfReference;
  }

  /**
   * Only unregisters the active labeling's listeners; nothing is drawn here.
   */
  public void redraw()
  {
    activeLabeling.unregisterListeners();
  }

  public void paint(SeriesView seriesView)
  {
    // Delegates to the active labeling, which changes after a mode switch.
    this.activeLabeling.updateView(seriesView);
  }

  public void invalidate()
  {
    // Resets the active labeling; the stored order, scheme and mode are kept.
    this.activeLabeling.resetLabeling();
  }

  public SpineLabelingState createForFrameOfReference()
  {
    // Returns the session's controller for this frame of reference, which need not be this
    // instance.
    return mainframe.getViewerSession().getSpineLabels(frameOfReference);
  }

  public LabelingOrder getLabelingOrder()
  {
    return labelingOrder;
  }

  public void setLabelingOrder(LabelingOrder labelingOrder)
  {
    this.labelingOrder = labelingOrder;
    // Applied to the current labeling now and to later ones through the field.
    this.activeLabeling.setLabelingOrder(this.labelingOrder);
  }

  public SpineLabelingScheme<?> getLabelingScheme()
  {
    return labelingScheme;
  }

  public void setLabelingScheme(SpineLabelingScheme<?> scheme)
  {
    this.labelingScheme = scheme;
    // The raw-typed creators read this field, so a labeling rebuilt later keeps the scheme.
    this.activeLabeling.setLabelingScheme(labelingScheme);
  }

  public LabelingPositionMode getPositionMode()
  {
    return positionMode;
  }

  /**
   * Called to switch the position mode. This will have no effect if the mode
   * has not changed.
   *
   * @param mode the labeling position mode
   */
  public void setPositionMode(LabelingPositionMode mode)
  {
    // An unchanged mode returns early, with no preference write and no rebuild.
    if (mode == positionMode)
      return;

    // Set before the rebuild, so order, scheme and cursor follow the new mode even before the new
    // labeling exists.
    this.positionMode = mode;
    // The new mode is saved to preferences before the labeling is rebuilt.
    Viewer.Preferences.ViewerPreferences.setSpineLabelingPositionMode(getPreferences().getPreferenceNode(), mode.getName());
    applyPositionMode(mode);
  }

  public boolean hasLabels()
  {
    // Returns the active labeling's enabled flag.
    return activeLabeling.isLabelingEnabled();
  }

  public void setLabelingEnabled(boolean enabled)
  {
    // Goes to the active labeling only; a labeling built after a later mode switch does not get
    // this value.
    activeLabeling.setLabelingEnabled(enabled);
  }

  /**
   * Order and scheme carry over through their fields. The overlay is not notified here. Example:
   * switching from LABEL_AND_MARKER to LABEL_ONLY turns the coordinates into a position store and
   * builds a LabelingManager with the current order and scheme.
   */
  private void applyPositionMode(LabelingPositionMode mode)
  {
    switch (mode)
    {
    case LABEL_AND_MARKER:
      // The cast assumes the current labeling is in the other mode. The old list is converted
      // before its listeners are unregistered and the labeling is replaced.
      SpineLabelingCoordinates viewModel = SpineLabelingConverter.toViewModel(
          (LabelingPositionStore)activeLabeling.getLabelList(), spacing);
      activeLabeling.unregisterListeners();
      activeLabeling = createLabelLabeling(viewModel);
      break;

    case LABEL_ONLY:
      LabelingPositionStore modelStore =
          SpineLabelingConverter.fromViewModel((SpineLabelingCoordinates)activeLabeling.getLabelList());
      activeLabeling.unregisterListeners();
      activeLabeling = createMarkerLabeling(modelStore);
      break;

    // Any other mode leaves the current labeling in place, although positionMode has already been
    // updated.
    default:
      break;
    }
  }

  private SpineLabelingBase createMarkerLabeling(LabelingPositionStore modelStore)
  {
    // The raw cast drops the scheme's wildcard type.
    return new LabelingManager(mainframe, frameOfReference,
        listener, modelStore, labelingOrder, (SpineLabelingScheme)labelingScheme);
  }

  /**
   * Fills a position store with the vertebra and origin of every label, each treated as a
   * LabelOnlySpineAnnotation.
   */
  private LabelingPositionStore buildMarkerModel(ImmutableList<SpineLabel> labels)
  {

    LabelingPositionStore modelStore = new LabelingPositionStore();
    // An empty list gives an empty store.
    if (labels.isEmpty())
      return modelStore;

    Iterable<LabelOnlySpineAnnotation> markers =
        SpineLabelingUtils.castAll(labels, LabelOnlySpineAnnotation.class);
    for (LabelOnlySpineAnnotation label : markers)
    {
      // The first label decided the mode, so every label is taken to be of that kind.
      modelStore.setPosition(label.getVertebra(), label.getOrigin());
    }

    return modelStore;
  }

  private SpineLabelingBase createLabelLabeling(SpineLabelingCoordinates viewModel)
  {
    return new AxialSpineLabeling(mainframe, frameOfReference,
        listener, viewModel, labelingOrder, (SpineLabelingScheme)labelingScheme, spacing);
  }

  /**
   * Fills a coordinate model with each label's vertebra, origin, sagittal offset and default
   * offset, each label treated as a MarkerSpineAnnotation; an empty list gives an empty model.
   */
  private SpineLabelingCoordinates buildLabelModel(ImmutableList<SpineLabel> labels)
  {
    SpineLabelingCoordinates viewModel = new SpineLabelingCoordinates();
    if (labels.isEmpty())
      return viewModel;

    Iterable<MarkerSpineAnnotation> annotations =
        SpineLabelingUtils.castAll(labels, MarkerSpineAnnotation.class);
    for (MarkerSpineAnnotation annotation : annotations)
    {
      viewModel.putLabel(annotation.getVertebra(), annotation.getOrigin(),
                         annotation.getSagittalOffset(),
                         annotation.getDefaultOffset());
    }

    return viewModel;
  }

  public SpineLabelingControlPanel getLayerFor(ImageView seriesImageView)
  {
    // A view that is not applicable drops the overlay. An applicable view reuses the existing
    // panel, so its state carries over between views.
    if (!isApplicable(seriesImageView))
    {
      overlay = null;
    }
    else if (overlay == null)
    {
      // Created only once, so later applicable views get the same panel until a view that is not
      // applicable clears it.
      overlay = new SpineLabelingControlPanel(this);
    }

    return overlay;
  }

  /**
   * True only when the view's frame of reference is this state's own object and its normal vector
   * is sagittal.
   */
  private boolean isApplicable(ImageView seriesView)
  {
    SliceRenderer sliceDisplay = seriesView.getSliceDisplay();
    boolean isSagittal =
        SpineLabelingTool.isSagittal(sliceDisplay.getImageParameters().getNormalVector());
    // Applies only to sagittal views. The frame of reference is compared by identity, not equals.
    if (sliceDisplay.getImageParameters().getFrameOfReference() == getFrameOfReference() && isSagittal)
      return true;
    return false;
  }

  public Cursor getCursor()
  {
    // Follows the current mode, so it changes as soon as setPositionMode runs.
    return cursorFor(this.positionMode);
  }

  public static Cursor cursorFor(LabelingPositionMode mode)
  {
    // Any mode other than LABEL_ONLY, null included, gets SPINE_CURSOR.
    boolean isLabelOnly = (mode == LabelingPositionMode.LABEL_ONLY);
    return isLabelOnly ? ViewerCursors.SPINE_LABEL_ONLY_CURSOR :
        ViewerCursors.SPINE_CURSOR;
  }
}
