/*
 * Renders slices of a viewer image into pixel buffers for DICOM print. The constructor builds a
 * new SliceRenderer from the caller's and pins its true-size zoom source to FILM_SIZE. It also
 * sizes the panel from the print width and aspect ratio. Each getImage call waits until its slice
 * can be shown, moves the renderer's cursor there and draws into a reused BufferedImage. It then
 * packs the pixels into a DicomImage as grey samples or RGB bytes. The image field is shared by
 * renderSlice and getImage, so rendering must come before the raster is read. dispose closes the
 * renderer.
 */
package Viewer.DicomPrint;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.image.DicomImage;
import com.syrobex.datamodels.dicom.print.DicomPrintImage;
import com.syrobex.datamodels.dicom.print.DicomPrintImageProvider;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.util.RenderingUtils;

import Viewer.Imaging.Dataset.DatasetUtils;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.TrueSizeZoomElement;
import Viewer.Util.Log;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements DicomPrintImageProvider by rendering Viewer images.
 */
public class RenderedPrintImageProvider implements DicomPrintImageProvider {
   private static final double PRINT_SCALE = 200.0;
   private static final double PIXELS_PER_MM = 7.874015748031496;

   public static final double FILM_SIZE = 0.127;

   /**
    * The renderer built in prepareSlice; cursor moves and zoom changes made while printing go to
    * it.
    */
   private final SliceRenderer sliceDisplay;
   private final boolean overlaysVisible;
   private final boolean textVisible;
   /**
    * Kept between calls and reallocated only when the panel size no longer matches.
    */
   private BufferedImage image = null;
   private final double printWidthMm;
   private final boolean makeSameSizeAsOnScreen;
   private final boolean colourPrint;

   /**
    * The specified image is copied and scaled according to the specified
    * requirements.
    *
    * @param sliceDisplay
    *           the image to copy, and where the current slice position etc are
    *           read from
    * @param aspectRatio
    *           the width/height aspect ratio
    * @param overlaysVisible
    *           whether graphical overlays should be printed
    * @param textVisible
    *           whether text overlays should be printed
    * @param printWidthMm
    *           the desired width in millimetres
    * @param makeSameSizeAsOnScreen
    *           if true, the zoom of the selected image is multiplied by the
    *           ratio of its measured width to printWidthMm before rendering
    * @param colourPrint
    *           whether the print is colour or greyscale
    */
   public RenderedPrintImageProvider(SliceRenderer sliceDisplay, double aspectRatio, boolean overlaysVisible, boolean textVisible,
         double printWidthMm, boolean makeSameSizeAsOnScreen, boolean colourPrint) {
      this.overlaysVisible = overlaysVisible;
      this.textVisible = textVisible;
      this.printWidthMm = printWidthMm;
      this.makeSameSizeAsOnScreen = makeSameSizeAsOnScreen;
      // prepareSlice reads the printWidthMm field, so that field must be assigned first.
      this.sliceDisplay = prepareSlice(sliceDisplay, aspectRatio);
      this.colourPrint = colourPrint;
   }

   private SliceRenderer prepareSlice(SliceRenderer sliceDisplay, double aspectRatio) {
      SliceRenderer sliceCopy = new SliceRenderer(sliceDisplay);
      sliceCopy.getOverlay().putValueSource(TrueSizeZoomElement.ZOOM_KEY, TrueSizeZoomElement.fixedZoom(FILM_SIZE));

      // For example, printWidthMm 100 gives round(787.40) = 787 pixels wide, and an aspect ratio
      // of 1.5 gives round(524.67) = 525 high.
      int imageWidth = (int)Math.round(PIXELS_PER_MM * printWidthMm);
      int imageHeight = (int)Math.round((double)imageWidth / aspectRatio);
      sliceCopy.setPanelSize(new Dimension(imageWidth, imageHeight));

      // Overlays are enabled on the renderer here; whether graphics and text are actually drawn is
      // decided at each render by overlaysVisible and textVisible.
      sliceCopy.setOverlayVisible(true);

      return sliceCopy;
   }

   @Override
   public DicomPrintImage getImage(int index) throws DicomException {
      StackPosition pos = new StackPosition(index);

      ImageId imageId = sliceDisplay.getDataset().getSortedImages().getImageAt(pos);

      ImageDataset dataset = sliceDisplay.getImageDataset();

      // Polls every 200 ms until the image is complete enough to show. An interrupt ends the wait,
      // and the slice is rendered with whatever data is there.
      while (!DatasetUtils.canShowImage(dataset, imageId)) {
         Log.trace("DicomPrintImageRendered: Downloaded to image quality " + dataset.getImageCompletion(imageId) + " target quality is "
               + dataset.getSource().getScale());

         try {
            Thread.sleep(200);
         } catch (InterruptedException e) {
            break;
         }
      }

      renderSlice(pos);

      Dimension d = sliceDisplay.getPanelSize();
      int w = (int)d.getWidth();
      int h = (int)d.getHeight();

      // Sets the raster sample count; a 787 by 525 colour image needs 787 × 525 × 3 = 1,239,525
      // ints, and a grey image needs 413,175.
      int samplesPerPixel = (colourPrint ? 3 : 1);

      Raster rasterData = image.getData();
      int[] tmp = new int[w * h * samplesPerPixel];
      rasterData.getPixels(0, 0, w, h, tmp);

      DicomImage img = new DicomImage();
      img.set(473, new Integer(1), 0);
      img.set(473, new Integer(1), 1);

      if (colourPrint) {
         // Colour samples are narrowed to bytes by toBytes; grey samples are passed as ints.
         img.imagePixelData(h, w, 0, toBytes(tmp));
         img.set(462, "RGB");
         img.set(463, Integer.valueOf(0));
      } else
         img.imagePixelData(h, w, 8, 8, 7, tmp);

      // The print image carries the renderer's measured width, not printWidthMm.
      return new DicomPrintImage(img, measureWidthMm(sliceDisplay));
   }

