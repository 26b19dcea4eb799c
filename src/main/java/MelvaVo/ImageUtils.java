package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.Grid;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.NullImageParameters;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Miscellaneous image utility stuff.
 */
public class ImageUtils
{
    /** "Illegal" filename characters. */
    public static final String ILLEGAL_FILENAME_CHARS = "[\\\\/:\\*\\?\\\"<>\\|]";  // NON-NLS
    /** Short yet descriptive timestamp format for filenames. */
    public static final String TIMESTAMP_FORMAT = "yyyyMMdd_HHmmss";  // NON-NLS


    /**
     * Save an image view as a JPEG image.
     * @param view View to save as image.
     * @param filename Filename under which image will be saved.
     */
    public static void saveViewAsImage(ImageView view, File filename)
    {
        // The image takes the view's current size. TYPE_INT_RGB has no alpha channel, which
        // matches what JPEG can store.
        BufferedImage image = new BufferedImage(
            view.getSize().width, view.getSize().height, BufferedImage.TYPE_INT_RGB);
        // Overlays are off, so the whole view component is painted. paintView resizes the view to
        // the image, and here that is the size the view already has.
        paintView(image, view, false);
        JpegUtils.saveJpeg(image, 1.0f, filename);
    }


    /**
     * Paint the view onto the image.
     * @param image Image to paint.  The size of this image must be set before paint is called.
     * @param view View to paint.  The viewer will be resized to the image size.  The view must not
     *     be showing.
     * @param includeOverlays If this is true, the view will be fit to the image and the slice is
     *     rendered directly.  Otherwise the whole view component is painted.
     */
    public static void paintView(BufferedImage image, ImageView view, boolean includeOverlays)
    {
        // This method must not be used when the view is showing.
        assert !view.isShowing();

        Graphics2D graphics = image.createGraphics();
        Dimension size = new Dimension(image.getWidth(), image.getHeight());
        // The view is resized to exactly the image area before painting. This is why it must not
        // be showing: resizing a visible view would change it on screen.
        view.setSize(size);

        // Force all pixels to be rendered onto the image.
        RenderingUtils.setSynchronousRendering(graphics, true);

        // Only the overlay path resets zoom and pan. The component path paints the view with
        // whatever zoom and pan it already has.
        if (includeOverlays)
        {
            // Resets zoom, pan and screen aspect ratio so the whole slice fits the image, whatever
            // the user had zoomed to.
            fitViewToImage(view);

            // Paint the slice.
            view.getSliceDisplay().renderSlice(graphics, size);
        }
        else
        {
            // Paint the viewer component.
            view.paintComponent(graphics);
        }
    }


    /**
     * Create unique filenames, "file 0001.ext", "file 0002.ext", etc.
     * @param basePath Directory path to filename.
     * @param filename Base of the filename.
     * @param numberOfImages The number of files to generate.
     * @param extension Filename extension to append. Example: pcx
     * @return File objects with newly specified filenames.  Will <i>always</i> return N files.
     */
    public static File[] createUniqueFiles(File basePath, String filename, int numberOfImages,
        String extension)
    {
        // Zero is allowed and gives an empty array. A negative count is rejected here with a
        // readable message.
        if (numberOfImages < 0)
        {
            throw new IllegalArgumentException(
                "numberOfImages (" + numberOfImages + ") cannot be smaller than 0.");  //$NON-NLS-2$
        }

        File files[] = new File[numberOfImages];

        // The offset carries across files, so numbering only moves forward. For example, if "scan
        // 0001.jpg" exists, the results are "scan 0002.jpg", "scan 0003.jpg" and so on.
        int offset = 0;
        for (int i = 0; i < files.length; ++i)
        {
            // Tries numbers until one names a file that does not exist. The files are only checked
            // here, not created.
            do
            {
                String extraSpace = " ";  // NON-NLS
                // No separator is added after a blank base or one ending in "_". "scan_" gives
                // "scan_0001.jpg"; "scan" gives "scan 0001.jpg".
                if (StringCheck.isStringBlank(filename) || filename.endsWith("_"))
                {
                    extraSpace = "";
                }
                
                // %04d pads to four digits. Numbers above 9999 just get more digits.
                final String newFilename = String.format("%s%s%04d.%s", filename,  // NON-NLS
                    extraSpace, i + offset + 1, extension);
                files[i] = new File(basePath, newFilename);
                if (files[i].exists())
                {
                    ++offset;
                }
                else
                {
                    break;
                }
            }
            while (true);
        }
        return files;
    }


