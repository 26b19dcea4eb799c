/*
 * Turns annotation action commands into tool activations for one frame. The constructor builds an
 * anonymous AnnotationToolAction per drawing tool, each naming its measurement-tool factory,
 * cursor and 18 by 18 icon, and registers them with the base MarkupHandler; executeAction then
 * either clears finished annotations or activates the named tool. The spine labeling tool is
 * registered, together with its markup provider in the viewer session, only when the frame is a
 * ViewingFrame.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Handler.MarkupHandler;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingPositionMode;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingState;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingMarkupProvider;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;
import Viewer.Session.MarkupExitRequest;

import com.google.common.base.Preconditions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.ImageIcon;

public class AnnotationToolHandler extends MarkupHandler {
   private final MarkupType textTool;
   private final MarkupType arrowTool;
   private final MarkupType ellipseTool;
   private final MarkupType seriesTextTool;
   private final MarkupType spineLabelingTool;
   public static final String seriesSimpleIconName = "series-simple-annotation.png";

   public AnnotationToolHandler(AnnotationFrameExtender annotationFrameExtender) {
      super(annotationFrameExtender);
      AbstractMainframe abstractMainFrame = getFrame();

      // All five actions are built for every frame, even though the spine action may go
      // unregistered below.
      textTool = createTextTool();
      arrowTool = createArrowTool(abstractMainFrame);
      ellipseTool = createEllipseTool(abstractMainFrame);
      seriesTextTool = createSeriesTextTool();
      spineLabelingTool = createSpineLabelingTool(abstractMainFrame);

      registerTool(textTool);
      registerTool(arrowTool);
      registerTool(ellipseTool);
      registerTool(seriesTextTool);

      if (abstractMainFrame instanceof ViewingFrame) {
         registerTool(spineLabelingTool);
         // Stores a SpineLabelingMarkupProvider in the session keyed by the tool name
         // SPINE-LABELING-ANNOTATION.
         abstractMainFrame.getViewerSession().putMarkup(spineLabelingTool.getName(),
               new SpineLabelingMarkupProvider());
      }
   }

   public void executeAction(ActionEvent actionEvent) {
      String name = actionEvent.getActionCommand();
      // The literal matches the clear tool id from AnnotationFeature; any other command is treated
      // as a tool name to activate.
      if (name.equals("CLEAR-ANNOTATION")) {
         clearAnnotations();
      } else {
         // The exit request is published on the frame's event bus before the new tool is
         // activated.
         getFrame().getEventBus().publish(new MarkupExitRequest());
         activateTool(name, true);
      }
      // Runs for both branches, clearing included.
      showSmartTooltip(actionEvent);
   }

   private void clearAnnotations() {
      // Only the current image of the selected series view is affected; other views keep their
      // annotations.
      ImageView imageView = getFrame().getViewingArea().getSelectedSeriesView().getCurrentImageView();
      Viewer.Util.Log.trace("Clear annotation tools on " + imageView);
      // Only completed tools are removed, so one still being drawn stays; the repaint afterwards
      // drops the cleared ones from screen.
      imageView.getMeasurementTools().removeCompletedTools();
      imageView.repaint();
   }

   private static AnnotationToolAction createSpineLabelingTool(final AbstractMainframe mainFrame) {
      return new AnnotationToolAction("SPINE-LABELING-ANNOTATION") {
         @Override
         public MeasurementToolFactory getTool() {
            // Each call returns a new SpineLabelingTool bound to the captured frame.
            return new SpineLabelingTool(mainFrame);
         }

         public Cursor getCursor() {
            // Uses the cursor of the current view's spine labeling state when one exists;
            // otherwise derives it from the labeling position mode stored in the session
            // preferences.
            Optional<SpineLabelingState> controller = findController();
            if (controller.isPresent()) {
               return controller.get().getCursor();
            } else {
               return defaultCursor();
            }
         }

         private Optional<SpineLabelingState> findController() {
            // Throws NullPointerException when the frame has no current image view, before any
            // state lookup.
            return SpineLabelingTool.findState(Preconditions.checkNotNull(mainFrame.getCurrentImageView()));
         }

         private Cursor defaultCursor() {
            return SpineLabelingState.cursorFor(LabelingPositionMode
                  .getLabelingPositionMode(mainFrame.getSession().getPreferences()));
         }

         @Override
         public ImageIcon getIcon() {
            return Icons.loadScaledIcon("spine-labeling-tool.png", 18, 18);
         }
      };
   }

   private static AnnotationToolAction createSeriesTextTool() {
      return new AnnotationToolAction("SERIES-TEXT-ANNOTATION") {
         @Override
         public MeasurementToolFactory getTool() {
            return new AnnotationToolFactory();
         }

         public Cursor getCursor() {
            return ViewerCursors.SERIES_ANNOTATION_CURSOR;
         }

         @Override
         public ImageIcon getIcon() {
            // Uses getScaledIcon with the shared icon name constant, while the other tools call
            // loadScaledIcon with a literal file name.
            return Icons.getScaledIcon(seriesSimpleIconName, 18, 18);
         }
      };
   }

   private static AnnotationToolAction createEllipseTool(final AbstractMainframe mainFrame) {
      return new AnnotationToolAction("ELLIPSE-ANNOTATION") {
         @Override
         public MeasurementToolFactory getTool() {
            return new EllipseAnnotationFactory(mainFrame);
         }

         public Cursor getCursor() {
            return ViewerCursors.ELLIPSE_ANNOTATION_CURSOR;
         }

         @Override
         public ImageIcon getIcon() {
            return Icons.loadScaledIcon("ellipse-annotation.png", 18, 18);
         }
      };
   }

   private static AnnotationToolAction createArrowTool(final AbstractMainframe mainFrame) {
      return new AnnotationToolAction("ARROW-ANNOTATION") {
         @Override
         public MeasurementToolFactory getTool() {
            return new ArrowTextAnnotationFactory(mainFrame);
         }

         public Cursor getCursor() {
            return ViewerCursors.ARROW_ANNOTATION_CURSOR;
         }

         @Override
         public ImageIcon getIcon() {
            return Icons.loadScaledIcon("arrow-annotation.png", 18, 18);
         }
      };
   }

   private static AnnotationToolAction createTextTool() {
      return new AnnotationToolAction("TEXT-ANNOTATION") {
         @Override
         public MeasurementToolFactory getTool() {
            return new TextAnnotationFactory();
         }

         public Cursor getCursor() {
            return ViewerCursors.SIMPLE_ANNOTATION_CURSOR;
         }

         @Override
         public ImageIcon getIcon() {
            return Icons.loadScaledIcon("simple-annotation.png", 18, 18);
         }
      };
   }
}
