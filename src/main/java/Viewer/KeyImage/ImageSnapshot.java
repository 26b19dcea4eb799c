/*
 * Captures a key image's state so it can be rebuilt later: one image of a dataset, copies of its
 * display parameters and measurements, the panel size, and a display shutter. A snapshot is built
 * from a live renderer, copied from another snapshot, or loaded from a stored DICOM key-image
 * object through KeyImageReader. While it holds a dataset it keeps a view reference on that
 * dataset's study series, so dispose must be called once it is no longer needed.
 * createSliceDisplay then turns the stored state back into a SliceRenderer.
 */
package Viewer.KeyImage;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Layout.SeriesViewDescription;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;

import MelvaVo.MeasurementFactory;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridTransform;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageSnapshot {
  private DisplayParameters displayParameters;
  private List measurements;
  private ImageDataset dataset;
  private ImageId imageId;
  private Dimension size;
  private DisplayShutter shutter;
  private boolean disposed = false;

  /**
   * Takes the renderer's dataset, display parameters, completed measurement tools and current
   * image, and passes them to the main constructor.
   */
  public ImageSnapshot(SliceRenderer renderer, Dimension panelSize) {
    this(panelSize, renderer.getImageDataset(), renderer.getDisplayParameters(), renderer.getMeasurementManager()
        .getCompletedTools(), renderer.getCurrentImageId());
  }

  /**
   * Every input is copied, including each measurement via copy(), so later changes in the live
   * view do not reach the snapshot. setDataset adds the view reference that dispose releases.
   */
  public ImageSnapshot(Dimension panelSize, ImageDataset dataset, DisplayParameters displayParameters,
      List measurements, ImageId currentImage) {
    this.displayParameters = new DisplayParameters(displayParameters);
    this.measurements = convertMeasurements(measurements);
    setDataset(dataset.forImage(currentImage));
    this.imageId = dataset.mapImage(currentImage);
    this.size = new Dimension(panelSize);
    setShutter(getDataset().getSeriesHeader().getImageDisplayShutter(getImageId()));

    // Only fills in a missing ratio, and only from a panel with both sides positive: an 800x600
    // panel gives 800/600 ≈ 1.333, while a 0x600 panel leaves the ratio unset.
    if ((this.displayParameters.getScreenAspectRatio() <= 0.0D) && (panelSize.getWidth() > 0.0D)
        && (panelSize.getHeight() > 0.0D)) {
      this.displayParameters.setScreenAspectRatio(panelSize.getWidth() / panelSize.getHeight());
    }
    // Image enhancement is always reset to the identity, so no enhancement from the live view is
    // stored.
    this.displayParameters.setImageEnhancement(ImageEnhancementUtils.IDENTITY);
  }

  /**
   * Shares the other snapshot's dataset but takes a view reference of its own, so each snapshot
   * must be disposed separately. The size stays null when the source had none.
   */
  public ImageSnapshot(ImageSnapshot o) {
    this.displayParameters = new DisplayParameters(o.displayParameters);
    this.measurements = convertMeasurements(o.measurements);
    setDataset(o.getDataset());
    this.imageId = o.imageId;
    if (o.size != null) {
      this.size = new Dimension(o.size);
    }
    setShutter(o.shutter);
  }

  /**
   * Starts with a default colourmap and an empty measurement list. If loadFromStudy cannot find
   * the referenced series, SOP instance or image, the constructor returns early and those defaults
   * are kept.
   */
  public ImageSnapshot(SeriesSet seriesSet, DicomObject dicomRoot) throws DicomException {
    this.displayParameters = new DisplayParameters(new ColourmapParameters(65536, 0.0D, 1.0D));
    this.measurements = new ArrayList();
    KeyImageReader reader = new KeyImageReader(dicomRoot, true);
    if (!loadFromStudy(seriesSet, reader)) {
      return;
    }
    boolean success = false;
    try {
      this.displayParameters = loadDisplayParameters(reader);
      this.measurements = loadReferences(reader);
      setShutter(reader.getShutter());
      success = true;
    }
    finally {
      // On any exception while reading state, the view reference taken in loadFromStudy is
      // released before the exception propagates.
      if (!success)
        dispose();
    }
  }

  /**
   * Needs the dataset and image id already resolved by loadFromStudy, because the display state is
   * read through that image's value accessor.
   */
  private DisplayParameters loadDisplayParameters(KeyImageReader reader) throws DicomException {
    final ImageDataset dataset = getDataset();
    final ImageId image = getImageId();
    return reader.readDisplayState(dataset.getSeriesHeader()
        .getValueAccessor(image)).getDisplayParameters();
  }

  /**
   * The visitor adds one measurement tool to the list for each series reference the reader
   * reports.
   */
  private List loadReferences(KeyImageReader reader) throws DicomException {
    ReferencedImageIdentifier identifier = MatchRequest.createReference(this.dataset, this.imageId);
    List measurements = new ArrayList();
    reader.readReferences(createReferenceVisitor(identifier, measurements, reader), true);
    return measurements;
  }

  /**
   * The visitor throws unless each series reference points at exactly one image whose SOP instance
   * UID matches this snapshot's image. Each matching reference's factory builds a tool bound to
   * this snapshot's dataset and image.
   */
  private ReferenceVisitor createReferenceVisitor(final ReferencedImageIdentifier identifier,
      final List measurements, final KeyImageReader reader) {
    final String sopInstanceUid = identifier.getSopInstanceUid();
    return new ReferenceVisitor() {
      public boolean visitSeries(String seriesInstanceUid,
          List<ReferencedImageIdentifier> imageIdentifiers, MeasurementFactory factory,
          ImageGridTransform transform, String transformStr,
          boolean remapNedded) throws DicomException {
        if (imageIdentifiers.size() != 1) {
          throw new IllegalArgumentException(
              "Cannot handle more than one referenced image - sop instance "
                  + reader.getSopInstanceUid());
        }
        String referencedSopInstanceUid = imageIdentifiers.get(0)
            .getSopInstanceUid();
        if (!sopInstanceUid.equals(referencedSopInstanceUid)) {
          throw new IllegalArgumentException(
              "Mismatched referenced SOP instanced UID: expected "
                  + identifier + ", but found " + imageIdentifiers.get(0));
        }
        MeasurementTool measurement = factory.create(getDataset(), getImageId());
        measurements.add(measurement);
        return true;
      }

      // Series-group and series-level references add no measurements.
      public boolean visitSeriesGroup(
          List<ReferencedImageIdentifier> imageIdentifiers, MeasurementFactory factory,
          ImageGridTransform transform, String seriesGroupUid,
          String seriesGroupDescription) throws DicomException {
        return true;
      }

      public void visitSeriesLevel(List<ReferencedImageIdentifier> identifiers, double imageNumber,
          ImageGridTransform transform, String transformStr)
          throws DicomException {
      }
    };
  }

  /**
   * The flag makes repeated calls harmless, so the view reference added in setDataset is released
   * at most once.
   */
  public void dispose() {
    if (this.disposed)
      return;

    this.disposed = true;
    if (this.dataset != null)
      this.dataset.getStudySeries().releaseViewReference();
  }

  /**
   * The dataset can be attached only once; a second non-null attach throws. A null dataset is
   * ignored, which leaves the field null so the getters fall back to DatasetDefaults.
   */
  private void setDataset(ImageDataset dataset) {
    if (this.dataset != null) {
      throw new IllegalStateException("ImageSnapshot.setReferencedDataset() called twice");
    }
    if (dataset == null) {
      return;
    }
    this.dataset = dataset;
    this.dataset.getStudySeries().addViewReference();
  }

  /**
   * Makes a deep copy by calling copy() on each element; an element that is not a MeasurementTool
   * raises ClassCastException, and an empty source gives an empty list.
   */
  private List convertMeasurements(List src) {
    List result = new ArrayList(src.size());
    for (Iterator itr = src.iterator(); itr.hasNext();) {
      MeasurementTool next = (MeasurementTool) itr.next();
      result.add(next.copy());
    }
    return result;
  }

  /**
   * Resolves only the first image reference of the reader's own series. It returns false, leaving
   * imageId unset, when the series is missing or has no reader, when it lacks the SOP instance, or
   * when no image id exists for that frame.
   */
  private boolean loadFromStudy(SeriesSet studies, KeyImageReader reader) throws DicomException {
    String seriesUid = reader.getSeriesUid();
    ReferencedImageIdentifier referencedImage = reader.getReferences(seriesUid).get(0);
    String referencedSopInstanceUid = referencedImage.getSopInstanceUid();
    int frameNumber = referencedImage.getFrameNumber();
    boolean releaseDataset = false;

    Series series = studies.getSeries(seriesUid);
    try {
      if ((series == null) || (!series.hasSeriesReader())) {
        return false;
      }

      if (!series.containsSopInstance(referencedSopInstanceUid)) {
        return false;
      }

      setDataset(series.getDatasetBySopInstanceUid(referencedSopInstanceUid));
      // The dataset reference is released again if the image cannot be resolved
      releaseDataset = true;
      this.imageId = series.getImageId(referencedSopInstanceUid, frameNumber);
      if (this.imageId == null) {
        return false;
      }
      // Cleared only after the image id resolves, so the finally block keeps the attached dataset
      // on success and drops it only on that late failure.
      releaseDataset = false;

      return true;
    }
    finally {
      // The series' view reference is released on every path, success or failure, whenever the
      // lookup returned a series.
      if (series != null)
        series.releaseViewReference();
      if (releaseDataset) {
        dispose();
        this.dataset = null;
      }
    }
  }

  public static String readStringTag(DicomObject dicomRoot) throws DicomException {
    return dicomRoot.getS(63);
  }

  public DisplayParameters getDisplayParameters() {
    return this.displayParameters;
  }

  public double getScreenAspectRatio() {
    return this.displayParameters.getScreenAspectRatio();
  }

  /**
   * Builds a fresh slice stack over the dataset, adds the stored measurements to the snapshot's
   * image, and opens the renderer at that image's sorted position.
   */
  SliceRenderer createSliceDisplay() {
    SliceStack stack = SliceStack.create(getDataset(), new SeriesViewDescription());
    stack.getMeasurements().addTools(getImageId(), this.measurements);
    SliceRenderer result = new SliceRenderer(stack, stack.getSortedImages().getPosition(getImageId()));
    // A stored size fixes the panel, a display area anchored at the origin, and the aspect ratio,
    // e.g. 1024x768 gives 1.333. Without a size, the ratio comes from the display parameters.
    if (this.size != null) {
      result.setPanelSize(this.size);
      result.setDisplayArea(new Rectangle(0, 0, this.size.width, this.size.height));
      result.setScreenAspectRatio(this.size.getWidth() / this.size.getHeight());
    }
    else {
      result.setScreenAspectRatio(getScreenAspectRatio());
    }
    return result;
  }

  public Series getSeriesInfo() {
    return this.dataset == null ? null : this.dataset.getStudySeries();
  }

  public ImageDataset getDataset() {
    return this.dataset == null ? DatasetDefaults.getInstance() : this.dataset;
  }

  /**
   * With no resolved image id, falls back to the current image of the dataset, or of the default
   * dataset.
   */
  public ImageId getImageId() {
    return this.imageId == null ? getDataset().getCurrentImage() : this.imageId;
  }

  /**
   * Returns the internal list itself, unlike setMeasurements, which stores deep copies.
   */
  public List getMeasurements() {
    return this.measurements;
  }

  public void setMeasurements(List measurements) {
    this.measurements = convertMeasurements(measurements);
  }

  public void setDisplayParameters(DisplayParameters displayParameters) {
    this.displayParameters = new DisplayParameters(displayParameters);
  }

  public DisplayShutter getShutter() {
    return this.shutter;
  }

  /**
   * Stores a copy of the shutter and fills a missing presentation value with 0; null clears the
   * shutter.
   */
  public void setShutter(DisplayShutter shutter) {
    if (shutter == null) {
      this.shutter = null;
      return;
    }
    this.shutter = new DisplayShutter(shutter);
    if (this.shutter.getPresentationValue() == null)
      this.shutter.setPresentationValue(Integer.valueOf(0));
  }

  /**
   * Returns a copy, so callers cannot resize the stored size.
   */
  public Dimension getSize() {
    return this.size == null ? null : new Dimension(this.size);
  }
}
