/*
 * Adds a DSA menu action for the selected XA dataset and keeps the action's enabled state in step
 * with frame and session events. The constructor creates the action disabled and registers this
 * controller for three event types, then removes them again when the frame closes. Running the
 * action calls openDsa. If a dialog is already open it is shown again; otherwise startDsa wraps
 * the dataset in a DsaDataset, puts it into the same viewing slot, builds the dialog, restores the
 * frame position and sets a narrower window. displayDsa undoes the swap and clears the dialog, so
 * the next open starts fresh.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.SourceStringEvent;
import Viewer.Event.StringListEvent;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.LayoutManagerUtilities;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;

public class DsaController extends BaseActionHandler implements EventListener {
  private final ViewingFrame mainFrame;
  private final Action dsaAction;
  private DsaDialog dsaView;
  /**
   * Factor on the source's default window width, e.g. default width 400 and centre 100 become
   * width 200 and centre 100.
   */
  private static final double WINDOW_WIDTH_SCALE = 0.5;

  DsaController(ViewingFrame mainFrame) {
    this.mainFrame = mainFrame;
    this.dsaAction = this.mainFrame.createAction("DSA", this);
    // Stays disabled until an event reports an XA dataset in the frame's displayed viewing area.
    dsaAction.setEnabled(false);

    this.mainFrame.addListener(ImageViewChangeEvent.class, this);
    this.mainFrame.addListener(SourceStringEvent.class, this);
    this.mainFrame.getSession().addListener(StringListEvent.class, this);

    // The same three listeners are removed on close, so the frame and session stop calling this
    // controller.
    this.mainFrame.addFrameClosedListener(new FrameClosedListener() {
      @Override
      public void frameClosed(ViewingFrame frame) {
        frame.removeListener(ImageViewChangeEvent.class, DsaController.this);
        frame.removeListener(SourceStringEvent.class, DsaController.this);
        frame.getSession().removeListener(StringListEvent.class,
            DsaController.this);
      }
    });
  }

  @Override
  public void executeAction(ActionEvent event) {
    openDsa();
  }

  /**
   * Shows the DSA view if one is already open, otherwise starts DSA on the
   * active XA dataset.
   */
  public void openDsa() {
    // Only one dialog is kept; reopening re-shows it rather than wrapping the dataset a second
    // time.
    if (dsaView != null) {
      dsaView.show();
      return;
    }

    ImageView imgView = this.getActiveImageView();
    ImageDataset currentDataset = (imgView == null ? null : imgView.getDataset());

    // A null view gives a null dataset and nothing happens. Datasets that are already DsaDataset
    // are skipped so a DSA result is not wrapped again.
    if (currentDataset != null
        && currentDataset.getModality() == Modality.XA
        && !(currentDataset instanceof DsaDataset)) {
      startDsa(currentDataset, imgView.getImageSelection());
    }
  }

  @Override
  public void eventReceived(EventObject event) {
    if (event instanceof ImageViewChangeEvent) {
      ImageView view = (ImageView) event.getSource();
      SeriesView seriesView = view.getViewingArea();

      // Image view changes from other viewing areas are ignored; only the frame's displayed area
      // drives the action state.
      if (seriesView.getViewingArea() != this.mainFrame.getViewingArea())
        return;

      updateActionState(seriesView.getDataset());
    } else if (event instanceof SourceStringEvent) {
      this.setActionEnabled(false);
    } else {
      // The remaining case is StringListEvent from the session: with no viewing area the state is
      // left as is, and with no selected series the action is disabled.
      ViewingArea displayedViewingArea = mainFrame.getViewingArea();
      if (displayedViewingArea == null)
        return;

      SeriesView seriesView = displayedViewingArea
          .getSelectedSeriesView();
      if (seriesView == null)
        this.setActionEnabled(false);
      else
        this.updateActionState(seriesView.getDataset());
    }
  }

  Action getAction() {
    return this.dsaAction;
  }

  /**
   * If the wrapped source is not active it is put back into the slot that holds this dataset's
   * series; the DSA series then leaves the viewer session and dsaView is cleared.
   */
  public void displayDsa(DsaDataset newDataset) {
    if (!newDataset.getWrappedReader().isActive()) {
      this.showImageInArea(newDataset, newDataset.getWrappedReader());
    }

    this.mainFrame.getViewerSession().removeSeries(
        newDataset.getStudySeries());
    this.dsaView = null;
  }

  private void startDsa(ImageDataset currentDataset, StackPosition position) {
    DsaDataset newDataset = DsaDataset.create(
        this.mainFrame.getSession().getSeriesSet(), currentDataset,
        currentDataset.getImages());

    // Replaces the source dataset in its own slot, so the active view read next now shows the new
    // dataset.
    this.showImageInArea(currentDataset, newDataset);

    ImageView imageView = getActiveImageView();
    SeriesView seriesView = imageView.getViewingArea();
    SliceStack dsaStack = seriesView.getDisplayedDataset();
    // The reset comes before the window level set at the end of startDsa, so it does not overwrite
    // that value.
    imageView.getSliceDisplay().getDataset().resetDisplayParameters();

    this.dsaView = new DsaDialog(this.mainFrame, newDataset,
        ImageStack.ofStackOwner(dsaStack), this);
    newDataset.getStudySeries().releaseViewReference();

    // The source frame position is applied before image events fire; the window level is set last.
    applyFrameSelection(position, dsaStack);
    seriesView.fireImageEvents();
    applyWindowLevel(newDataset, dsaStack);
  }

  /**
   * Reads the wrapped source's default window for its current image and sets it only on the DSA
   * dataset's current image.
   */
  private void applyWindowLevel(DsaDataset newDataset, SliceStack dsaStack) {
    ImageDataset currentDataset = newDataset.getWrappedReader();
    WindowLevel defaultWindowLevel = currentDataset
        .getDefaultWindowLevel(currentDataset.getCurrentImage());
    // The DSA image gets a narrower window than the source image's default
    WindowLevel dsaWindowLevel = WindowLevel.createWindowLevelFromWidthCentre(
        WINDOW_WIDTH_SCALE * defaultWindowLevel.getWidth(),
        defaultWindowLevel.getCentre());

    dsaStack.getDisplayParameterStore()
        .getParameters(newDataset.getCurrentImage())
        .setWindowLevel(dsaWindowLevel);
  }

  /**
   * The source position is applied only if the new stack reports it as valid; otherwise the cursor
   * stays where it is.
   */
  private void applyFrameSelection(StackPosition position, SliceStack dsaStack) {
    if (dsaStack.getSortedImages().isValidPosition(position))
      dsaStack.getImageCursor().moveTo(position);
  }

  /**
   * Finds the slot by the first dataset's series, resolves a view description from the second
   * dataset's modality and image count, shows it there and adds its series to the viewer session.
   */
  private void showImageInArea(ImageDataset currentDataset,
      ImageDataset newDataset) {
    ViewingArea displayedViewingArea = this.mainFrame.getViewingArea();
    int index = displayedViewingArea.indexOfSeries(currentDataset
        .getStudySeries());

    SeriesViewDescription viewDescription = LayoutManagerUtilities
        .resolveViewDescription(this.mainFrame, index, newDataset
            .getStudySeries().getModality(), newDataset.getStudySeries()
            .getNumberOfImages());

    displayedViewingArea.setImageAt(index, newDataset.getSeriesKey()
        .getSeriesUid(), newDataset.getSeriesKey()
        .getSeriesNumber(), PersistentImageId.NOT_USED, viewDescription,
        ViewingGridElementContext.SYSTEM);
    this.mainFrame.getViewerSession().addSeries(
        newDataset.getStudySeries());
  }

  /**
   * The viewing area and the selected series view are dereferenced without checks, so callers need
   * both to exist.
   */
  private ImageView getActiveImageView() {
    ViewingArea displayedViewingArea = this.mainFrame.getViewingArea();
    SeriesView seriesView = displayedViewingArea.getSelectedSeriesView();

    ImageView imgView = seriesView.getCurrentImageView();

    return imgView;
  }

  private void updateActionState(ImageDataset newDataset) {
    setActionEnabled(newDataset.getModality() == Modality.XA);
  }

  private void setActionEnabled(boolean enable) {
    dsaAction.setEnabled(enable);
  }
}
