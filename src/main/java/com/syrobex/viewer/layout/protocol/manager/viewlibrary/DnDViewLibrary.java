package com.syrobex.viewer.layout.protocol.manager.viewlibrary;

import GuiUtilities.Image.RenderingUtilities;

import GuiUtilities.Util.TransferableObject;

import com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.guiutilities.dnd.DropHandler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDragEvent;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDropEvent;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericEvent;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import StringUtilities.StringCheck;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;

/**
 * A class for implementing the drag and drop of ViewItemViews.
 */
public class DnDViewLibrary {

	/**
	 * A JVM-local object reference flavor: the ViewTransferable is handed over by reference within
	 * this JVM rather than serialized. The flavor stays null if the class lookup below fails.
	 */
	static DataFlavor VIEW_ITEM_FLAVOR;

	static {
		try {
			VIEW_ITEM_FLAVOR =
					new DataFlavor("application/x-java-jvm-local-objectref;class="
							+ ViewTransferable.class.getCanonicalName());
		} catch (ClassNotFoundException e) {
			// On failure VIEW_ITEM_FLAVOR stays null and no transferable will match it.
			DebugManager.getDefault().printException("Cannot instantiate View item drag and drop flavor.", e);
		}
	}

	/**
	 * Drop side of a view drag: acceptDrop is asked during drag-over, and dropView is called once
	 * the drop is accepted.
	 */
	public interface ViewDropTarget {

		/**
		 * @return the component associated with this ViewDropTarget.
		 */
		JComponent getComponent();

		/**
		 * @return an errorMessage messaging if the given ViewItemView can be dropped on this view drop target. null
		 *         if
		 *         the ViewDescription for the ViewItemView can be dropped.
		 */
		String acceptDrop(ViewItemView viewItemView, Point dropLocation, ViewDragSource viewSource);

		/**
		 * Called when a ViewDescription has been dropped on this drop target.
		 */
		void dropView(ViewItemView viewItemView, Point dropLocation, ViewDragSource viewSource);
	}

	/**
	 * The place a dragged view came from, carried in the transferable so that targets can call
	 * back into it.
	 */
	public interface ViewDragSource {

		String acceptReplace(ViewItemView viewItemView, ViewItemView viewItemReplacements);

		void replaceView(ViewItemView viewItemView, ViewItemView viewItemReplacements);

		void removeView(ViewItemView viewItemView);
	}

	/**
	 * Enables drag support on the provided {@link ViewItemView}. Note that the given {@link ViewItemView} is not
	 * modified by this method.
	 *
	 * @param viewItemView
	 *            {@link ViewItemView} to enable drag support on.
	 * @param viewSource
	 *            the source of the dragged view
	 */
	public static void enableDragCopySupport(ViewItemView viewItemView, ViewDragSource viewSource) {
		// The transferable records viewSource, so targets and the deletion handler can reach the
		// origin of the view.
		DragSupport.enableDragSupport(draggableView(viewItemView), new ViewDescriptionDragSpecification(viewSource));
	}

	/**
	 * Enables drop support on the provided {@link JComponent} of a {@link ViewDescription} from the view library. This
	 * results in the {@link ViewItemView} being removed from its drag source once the drop has been performed.
	 *
	 * @param component
	 *            {@link JComponent} to enable drop support on.
	 */
	public static void enableViewItemDeletionDropSupport(JComponent component) {
		// Dropping here removes the view from its drag source, using a move action instead of a
		// copy.
		DropSupport.enableDropSupport(component, new ViewItemDeletionDropHandler());
	}

	/**
	 * Creates a {@link DropEnabler} for {@link ViewDropTarget} to add support for dropping a {@link ViewItemView} of
	 * {@link ViewDescription}.
	 * <p/>
	 * Clients should supply what would happen on drop and provide tooltips based on what is appropriate for the
	 * {@link ViewDescription} and {@link ViewDropTarget}.
	 *
	 * @return a {@link DropEnabler} for {@link ViewDescription}
	 */
	public static DropEnabler<ViewDropTarget> createDropEnabler() {

		return new DropEnabler<ViewDropTarget>() {

			@Override
			public void enableDropSupport(ViewDropTarget viewDropTarget) {
				DropSupport.enableDropSupport(viewDropTarget.getComponent(),
						new ViewDescriptionDropHandler(viewDropTarget));
			}
		};
	}

	/**
	 * The view is both the component and the model; getTransferHandler casts the model back to
	 * ViewItemView.
	 */
	private static DraggableComponent draggableView(final ViewItemView viewItemView) {
		return new DraggableComponent() {
			@Override
			public JComponent getComponent() {
				return viewItemView;
			}

			@Override
			public BufferedImage getDragImage(Point dragOrigin) {
				// Renders a snapshot at the view's current size on each call.
				return RenderingUtilities.renderOffScreen(viewItemView, viewItemView.getWidth(),
						viewItemView.getHeight());
			}

			@Override
			public Object getModel() {
				return viewItemView;
			}
		};
	}