    /**
     * Create a file name using a timestamp.
     * @param basePath Directory path to filename.
     * @param filename Base of the filename.
     * @param extension Filename extension to append. Example: pcx
     * @return File with newly specified filename.
     */
    public static File createTimestampedFile(File basePath, String filename, String extension)
    {
        // A new SimpleDateFormat is made on every call because instances are not thread-safe to
        // share.
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIMESTAMP_FORMAT);
        // The name has one-second resolution. Two calls in the same second give the same file, and
        // existence is not checked.
        final String newFilename = String.format("%s_%s.%s", filename,  // NON-NLS
            dateFormat.format(new Date()), extension);
        return new File(basePath, newFilename);
    }


    /**
     * Position the image to render the entire image in the viewer.
     * @param view Image view.
     */
    public static void fitViewToImage(ImageView view)
    {
        // 1.  Reset the viewport zoom.
        view.zoomIn(1.0);

        // 2.  Reset the viewport pan to 0,0.
        view.pan(0.0, 0.0);

        // 3.  Reset the pixel aspect ratio for rendering.
        Dimension size = getPhysicalSize(view.getSliceDisplay().getImageParameters());
        // The ratio comes from the physical size, so non-square pixels render with their true
        // proportions.
        view.getSliceDisplay().setScreenAspectRatio(size.getWidth() / size.getHeight());
    }


    /**
     * Returns the physical size for an image parameter.
     * @param params Image parameters.
     * @return Width and height of a physical image, adjusted for pixel aspect ratio.
     */
    public static Dimension getPhysicalSize(ImageParameters params)
    {
        double aspectRatio = params.getImagePixelAspectRatio();
        double width = params.getWidth();
        double height = params.getHeight();
        // The image is only ever stretched, never shrunk. For a 512x512 image, ratio 2.0 gives
        // 1024x512, ratio 0.5 gives 512x1024, and ratio 1.0 leaves it unchanged.
        if (aspectRatio > 1.0)
        {
            width *= aspectRatio;
        }
        else if (aspectRatio < 1.0)
        {
            height /= aspectRatio;
        }
        // Fractional sizes are truncated toward zero.
        return new Dimension((int)width, (int)height);
    }


    /**
     * Renders an image thumbnail.
     * @param data Key image series to render from.
     * @param viewingArea Viewing area for image thumbnails.
     * @param viewingAreaBase Creates the temporary series view used for rendering.
     * @param index Image index.
     * @param width Desired image width, in pixels.
     * @param height Desired image height, in pixels.
     * @return Preview image thumbnail.
     */
    public static Image renderKeyImageThumbnail(KeyImageSeries data, ViewingArea viewingArea,
        ViewingAreaBase viewingAreaBase, int index, int width, int height)
    {
        // The temporary view is disposed in the finally block on every path, including the early
        // return.
        SeriesView seriesView = viewingAreaBase.createSeriesView(viewingArea, 0, data);
        try
        {
            // A 1x1 grid makes image view 0 the only cell.
            seriesView.setGrid(new Grid(1, 1));
            final ImageView view = seriesView.getImageView(0);

            SliceRenderer renderer = view.getSliceDisplay();
            // The index is shifted by the renderer's offset to get a stack position. For example,
            // index 5 with offset 2 gives position 3.
            int slice = index - renderer.getStackPositionOffset();
            renderer.getDataset().getImageCursor().moveTo(new StackPosition(slice));

            ImageParameters imageParameters = renderer.getImageParameters();

            // This is an identity check against the singleton. With no parameters, a blank (all
            // black) image of the requested size is returned.
            if (imageParameters == NullImageParameters.getInstance())
            {
                Log.warning("NullImageParameters for image " + index + //$NON-NLS-2$
                    " series: " + data.getKeyImageCount());  // NON-NLS
                return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            }

            // Keep the image's aspect ratio within the requested thumbnail size.
            int realWidth = imageParameters.getWidth();
            int realHeight = imageParameters.getHeight();
            int thumbnailWidth;
            int thumbnailHeight;
            // Only the longer side is set to the requested size; the other side is scaled from it
            // by integer division. 512x256 into 100x100 gives 100x50. A square image takes the
            // height branch.
            if (realWidth > realHeight)
            {
                thumbnailWidth = width;
                thumbnailHeight = (realHeight * thumbnailWidth) / realWidth;
            }
            else
            {
                thumbnailHeight = height;
                thumbnailWidth = (realWidth * thumbnailHeight) / realHeight;
            }

            // Overlays are off, so the whole component is painted.
            return renderToImage(view, new Dimension(thumbnailWidth, thumbnailHeight), false);
        }
        finally
        {
            seriesView.dispose();
        }
    }


    /**
     * Render the view to an image.  The rendered image will assume the parameters of the current
     * active image.
     * @param view An existing source image view.
     * @param minimumSize Size of the final image.
     * @param overlays Passed on to {@link #paintView(BufferedImage, ImageView, boolean)}.
     * @return Current view, rendered to a final image.
     */
    public static BufferedImage renderToImage(ImageView view, Dimension minimumSize,
        boolean overlays)
    {
        // Despite the name, minimumSize is used as the exact image size.
        BufferedImage image = new BufferedImage(minimumSize.width, minimumSize.height,
            BufferedImage.TYPE_INT_RGB);
        paintView(image, view, overlays);
        return image;
    }


    /**
     * A cleaned filename made of the study description, or of the patient's name and the
     * modalities if there is no description.
     * @param view An existing source image view that contains the study information.
     * @return The cleaned description, or "" if not available.
     */
    public static String getFileSafeDescription(ImageView view)
    {
        // Any missing link in the chain gives "" rather than an exception.
        if (view.getViewingArea() == null || view.getViewingArea().getSeriesInfo() == null ||
            view.getViewingArea().getSeriesInfo().getStudy() == null)
        {
            return "";
        }
        final Study study = view.getViewingArea().getSeriesInfo().getStudy();
        String description = study.getStudyDescription();
        // Both a null and an empty description fall back to the patient name and modalities.
        if (description == null || description.length() == 0)
        {
            // No study description.
            // Use the patient name and modalities.
            description = study.getPatient().getPatientName();
            // '^' separates DICOM person name components, so "family^given" becomes "family
            // given".
            description = description.replace('^', ' ');  // NON-NLS
            description += " - " + LogicalModality.joinDisplayNames(study.getModalities());
        }
        // Each illegal character becomes one space. For example, "CT: Head/Neck" becomes "CT  Head
        // Neck".
        return description.replaceAll(ILLEGAL_FILENAME_CHARS, " ");  // NON-NLS
    }


    /**
     * Returns the aspect ratio for the view, expressed as height/width.
     * @param view Source image view.
     * @param currentViewSize Aspect ratio of the current view size, otherwise use the physical
     *     size.
     * @return Aspect ratio of the view, expressed as height/width, or 1.0 if a side is zero.
     */
    public static double getAspectRatio(ImageView view, boolean currentViewSize)
    {
        final Dimension size;
        if (currentViewSize)
        {
            size = view.getSize();
        }
        else
        {
            size = getPhysicalSize(view.getSliceDisplay().getImageParameters());
        }
        // Avoids dividing by zero for an empty view or image.
        if (size.getWidth() == 0.0 || size.getHeight() == 0.0)
        {
            return 1.0;
        }
        // A result above 1.0 means taller than wide.
        return size.getHeight() / size.getWidth();
    }


    /**
     * Calculates a physical image size for the given aspect ratio.
     * <p>
     * The returned image dimensions approximate the given aspect ratio and an area of about
     * numberOfPixels.
     * @param aspectRatio Aspect ratio to maintain, expressed as height/width.
     * @param numberOfPixels The number of pixels in the desired picture frame.
     * @return Image dimensions.
     */
    public static Dimension computeDimensions(double aspectRatio, int numberOfPixels)
    {
        // Example: ratio 0.75 with 1,200,000 pixels gives nx = round(sqrt(1,600,000)) = 1265 and
        // ny = (int)948.75 = 948. That is 1,199,220 pixels.
        int nx = (int)Math.round(Math.sqrt(numberOfPixels / aspectRatio));
        int ny = (int)(nx * aspectRatio);
        return new Dimension(nx, ny);
    }


    /**
     * Returns number of indexed slices in frame.
     * @param parent Main container.
     * @return number of slices in frame.
     */
    public static int getSliceCount(AbstractMainframe parent)
    {
        // Requires a selected series view with a current image view. Nothing in the chain is
        // checked for null.
        return parent.getViewingArea().getSelectedSeriesView().getCurrentImageView()
            .getSliceState().getSortedImages().size();
    }
}
