/*
 * Routes an image view's keyboard input to one text annotation: attach saves the view's key
 * handler and installs an AnnotationKeyListener, and detach restores the saved handler and
 * repaints the annotation.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

public class AnnotationViewBinder {

   private TextAnnotation annotationModel;
   private ImageView imageView = null;
   private KeyBinder savedState = null;

   public AnnotationViewBinder(TextAnnotation model) {
      annotationModel = model;
   }

   public void attach(ImageView newView) {
      imageView = newView;
      savedState = newView.getKeyHandler();
      newView.setKeyListener(new AnnotationKeyListener(imageView.getSliceDisplay().getMeasurementManager(),
            annotationModel));
   }

   public void detach() {
      if (imageView != null) imageView.setKeyListener(savedState);
      AnnotationKeyListener.repaintModel(imageView, annotationModel);
   }
}
