/*
 * Wires drag and drop between the step library, the protocol previews and an accordion pane. A
 * library item is dragged as a copy carrying its StepDefinition under a JVM-local object flavor.
 * Dropping it on a preview validates the step, inserts it at the index computed from the drop
 * point and then selects it. While the drag is over a preview, a listener highlights the separator
 * at the prospective index and drives an AutoScrollTimerTask, and cleanUp resets both on drop or
 * exit. Dropping a step dragged out of a preview onto the accordion pane deletes it from that
 * preview's model.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Panel.AccordionPane;

import GuiUtilities.Image.RenderingUtilities;

import GuiUtilities.Util.GuiUtilities;

import GuiUtilities.Util.TransferableObject;

import Viewer.Util.Log;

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
import com.syrobex.viewer.layout.protocol.catalog.Category;
import com.syrobex.viewer.layout.protocol.catalog.StepInformationLookup;
import com.syrobex.viewer.layout.protocol.catalog.StepMetadata;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.steplibrary.StepItemView;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.StepModel;
import com.syrobex.viewer.layout.protocol.ui.preview.InteractiveProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.MutableProtocolDefinitionPreviewModel;
import com.syrobex.viewer.layout.protocol.ui.preview.TabbedProtocolDefinitionPreview;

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
import javax.swing.SwingUtilities;

public class DnDStepLibrary {

	/**
	 * Stays null if the class lookup in the static block fails; that failure is only logged.
	 */
	static DataFlavor STEP_DEFINITION_FLAVOR;

	static {
		try {
			STEP_DEFINITION_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref;class=" + StepDefinition.class.getCanonicalName());
		} catch (ClassNotFoundException e) {
			DebugManager.getDefault().printException("Cannot instantiate StepDefinition drag and drop flavor.", e);
		}
	}

	public static void enableDragCopySupport(StepItemView stepScroller) {
		DragSupport.enableDragSupport(draggableView(stepScroller), new StepDefinitionDragSpecification());
	}

	public static void enableStepViewDeletionDropSupport(AccordionPane accordionPane) {
		DropSupport.enableDropSupport(accordionPane, new StepViewDeletionDropHandler());
	}

	public static DropEnabler<InteractiveProtocolDefinitionPreview> createDropEnabler(final StepInformationLookup stepLookup) {
		return new DropEnabler<InteractiveProtocolDefinitionPreview>() {
			@Override
			public void enableDropSupport(InteractiveProtocolDefinitionPreview target) {
				// Each enabled preview gets its own handler, and with it its own auto-scroll timer
				// bound to that preview.
				DropSupport.enableDropSupport(target.getComponent(),
						new StepDefinitionDropHandler<Category>(target, stepLookup));
			}
		};
	}

	private static DraggableComponent draggableView(final StepItemView stepScroller) {
		return new DraggableComponent() {
			@Override
			public JComponent getComponent() {
				return stepScroller;
			}
			@Override
			public BufferedImage getDragImage(Point offset) {
				// The drag image is an off-screen rendering of the item at its current size; the
				// offset argument is not used.
				return RenderingUtilities.renderOffScreen(stepScroller, stepScroller.getWidth(), stepScroller.getHeight());
			}
			@Override
			public Object getModel() {
				return stepScroller.getModel();
			}
		};
	}


	static class StepDefinitionDragSpecification extends AbstractDragSupportSpecification {
		@Override
		public Cursor getValidDropCursor() {
			return DragSource.DefaultCopyDrop;
		}

		@Override
		public Transferable getTransferHandler(DraggableComponent source, Point dragOrigin) {
			final LibraryItemModel model = (LibraryItemModel) source.getModel();
			// The draggable's model must be a LibraryItemModel, as supplied by draggableView; its
			// item is what preview drops read back under this flavor.
			return new TransferableObject(model.getItem(), STEP_DEFINITION_FLAVOR);
		}

		@Override
		public boolean isDragAnimationEnabled() {
			return true;
		}
	}

	static class StepViewDeletionDropHandler implements DropHandler {

		@Override
		public boolean handleDrop(DropTargetDropEvent dtde) {
			if (!isValidEvent(new DropTargetGenericDropEvent(dtde))) {
				return false;
			}
			// The drop is accepted as a move before the preview lookup, so a missing preview
			// ancestor returns false after the drop was already accepted.
			dtde.acceptDrop(DnDConstants.ACTION_MOVE);

			final DraggableComponent source = DnDStepPreview.getDraggableComponent(dtde.getTransferable());
			StepModel stepToBeDeleted = (StepModel) source.getModel();

			// The owning preview is found by walking up from the dragged component rather than
			// from the drop target, because the target here is the accordion pane.
			InteractiveProtocolDefinitionPreview protocolPreviewPane = GuiUtilities.getAncestorOfClass(source.getComponent(), InteractiveProtocolDefinitionPreview.class);
			if (protocolPreviewPane == null) {
				Log.warning("Cannot delete step because protocol preview not found");
				return false;
			}
			MutableProtocolDefinitionPreviewModel protocolPreviewModel = protocolPreviewPane.getModel();
			// A step no longer in the model is skipped, yet the drop still reports success.
			if (protocolPreviewModel.contains(stepToBeDeleted)) {
				protocolPreviewModel.deleteStep(stepToBeDeleted);
			}
			return true;
		}

		@Override
		public boolean isDataFlavorSupported(List<DataFlavor> flavors) {
			return flavors.contains(DnDStepPreview.STEP_PREVIEW_FLAVOR);
		}

		private static boolean isValidEvent(DropTargetGenericEvent dtge) {
			try {
				return DnDStepPreview.getDraggableComponent(dtge.getTransferable()) != null;
			} catch (Exception e) {
				Log.logException("Error handling drag and drop event", e);
				return false;
			}
		}

		@Override
		public DropTargetListener getCustomDropTargetListener(DragAnimationLayer dragAnimationLayer) {
			// No extra drop-target listener is supplied for deletion drops.
			return null;
		}
	}

	static class StepDefinitionDropHandler<C extends Category> implements DropHandler {

		final InteractiveProtocolDefinitionPreview mPreviewPane;
		private final StepInformationLookup<C> mLookup;
		final AutoScrollTimerTask mAutoScrollTimer;

		public StepDefinitionDropHandler(InteractiveProtocolDefinitionPreview previewPane, StepInformationLookup<C> stepLookup) {
			mPreviewPane = previewPane;
			mLookup = stepLookup;
			mAutoScrollTimer = new AutoScrollTimerTask(mPreviewPane);
		}

		@Override
		public boolean isDataFlavorSupported(List<DataFlavor> flavors) {
			return flavors.contains(STEP_DEFINITION_FLAVOR);
		}

		@Override
		public boolean handleDrop(DropTargetDropEvent dtde) {
			// The timer and the separator highlight are reset before validation, so they are
			// cleared even when the drop is then rejected.
			cleanUp();
			// Passes DragAnimationLayer.NONE, rather than the listener's layer, as the target for
			// any rejection message.
			if (!isValidEvent(new DropTargetGenericDropEvent(dtde), DragAnimationLayer.NONE)) {
				return false;
			}
			dtde.acceptDrop(DnDConstants.ACTION_COPY);
			// The same index is used to insert the step and then to read back the step at that
			// index for selection.
			final int stepIndex = DndPreviewUtilities.computeDropIndex(mPreviewPane, new DropTargetGenericDropEvent(dtde)).getStepIndex();
			mPreviewPane.getModel().addStep(getStepDefinition(dtde.getTransferable()), stepIndex);
			
			// Select the new step
			final StepDefinitionModel step = mPreviewPane.getModel().getStep(stepIndex);
			
			// Selection is posted to run on the event dispatch thread after the current drop
			// handling returns.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					mPreviewPane.getModel().setSelectedStep(step);
				}
			});
			return true;
		}

		final void cleanUp() {
			mAutoScrollTimer.stop();
			mPreviewPane.clearSeparatorHighlighting();
		}
		
		private StepDefinition getStepDefinition(Transferable t) {
			StepDefinition stepDefinition = null;
			try {
				// An IOException is logged and yields null, which isValidEvent treats as an
				// invalid drop; an unsupported flavor becomes an IllegalStateException instead.
				stepDefinition = (StepDefinition) t.getTransferData(STEP_DEFINITION_FLAVOR);
			} catch (UnsupportedFlavorException e) {
				// Should not reach this point -- already checked for support
				throw new IllegalStateException("Unexpected UnsupportedFlavorException: " + e.getMessage());
			} catch (IOException e) {
				Log.warning("Unexpected IO exception while trying to get drag and drop transfer data:" + STEP_DEFINITION_FLAVOR);
			}
			return stepDefinition;
		}

		/**
		 * Checks run in order: a readable definition, a supported step, a valid drop location,
		 * then the prior rule. The prior rule applies only when the preview sits inside a
		 * TabbedProtocolDefinitionPreview. Any exception, including the IllegalStateException from
		 * getStepDefinition, is logged and treated as invalid.
		 */
		final boolean isValidEvent(DropTargetGenericEvent dtge, DragAnimationLayer dragAnimationLayer) {
			try {
				StepDefinition stepDefinition = getStepDefinition(dtge.getTransferable());
				if (stepDefinition == null) {
					return false;
				}
				if (!StepDefinitionUtils.isSupported(stepDefinition)) {
					return false;
				}
				if (DndPreviewUtilities.isInvalidDropLocation(mPreviewPane, dtge)) {
					return false;
				}
				TabbedProtocolDefinitionPreview tabbedPreviewPane = GuiUtilities.getAncestorOfClass(mPreviewPane.getComponent(), TabbedProtocolDefinitionPreview.class);
				if (tabbedPreviewPane == null) {
					return true;
				}
				//If the given step contains any prior then it is only applicable to the 'WithPriors' preview tab.
				StepMetadata category = mLookup.getStepMetadata(stepDefinition);
				if (category.containsPrior()) {
					// Identity comparison: only the exact with-priors preview instance of the
					// enclosing tabbed pane accepts steps whose metadata contains a prior.
					boolean isValid = tabbedPreviewPane.getWithPriorsProtocolPreview() == mPreviewPane;
					if (!isValid) {
						dragAnimationLayer.displayMessage(dtge, "Only \"no prior\" steps are accepted");
					}
					return isValid;
				}
				return true;
			} catch (Exception e) {
				Log.logException("Error handling drag and drop event", e);
				return false;
			}
		}

		@Override
		public DropTargetListener getCustomDropTargetListener(final DragAnimationLayer dragAnimationLayer) {
			return new DropTargetAdapter() {
				@Override
				public void dragOver(DropTargetDragEvent dtde) {
					// Validation runs on every dragOver, so the rejection message and the cleanup
					// follow the pointer as it moves between valid and invalid spots.
					if (!isValidEvent(new DropTargetGenericDragEvent(dtde), dragAnimationLayer)) {
						dtde.rejectDrag();
						cleanUp();
						return;
					} else {
						dtde.acceptDrag(DnDConstants.ACTION_COPY);
					}

					// Highlighting uses the separator index of the drop index, a different value
					// from the step index that handleDrop inserts at.
					DndPreviewUtilities.DropIndex dropIndex = DndPreviewUtilities.computeDropIndex(mPreviewPane, new DropTargetGenericDragEvent(dtde));

					mPreviewPane.highlightSeparator(dropIndex.getSeparatorStepIndex());
					
					// The drag location decides whether the preview starts or stops horizontal
					// auto-scrolling.
					AutoScrollTimerTask.scrollIfRequired(dtde.getLocation(), mPreviewPane, mAutoScrollTimer);
				}

				@Override
				public void dragExit(DropTargetEvent dte) {
					// Leaving the preview must stop the timer; otherwise it would keep scrolling
					// after the pointer has gone.
					cleanUp();
					dragAnimationLayer.clearMessage(mPreviewPane);
				}

				@Override
				public void drop(DropTargetDropEvent dtde) {
					cleanUp();
					dragAnimationLayer.clearMessage(mPreviewPane);
				}
			};
		}
	}
}
