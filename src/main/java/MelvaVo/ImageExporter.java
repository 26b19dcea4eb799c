/*
 * Writes buffered images to JPEG or TIFF files, optionally tagged with a print resolution, reads
 * JPEG files back, and prints a component's overlay onto a page. For printing, printComponent
 * sizes an offscreen image with computePrintDimension and prepares the page graphics through
 * prepareGraphicsForPrint (origin shift, optional text line, then scaleToPage). It then paints the
 * overlay offscreen and draws that image onto the page. The component's size and double buffering
 * are changed for the print and restored afterwards.
 */
package MelvaVo;

import GuiUtilities.Image.RenderingUtilities;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.OverlayLayer;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Util.Log;

import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.viewer.imageexport.ImagePrintSize;
import com.syrobex.viewer.imageexport.ImagePrintSize.ResolutionUnit;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;
import com.sun.media.jai.codecimpl.TIFFImageEncoder;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JComponent;

/**
 * Write and read failures are logged through Log and never thrown. Callers get no signal that a
 * file is missing or incomplete.
 */
public class ImageExporter {

	// TIFF ResolutionUnit tag values for inches and centimeters.
	public static char INCH_RESOLUTION_UNIT = (char)2;
        public static char CENTIMETER_RESOLUTION_UNIT = (char)3;
        
        /**
         * A null print size leaves the density fields at the encoder defaults.
         */
        public static void saveJpeg(BufferedImage image, float compressionQuality, File file) {
            saveJpegWithPrintSize(image, compressionQuality, file, null);
        }
        
