/*
 * Edits a TextAnnotation from keyboard input on an image view and repaints the changed area.
 * keyPressed handles navigation, deletion, line splitting and Escape, while keyTyped inserts
 * printable characters; both locate the ImageView from the event source and share repaintModel.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.MeasurementToolSet;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class AnnotationKeyListener extends KeyAdapter {
   private MeasurementToolSet measurements;
   private TextAnnotation annotation;

   AnnotationKeyListener(MeasurementToolSet m, TextAnnotation t) {
      measurements = m;
      annotation = t;
   }

   public void keyPressed(KeyEvent e) {
      // Starts true so every matched key, Escape included, triggers repaintModel; only the final
      // else clears it.
      boolean modified = true;
      int keyCode = e.getKeyCode();
      ImageView imageView = EventSourceFrames.findAncestor(e, ImageView.class);

      if (keyCode == KeyEvent.VK_ESCAPE) {
         measurements.repaintView(imageView);
      } else if (keyCode == KeyEvent.VK_LEFT) {
         annotation.moveCaretLeft();
      } else if (keyCode == KeyEvent.VK_RIGHT) {
         annotation.moveCaretRight();
      } else if (keyCode == KeyEvent.VK_UP) {
         annotation.moveLineUp();
      } else if (keyCode == KeyEvent.VK_DOWN) {
         annotation.moveLineDown();
      } else if (keyCode == KeyEvent.VK_BACK_SPACE) {
         annotation.backspace();
      } else if (keyCode == KeyEvent.VK_DELETE) {
         annotation.deleteChar();
      } else if (keyCode == KeyEvent.VK_HOME) {
         annotation.moveCaretToLineStart();
      } else if (keyCode == KeyEvent.VK_END) {
         annotation.moveCaretToLineEnd();
      } else if (keyCode == KeyEvent.VK_ENTER) {
         annotation.splitLine();
      } else {
         modified = false;
      }
      // Every key press is consumed, matched or not.
      e.consume();
      if (modified) repaintModel(imageView, annotation);
   }

   public void keyTyped(KeyEvent e) {
      char key = e.getKeyChar();
      // Ignore control characters and action keys
      if (Character.isISOControl(key) || e.isActionKey()) return;

      ImageView imageView = EventSourceFrames.findAncestor(e, ImageView.class);
      annotation.insertChar(key);
      repaintModel(imageView, annotation);
      e.consume();
   }

   public static void repaintModel(ImageView imageView, TextAnnotation annotation) {
      Graphics2D g2d = (Graphics2D) imageView.getGraphics();
      // A view with no graphics context gets no repaint.
      if (g2d == null) return;
      // The screen-mapped bounds are joined with the no-argument getBounds rectangle when that is
      // not null, and only that union is repainted.
      Rectangle bounds = annotation.getBounds(g2d, imageView.getSliceDisplay().getScreenMapper());
      Rectangle r = annotation.getBounds();
      if (r != null) bounds.add(r);
      imageView.repaint(bounds);
   }
}