	/**
	 * Returns null if the transferable lacks the flavor or its data cannot be read, so callers
	 * must check for null.
	 */
	static ViewTransferable getViewTransferable(Transferable transferable) {
		try {
			return (ViewTransferable) transferable.getTransferData(VIEW_ITEM_FLAVOR);
		} catch (UnsupportedFlavorException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Valid only when a ViewTransferable is present and its model item is a non-null
	 * ViewDescription. An item of another type throws ClassCastException in getViewDescription.
	 */
	static boolean isValidEvent(DropTargetGenericEvent dropEvent) {
		ViewTransferable viewTransferable = getViewTransferable(dropEvent.getTransferable());
		if (viewTransferable == null) {
			return false;
		}
		ViewDescription viewItemViewBeingDragged = getViewDescription(viewTransferable);

		return (viewItemViewBeingDragged != null);
	}

	private static ViewDescription getViewDescription(ViewTransferable viewTransferable) {
		return viewTransferable.getViewItemView().getModel().getItem();
	}

	static class ViewDescriptionDragSpecification extends AbstractDragSupportSpecification {

		private final ViewDragSource mViewDragSource;

		public ViewDescriptionDragSpecification(ViewDragSource viewSource) {
			mViewDragSource = viewSource;
		}

		@Override
		public Cursor getValidDropCursor() {
			// The copy cursor matches the ACTION_COPY that ViewDescriptionDropHandler accepts.
			return DragSource.DefaultCopyDrop;
		}


		@Override
		public Transferable getTransferHandler(DraggableComponent component, Point dragOrigin) {
			ViewTransferable viewTransferable =
					new ViewTransferable(mViewDragSource, (ViewItemView) component.getModel());
			return new TransferableObject(viewTransferable, VIEW_ITEM_FLAVOR);
		}

		@Override
		public boolean isDragAnimationEnabled() {
			return true;
		}
	}

	/**
	 * Handles drag and drop of {@link ViewItemView} for {@link ViewDescription}.
	 */
	static class ViewDescriptionDropHandler implements DropHandler {

		final ViewDropTarget mViewDropTarget;

		public ViewDescriptionDropHandler(ViewDropTarget viewDropTarget) {
			mViewDropTarget = viewDropTarget;
		}

		@Override
		public boolean isDataFlavorSupported(List<DataFlavor> flavors) {
			return flavors.contains(VIEW_ITEM_FLAVOR);
		}

		@Override
		public boolean handleDrop(DropTargetDropEvent dropEvent) {
			// Validation comes before acceptDrop; returning false leaves the drop unaccepted.
			if (!isValidEvent(new DropTargetGenericDropEvent(dropEvent))) {
				return false;
			}

			// A copy action, so the drag source keeps its view; only the deletion handler moves.
			dropEvent.acceptDrop(DnDConstants.ACTION_COPY);

			// isValidEvent already confirmed the transferable, so this is non-null here.
			ViewTransferable viewTransferable = getViewTransferable(dropEvent.getTransferable());
			mViewDropTarget.dropView(viewTransferable.getViewItemView(), dropEvent.getLocation(),
					viewTransferable.getViewDragSource());

			return true;
		}

		@Override
		public DropTargetListener getCustomDropTargetListener(final DragAnimationLayer animationLayer) {
			return new DropTargetAdapter() {
				@Override
				public void dragOver(DropTargetDragEvent dragEvent) {
					DropTargetGenericDragEvent genericDragEvent = new DropTargetGenericDragEvent(dragEvent);
					if (!isValidEvent(genericDragEvent)) {
						dragEvent.rejectDrag();
						return;
					}

					ViewTransferable viewTransferable = getViewTransferable(dragEvent.getTransferable());
					String unacceptanceMessage =
							mViewDropTarget.acceptDrop(viewTransferable.getViewItemView(), dragEvent.getLocation(),
									viewTransferable.getViewDragSource());
					// A null or empty message means the drop is acceptable. Otherwise the message
					// is shown over the target and the drag is rejected.
					if (!StringCheck.isStringEmpty(unacceptanceMessage)) {
						animationLayer.displayMessage(genericDragEvent, unacceptanceMessage);
						dragEvent.rejectDrag();
						return;
					}

					dragEvent.acceptDrag(DnDConstants.ACTION_COPY);
				}

				@Override
				public void dragExit(DropTargetEvent dte) {
					// Clears any rejection message left by dragOver once the drag leaves the
					// target.
					animationLayer.clearMessage(mViewDropTarget.getComponent());
				}

				@Override
				public void drop(DropTargetDropEvent dropEvent) {
					// We don't care about the drop because it is handled by ViewDescriptionDropHandler so simple clear the
					// drag message.
					animationLayer.clearMessage(mViewDropTarget.getComponent());
				}
			};
		}
	}

	static class ViewItemDeletionDropHandler implements DropHandler {
		@Override
		public boolean isDataFlavorSupported(List<DataFlavor> flavors) {
			return flavors.contains(VIEW_ITEM_FLAVOR);
		}

		@Override
		public boolean handleDrop(DropTargetDropEvent e) {
			ViewTransferable viewTransferable = getViewTransferable(e.getTransferable());
			// A view with no drag source has nothing to remove from, so the drop is declined.
			if (viewTransferable.getViewDragSource() == null) {
				return false;
			}

			// The move action marks the view as leaving its source, unlike the copy used for drop
			// targets.
			e.acceptDrop(DnDConstants.ACTION_MOVE);
			viewTransferable.getViewDragSource().removeView(viewTransferable.getViewItemView());

			return true;
		}

		@Override
		public DropTargetListener getCustomDropTargetListener(DragAnimationLayer layer) {
			// With no custom listener, drag-over here shows no acceptance messages.
			return null;
		}
	}
}