	/**
	 * The stream is closed in the finally block whether or not encoding succeeds; if the file
	 * cannot be opened, out stays null and nothing is closed. Density and quality are both set on
	 * the same parameter object before encode is called.
	 */
	public static void saveJpegWithPrintSize(BufferedImage image, float compressionQuality, File file, ImagePrintSize printSize) {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
        	JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
        	JPEGEncodeParam param = JPEGCodec.getDefaultJPEGEncodeParam(image);
        	if (printSize != null) {
        		applyJpegDensity(param, printSize);
        	}
		    param.setQuality(compressionQuality, true);
		    encoder.encode(image, param);
		}
		catch (IOException e) {
			Log.error(e.getMessage());
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				Log.error(e.getMessage());
			}
		}	
	}

	private static void applyJpegDensity(JPEGEncodeParam param, ImagePrintSize size) {
		// INCH maps to dots per inch, and any other unit falls through to dots per centimetre.
		param.setDensityUnit(size.getResolutionUnit() == ResolutionUnit.INCH ?
				JPEGEncodeParam.DENSITY_UNIT_DOTS_INCH : 
				JPEGEncodeParam.DENSITY_UNIT_DOTS_CM);
		param.setXDensity(size.getXResolution());
		param.setYDensity(size.getYResolution());
	}

	
	private static void applyTiffResolution(TIFFEncodeParam param, ImagePrintSize size) {
		// Tags 296, 282 and 283 are the TIFF ResolutionUnit, XResolution and YResolution fields,
		// and each resolution is written as a rational with denominator 1, so 300 becomes 300/1.
		char unit = (size.getResolutionUnit() == ResolutionUnit.INCH ?
				INCH_RESOLUTION_UNIT : CENTIMETER_RESOLUTION_UNIT);
	    
		TIFFField resolutionUnit = new TIFFField(296, TIFFField.TIFF_SHORT, 1, new char[] {unit});
	    TIFFField xResolution = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, new long[][] {
				{size.getXResolution(), 1}});
	    TIFFField yResolution = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, new long[][] {
	    		{size.getYResolution(), 1}});

	    // setExtraFields takes the whole array, so all three tags are set together in one call.
	    param.setExtraFields(new TIFFField[] {resolutionUnit, xResolution, yResolution});
	}

	public static void saveTiff(BufferedImage image, File file, int compressionType, ImagePrintSize printSize) {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			
			TIFFEncodeParam param = new TIFFEncodeParam();
			if (printSize != null) {
				applyTiffResolution(param, printSize);
	        }
			// compressionType is passed straight to the TIFF parameters without any range check.
			param.setCompression(compressionType);
		    TIFFImageEncoder encoder = new TIFFImageEncoder(out, param);
		    encoder.encode(image);
		}
		catch (IOException e) {
			Log.error(e.getMessage());
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				Log.error(e.getMessage());
			}
		}	
	}
	
	/**
	 * Returns null when the file is missing or cannot be decoded, so callers must test for null.
	 */
	public static BufferedImage loadJpeg(String filename) {
		try {
			JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(new FileInputStream(filename));
			return decoder.decodeAsBufferedImage();
		}
    	catch (FileNotFoundException e) {
    		Log.error(e.getMessage());
    	}
		catch (IOException e) {
			Log.error(e.getMessage());
		}
    	return null;
    }
	
	private static Graphics2D prepareGraphicsForPrint(Graphics g, PageFormat pageFormat, Dimension imageSize, String userName, boolean printHeader) {
		Graphics2D g2 = (Graphics2D)g;
		
		// Order matters: the origin moves to the imageable area first, then the text line is drawn
		// and the origin steps down past it, and the scale comes last. This keeps the text
		// unscaled and starts the image below it.
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		
		double offset = 0;
		if (printHeader) {
			offset = drawPrintFooter(g2, userName);
			g2.translate(0, offset);
		}
		
		scaleToPage(g2, pageFormat, imageSize, offset);
		return g2;
	}
	
	/**
	 * Example: a portrait page of 612 by 792 points is 8.5 by 11 inches, or 2550 by 3300 pixels at
	 * 300 dpi. On a 1920 by 1080 display the portrait branch gives 1080 by 1920, and taking the
	 * minimums yields 1080 by 1920.
	 */
	private static Dimension computePrintDimension(Graphics2D g2, PageFormat pageFormat) {
		// convert the page size (in 1/72 inch units) into pixels at 300 dpi
		double imageW = pageFormat.getWidth()/72.;
		double imageH = pageFormat.getHeight()/72.;
		imageW = imageW * 300.;
		imageH = imageH * 300.;

		// take the display dimensions that match the page orientation
		int w, h;
		DisplayMode viewerDisplay = g2.getDeviceConfiguration().getDevice().getDisplayMode();
		// Portrait takes the shorter display side as the width; any other orientation takes the
		// longer side, so the image follows the page's orientation however the monitor is turned.
		if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
			w = Math.min(viewerDisplay.getWidth(), viewerDisplay.getHeight());
			h = Math.max(viewerDisplay.getWidth(), viewerDisplay.getHeight());
		} else {
			w = Math.max(viewerDisplay.getWidth(), viewerDisplay.getHeight());
			h = Math.min(viewerDisplay.getWidth(), viewerDisplay.getHeight());
		}
		
		return new Dimension((int)Math.min(w, imageW), (int)Math.min(h, imageH));
	}
	
	public static void printComponent(Graphics g, PageFormat pageFormat, JComponent component, OverlayLayer overlayPainter, String userName, boolean printHeader) {
		Graphics2D g2 = (Graphics2D)g;
		Dimension imageSize = computePrintDimension(g2, pageFormat);
		
		// save geometries
		Dimension oldSize = component.getSize();

		// The component is resized to the print size and revalidated so its layout matches before
		// painting, and oldSize is restored in the finally block.
		component.setSize(imageSize.width, imageSize.height);
		component.invalidate();
		component.validate(); 
	
		// turn off double buffering to prevent exceptions
		RenderingUtilities.setDoubleBuffered(component, false);
        
		Log.trace("Print (User: " + userName + ")");
		// The megapixel figure uses integer division, so 1080 by 1920, which is 2,073,600 pixels,
		// logs as 2.
		Log.trace("   BackBuffer size W=" + imageSize.width + " H=" + imageSize.height + " (" + (imageSize.width * imageSize.height)/1000000 + " MPixels)");
		Log.trace("   PrintHeader=" + printHeader);
		
		g2 = prepareGraphicsForPrint(g, pageFormat, imageSize, userName, printHeader);
		applyRenderingHints(g2);
		
		// The overlay is painted into this opaque RGB image first, and the image is then drawn
		// onto the page graphics, which are already translated and scaled.
		BufferedImage mirror = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D mirrorGraphics = mirror.createGraphics();
		applyRenderingHints(mirrorGraphics);
	    
		try {
			overlayPainter.paintOverlay(mirrorGraphics);
	        g2.drawImage(mirror, 0, 0, null);
		}
		finally {
			// This block runs even if painting throws, so the component always gets its double
			// buffering and original size back.
			RenderingUtilities.setDoubleBuffered(component, true);
			component.setSize(oldSize.width, oldSize.height);
			component.invalidate();
			component.validate();
			mirrorGraphics.dispose();
		}
	}

	private static void applyRenderingHints(Graphics2D g2) {
		// Starting from the existing hints keeps unrelated ones; the added keys request
		// antialiasing, quality rendering, bicubic interpolation and normalized strokes.
		RenderingHints hints = g2.getRenderingHints();
		hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		hints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		g2.setRenderingHints(hints);
		RenderingUtils.setSynchronousRendering(g2, true);
	}
	
	/**
	 * Create a temporary imageView based on an existing
	 * imageViewOrg
	 *
	 * @param imageViewOrg
	 *            the original image view to be cloned
	 * @return a temporary ImageView
	 */
	public static ImageView createLinkedImageView(ImageView imageViewOrg,
			AbstractMainframe windowParent) {
		// The new view wraps a fresh SliceRenderer over the original view's slice display and is
		// created for the viewing area's currently selected cell.
		ViewingAreaBase va = windowParent.getViewingAreaFactory();
		ViewingArea viewingArea = windowParent.getViewingArea();
		SliceRenderer sliceRenderer = new SliceRenderer(
				imageViewOrg.getSliceDisplay());
		return va.createImageViewFor(viewingArea.getSelectedCell(),
				sliceRenderer, 0);
	}
	
	
	private static double drawPrintFooter(Graphics2D g2, String userName) {
		Font font = new Font("Arial", Font.PLAIN, 8);
		g2.setFont(font);
		
		// The footer height is twice the tallest character height, which leaves a blank line below
		// the text. The baseline sits one text height down, so the glyphs fit inside the first
		// line.
		int txtHeight = (int)(font.getMaxCharBounds(g2.getFontRenderContext()).getHeight());
		double footerHeight = txtHeight * 2; 
	
		int x = 0;
		int y = 0 + txtHeight;
		// The message pattern receives the user name as argument 0 and the current date and time
		// as argument 1.
		g2.drawString(MessageFormat.format(Messages.getString("ImageUtil.PrintedBy.Message"), userName, new Date()), x, y);

		return footerHeight;
	}
	
	private static void scaleToPage(Graphics2D g2, PageFormat pageFormat, Dimension imageSize, double footerOffset) {
		double pageW = pageFormat.getImageableWidth();
		double pageH = pageFormat.getImageableHeight();
		
		// A size under 1 falls back to a factor of 1 instead of dividing by zero. The smaller
		// factor is used for both axes to keep the aspect ratio: with a 468 by 648 imageable area,
		// a 1080 by 1920 image and a 20-point offset, sX is about 0.433 and sY is 628/1920, about
		// 0.327, so 0.327 is used.
		double sX = (imageSize.getWidth() < 1) ? 1 : (pageW / imageSize.getWidth()); 
		double sY = (imageSize.getHeight() < 1) ? 1 : ((pageH - footerOffset) / imageSize.getHeight());
		double scale = Math.min(sX, sY);
		
		g2.scale(scale, scale);
	}
}
