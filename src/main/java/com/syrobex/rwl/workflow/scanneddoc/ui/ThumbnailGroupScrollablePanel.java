/*
 * Shows a group's document thumbnails in a panel that scrolls vertically and is laid out by
 * ProportionalThumbnailLayout. It keeps a map from each DocumentThumbnailModel to its component.
 * The constructor first builds components for the models the group already holds, then registers
 * itself as the model's single listener. Each later addition rebuilds the whole panel in the
 * model's document-index order. A static helper loads page thumbnail images, scaled for width,
 * through an ImageLoader and a per-page callback.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Panel.ScrollablePanel;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.layout.ProportionalThumbnailLayout;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationUtilities;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;

import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

class ThumbnailGroupScrollablePanel {

   /**
    * Width limit, in pixels, handed to the scale operation for thumbnail images.
    */
   private static final int THUMBNAIL_IMAGE_REDUCED_WIDTH = 500;

   /**
    * Empty border, in pixels, on all four sides of the thumbnail panel.
    */
   private static final int PADDING = 10;

   /**
    * Scroll increment given to the scrollable panel for both directions.
    */
   private static final int SCROLL_INCREMENT = 50;

   final ScrollablePanel mScrollablePanel;

   final JScrollPane mScrollPane;

   private final ThumbnailGroupModel mThumbnailGroupModel;

   /**
    * Lets rebuildThumbnails reuse existing components instead of creating new ones each time the
    * panel is rebuilt.
    */
   private final Map<DocumentThumbnailModel, DocumentThumbnailComponent> mModelToComponentMap;

   public ThumbnailGroupScrollablePanel(ThumbnailGroupModel thumbnailGroupModel, ScannedDocController scannedDocController, ImageLoader imageLoader) {
      mThumbnailGroupModel = thumbnailGroupModel;
      mModelToComponentMap = Maps.newHashMap();
      // Tracks the viewport width, so the thumbnails wrap into rows and scroll vertically.
      mScrollablePanel = new ScrollablePanel(SCROLL_INCREMENT, SCROLL_INCREMENT, false, true);
      mScrollPane = new JScrollPane(mScrollablePanel);
      mScrollPane.setName("THUMBNAIL_SCROLLPANE");
      mScrollablePanel.setLayout(ProportionalThumbnailLayout.create(5));
      mScrollablePanel.setBorder(BorderFactory.createEmptyBorder(PADDING, PADDING, PADDING, PADDING));
      // Existing thumbnails are added before the listener is set, because the model fired no
      // events for them.
      for (DocumentThumbnailModel documentThumbnailModel : mThumbnailGroupModel.getThumbnailModels()) {
         addThumbnail(documentThumbnailModel, scannedDocController);
      }
      // The model accepts only one listener, so a second panel built on the same model throws
      // IllegalStateException here.
      mThumbnailGroupModel.setThumbnailGroupModelListener(createModelListener(imageLoader, scannedDocController));
   }

   private ThumbnailGroupModelListener createModelListener(ImageLoader imageLoader, ScannedDocController scannedDocController) {
      return new ThumbnailGroupModelListenerImpl(this, scannedDocController, imageLoader);
   }

   public JComponent getComponent() {
      return mScrollPane;
   }

   /**
    * Guarded to the event dispatch thread, because it creates and adds Swing components.
    */
   final void addThumbnail(DocumentThumbnailModel documentThumbnailModel, ScannedDocController scannedDocController) {
      EventQueueUtilities.ensureEventDispatcherThread();
      DocumentThumbnailComponent documentThumbnailComponent = new DocumentThumbnailComponent(documentThumbnailModel, scannedDocController);
      // Each document's component is registered for that document's page-selection events.
      documentThumbnailModel.getDocumentModel().addPageSelectionListener(createDocumentModelListener(documentThumbnailComponent));
      mModelToComponentMap.put(documentThumbnailModel, documentThumbnailComponent);
      // A full rebuild, rather than an append, puts the new thumbnail at its index position
      // instead of at the end.
      rebuildThumbnails();
   }

   /**
    * Order comes from the model, and components come from the map. Models that have no component
    * yet are skipped rather than failing.
    */
   private void rebuildThumbnails() {
      DebugUtilities.printDebug("Rebuilding all thumbnails components.");
      mScrollablePanel.removeAll();
      for (DocumentThumbnailModel documentThumbnailModel : mThumbnailGroupModel.getThumbnailModels()) {
         DocumentThumbnailComponent documentThumbnailComponent = mModelToComponentMap.get(documentThumbnailModel);
         if (documentThumbnailComponent != null) {
            mScrollablePanel.add(documentThumbnailComponent.getComponent());
         }
      }
      // revalidate makes the layout recompute positions after all children were replaced.
      mScrollablePanel.revalidate();
   }

   private ScannedDocumentModel.ScannedDocumentModelPageSelectionListener createDocumentModelListener(final DocumentThumbnailComponent documentThumbnailComponent) {
      return new DocumentModelListener(this, documentThumbnailComponent);
   }

   /**
    * Builds a scale operation from the 500-pixel width limit and the file's image size. It then
    * asks the loader to load the file with that operation, and the result goes to a
    * ThumbnailImageCallback for this page.
    */
   static void loadAndCacheThumbnailImage(final PageThumbnailModel pageThumbnailModel, ImageLoader imageLoader) {
      ImageFile imageFile = pageThumbnailModel.getPageModel().getImageFile();
      ImageOperation scaleOperation = ImageOperationUtilities
            .createMaximumWidthScaleOperation(THUMBNAIL_IMAGE_REDUCED_WIDTH, imageFile.getImageSize());
      imageLoader.loadImage(imageFile.getFile(), scaleOperation, new ThumbnailImageCallback(pageThumbnailModel));
   }

}
