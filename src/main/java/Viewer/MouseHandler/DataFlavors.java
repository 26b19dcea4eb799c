/*
 * Defines one shared DataFlavor constant for each type this package drags around, so drag sources
 * and drop targets can compare against the same flavor objects.
 */
package Viewer.MouseHandler;

import Viewer.DicomPrint.Composer.PrintComposerFrame.PrintComposerDragAndDropData;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Util.ViewerRuntimeException;

import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.ImageIdList;

import java.awt.datatransfer.DataFlavor;

public class DataFlavors
{
	public static final DataFlavor IMAGE_VIEW_FLAVOR = createFlavor(ImageView.class);
	public static final DataFlavor PRINT_COMPOSER_FLAVOR = createFlavor(PrintComposerDragAndDropData.class);
	public static final DataFlavor PERSISTENT_IMAGE_ID_FLAVOR = createFlavor(PersistentImageId.class);
	public static final DataFlavor THUMBNAIL_FLAVOR = createFlavor(ImageIdList.class);

	private static DataFlavor createFlavor(Class<?> c)
	{
		try
		{
			return new DataFlavor(mimeTypeFor(c));
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an unchecked one so the static field initializers
			// can call this method; if it is thrown, the class fails to initialize.
			throw new ViewerRuntimeException(e);
		}
	}

	private static String mimeTypeFor(Class<?> c)
	{
		// The JVM-local MIME type limits these flavors to transfers inside one Java process, and
		// the class parameter ties each flavor to the type's fully qualified name.
		return DataFlavor.javaJVMLocalObjectMimeType + ";class=" + c.getName();
	}
}