   /**
    * Each int keeps only its low 8 bits. RGB raster samples run from 0 to 255, so the bit pattern
    * is kept, for example 200 becomes byte -56.
    */
   private static byte[] toBytes(int[] ints) {
      byte[] bytes = new byte[ints.length];

      for (int i = 0; i < ints.length; i++) {
         bytes[i] = (byte)ints[i];
      }

      return bytes;
   }

   private void renderSlice(StackPosition pos) {
      // The cursor position chooses which slice render draws.
      sliceDisplay.getDataset().getImageCursor().moveTo(pos);

      Dimension d = sliceDisplay.getPanelSize();
      int w = (int)d.getWidth();
      int h = (int)d.getHeight();

      if (makeSameSizeAsOnScreen && sliceDisplay.isCurrentImageSelected()) {
         // For example, a measured width of 50 mm with printWidthMm 100 gives mag 0.5, which
         // halves the current zoom factor.
         double mag = this.measureWidthMm(sliceDisplay) / this.printWidthMm;
         sliceDisplay.setRelativeZoomFactor(sliceDisplay.getRelativeZoomFactor() * mag);
      }

      // A colour print uses an RGB buffer and a greyscale print uses an 8-bit grey buffer, which
      // matches the sample counts in getImage.
      if (image == null || image.getWidth() != w || image.getHeight() != h) {
         image = new BufferedImage(w, h, colourPrint ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_BYTE_GRAY);
      }
      Graphics2D g2d = image.createGraphics();
      // Synchronous rendering is set on this graphics context before drawing, because getImage
      // reads the raster as soon as renderSlice returns.
      RenderingUtils.setSynchronousRendering(g2d, true);
      sliceDisplay.render(g2d, d, new Rectangle(d), overlaysVisible, textVisible);
   }

   /**
    * Resets the zoom of the supplied slice, then multiplies it by the ratio of
    * the slice's measured width to printWidthMm.
    */
   public static void scaleToFit(SliceRenderer sliceDisplay, double printWidthMm) {
      // The zoom is reset to 1.0 before measuring, so the result does not depend on any earlier
      // zoom. For example, 120 mm measured at zoom 1 with printWidthMm 60 gives zoom 2.0.
      double mag = 0.0;
      sliceDisplay.setRelativeZoomFactor(1.0);
      mag = measureWidthMm(sliceDisplay) / printWidthMm;
      sliceDisplay.setRelativeZoomFactor(sliceDisplay.getRelativeZoomFactor() * mag);
   }

   private static double measureWidthMm(SliceRenderer sliceDisplay) {
      // Maps the screen point at the panel's right edge on the top row into world space, then
      // multiplies its spatial length by the current image's Y scale.
      return sliceDisplay.getScreenMapper()
            .screenToWorld(new Point2D.Double(sliceDisplay.getPanelSize().getWidth(), 0.0))
            .spatialLength()
            * sliceDisplay.getCurrentImageScaleY();
   }

   /**
    * Writes an image with a given index to a dicom file.
    */
   public void writeToFile(String filename, int index) {
      OutputStream out = null;
      try {
         Log.trace("Writing image to file " + filename);
         DicomPrintImage dicomImage = getImage(index);
         DicomObject o = dicomImage.getDicomObject();

         // The measured width of the print image is stored as a Float in the object before it is
         // written.
         o.set(451, new Float(dicomImage.getWidth()));

         out = new FileOutputStream(filename);
         // Failures are only logged, never thrown to the caller; the finally block closes the
         // stream if it was opened.
         o.write(out, false);
      } catch (DicomException de) {
         Log.logException("Error writing to DICOM file " + filename + ": " + de, de);
      } catch (IOException ioe) {
         Log.logException("Error writing to DICOM file " + filename + ": " + ioe, ioe);
      } finally {
         try {
            if (out != null) {
               out.close();
            }
         } catch (IOException e) {
         }
      }
   }

   @Override
   public int getNumberOfImages() {
      // Counts the dataset's sorted images, the same list that getImage indexes through
      // StackPosition.
      return sliceDisplay.getDataset().getSortedImages().size();
   }

   @Override
   public void dispose() {
      sliceDisplay.closeRenderer();
      image = null;
   }
}
