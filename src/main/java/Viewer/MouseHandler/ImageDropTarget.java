/*
 * Base drop listener for the viewing area. It registers itself on a component and gives the same
 * accept or reject answer for drag feedback and for the final drop, based on checkDrop. Subclasses
 * perform the drop in acceptDrop, which runs only when checkDrop returns ACCEPT. The pointer
 * location is mapped to the image view under it through screen coordinates.
 */
package Viewer.MouseHandler;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

public abstract class ImageDropTarget implements DropTargetListener
{
	/**
	 * Callers compare only against ACCEPT with equals, so any other string, including this one,
	 * means the drag or drop is rejected.
	 */
	static final String REJECT = " ";
	public static final String ACCEPT = "";

	/**
	 * The listener does not keep the viewing area alive; getViewingArea can return null once the
	 * area has been collected.
	 */
	private final WeakReference<ViewingArea> viewingAreaRef;
	private final ImmutableCollection<DataFlavor> flavors;

	public ImageDropTarget(ViewingArea viewingArea, DataFlavor flavor)
	{
		this(viewingArea, viewingArea.getPanel(), ImmutableList.of(flavor));
	}
	
	protected ImageDropTarget(ViewingArea viewingArea, JComponent component, DataFlavor flavor)
	{
		this(viewingArea, component, ImmutableList.of(flavor));
	}
	
	protected ImageDropTarget(ViewingArea viewingArea, JComponent component,
		ImmutableCollection<DataFlavor> flavors)
	{
		viewingAreaRef = new WeakReference<ViewingArea>(viewingArea);
		this.flavors = flavors;
		// the DropTarget actually registers itself with the given component
		// on construction :-/
		new DropTarget(component, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY, this);
	}

	@Override
	public void drop(DropTargetDropEvent dtde)
	{
		// The drop is accepted up front so its data can be read; a rejected drop is reported
		// afterwards through dropComplete(false).
		dtde.acceptDrop(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
		Transferable t = dtde.getTransferable();

		ImageView imageView = imageViewAt(dtde, dtde.getLocation());
		// The check runs again at drop time rather than relying on the last dragOver result, since
		// the location or data may have changed since then.
		boolean success = ACCEPT.equals(checkDrop(t, imageView, dtde.getLocation(), dtde));
		if (success)
		{
			success = acceptDrop(t, imageView, dtde);
		}
		dtde.dropComplete(success);
	}

	protected ImageView imageViewAt(DropTargetEvent e, Point location)
	{
		// translate from the drop target's component to the viewing area's panel via screen coordinates
		Point location2 = GuiUtilities.convertPointToScreen(e.getDropTargetContext().getDropTarget()
			.getComponent(), location);
		// findImageViewAt is given a point relative to the viewing area's panel, which need not be
		// the component the DropTarget is attached to.
		Point location3 = GuiUtilities.convertPointFromScreen(getViewingArea().getPanel(), location2);
		return getViewingArea().findImageViewAt(location3);
	}

	protected abstract boolean acceptDrop(Transferable t, ImageView v, DropTargetDropEvent e);

	/**
	 * Returns the data for the first flavor in the configured order that the transferable
	 * supports. It returns null when none is supported or when reading fails, and checkDrop treats
	 * null as a rejection.
	 */
	protected Object extractData(Transferable t)
	{
		try
		{
			for (DataFlavor flavor : flavors)
			{
				if (t.isDataFlavorSupported(flavor))
				{
					return t.getTransferData(flavor);
				}
			}
			return null;
		}
		catch (UnsupportedFlavorException e)
		{
			DebugUtilities.printTrace("Rejecting drop: " + e.getMessage());
			return null;
		}
		catch (IOException e)
		{
			DebugUtilities.printTrace("Rejecting drop: " + e.getMessage());
			return null;
		}
		catch (NullPointerException e)
		{
			DebugUtilities.printTrace("Rejecting drop: " + e.getMessage());
			return null;
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde)
	{
		updateDragFeedback(dtde);
	}

	@Override
	public void dragExit(DropTargetEvent dte)
	{
		/* do nothing */
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde)
	{
		updateDragFeedback(dtde);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde)
	{
		updateDragFeedback(dtde);
	}

	/**
	 * Accepts or rejects the drag depending on the result of checkDrop, and returns that result.
	 */
	protected String updateDragFeedback(DropTargetDragEvent event)
	{
		String dropAcceptState = checkDrop(event.getTransferable(), imageViewAt(event, event.getLocation()),
			event.getLocation(), event);
		if (ACCEPT.equals(dropAcceptState))
		{
			// Accepts with the action the user currently requests, such as move or copy, rather
			// than forcing one.
			event.acceptDrag(event.getDropAction());
		}
		else
		{
			event.rejectDrag();
		}
		return dropAcceptState;
	}

	/**
	 * Rejects when there is no extractable data, when no image view lies under the pointer, or
	 * when the dragged object is the target view itself, so a view dropped on itself is refused.
	 */
	protected String checkDrop(Transferable transferable, ImageView target, Point location, DropTargetEvent event)
	{
		Object data = extractData(transferable);
		if (data == null)
		{
			return REJECT;
		}
		if (target == null)
		{
			return REJECT;
		}
		if (data == target)
		{
			return REJECT;
		}
		// The data check above already implies that a supported flavor exists, so in practice this
		// loop returns ACCEPT on its first supported match.
		for (DataFlavor flavor : flavors)
		{
			if (transferable.isDataFlavorSupported(flavor))
			{
				return ACCEPT;
			}
		}

		return REJECT;
	}

	protected ViewingArea getViewingArea()
	{
		return viewingAreaRef.get();
	}
}
