/*
 * Offers a dragged image view in three flavors: the view object for drops inside this application,
 * a rendered image, and a one-element file list naming a JPEG exported to a temp subdirectory. The
 * view is held weakly, so every request fails with IOException once it has been collected. The
 * exported file and any export failure are cached, so repeated file-list requests reuse one file
 * or rethrow the same error.
 */
package Viewer.MouseHandler;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ImageUtils;

import Viewer.Gui.ViewingArea.ImageView;

import com.google.common.collect.Sets;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.imageexport.ImageExportFormat;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Wrapper for an image view to make it work immediately in other applications that don't understand the
 * DataFlavors.IMAGE_VIEW_FLAVOR defined in this package.
 */
public class ImageViewTransferable implements Transferable
{
	/**
	 * A HashSet, so getTransferDataFlavors returns these in no defined order.
	 */
	private static final Set<DataFlavor> SUPPORTED_FLAVORS = Sets.newHashSet
	(
		DataFlavors.IMAGE_VIEW_FLAVOR,
		DataFlavor.imageFlavor,
		DataFlavor.javaFileListFlavor
	);
	private final WeakReference<ImageView> viewRef;
	private IOException lastError;
	private File tempFile;

	/**
	 * Creates a transferable for the ImageView. The ImageView is only held through a weak reference.
	 */
	public ImageViewTransferable(ImageView view)
	{
		this.viewRef = new WeakReference<ImageView>(view);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return SUPPORTED_FLAVORS.toArray(new DataFlavor[0]);
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return SUPPORTED_FLAVORS.contains(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		// Rendering and exporting read the Swing component, so data is only produced on the event
		// dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		if (viewRef.get() == null)
		{
			throw new IOException("Dragged image view is no longer available.");
		}
		if (flavor.equals(DataFlavors.IMAGE_VIEW_FLAVOR))
		{
			return viewRef.get();
		}
		if (flavor.equals(DataFlavor.imageFlavor))
		{
			return renderImage();
		}
		if (flavor.equals(DataFlavor.javaFileListFlavor))
		{
			return getFileList();
		}
		throw new UnsupportedFlavorException(flavor);
	}

	private Image renderImage()
	{
		ImageView view = viewRef.get();
		// The snapshot takes the view's current pixel size; a view with zero width or height makes
		// the BufferedImage constructor throw IllegalArgumentException.
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		Graphics graphics = image.createGraphics();
		view.paintComponent(graphics);
		graphics.dispose();
		return image;
	}

	private List getFileList() throws IOException
	{
		// A failed export is never retried; every later request rethrows the stored exception.
		if (lastError != null)
		{
			throw lastError;
		}
		if (tempFile == null)
		{
			try
			{
				tempFile = exportToTempFile();
			}
			catch (IOException e)
			{
				lastError = e;
				throw lastError;
			}
		}
		// Each call builds a new list, but all of them name the same cached file.
		List list = new ArrayList();
		list.add(tempFile);
		return list;
	}

	private File exportToTempFile() throws IOException
	{
		ImageView view = viewRef.get();
		File temp = ImageUtils.createTimestampedFile(TempDirManager.getInstance().createTempSubdir("ImageViewTransfer"),
			ImageUtils.getFileSafeDescription(view), ImageExportFormat.JPEG.getExtension());
		Viewer.Util.Log.trace("Drop file: " + temp.getAbsolutePath());
		ImageUtils.saveViewAsImage(view, temp);
		// A missing or zero-length file is treated as a failed write even when saveViewAsImage
		// threw nothing.
		if (!temp.exists() || temp.length() == 0)
		{
			throw new IOException("Could not write out file. File is read only, disk is full or other error. "
				+ temp);
		}
		return temp;
	}
}
