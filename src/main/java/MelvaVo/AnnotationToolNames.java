/*
 * Holds the preference key for the last chosen annotation tool and display names that match the
 * name strings passed to the MarkupTool definitions in AnnotationFeature.
 */
package MelvaVo;

public final class AnnotationToolNames {
   public static final String lastToolPreferenceKey = "Last Annotation Tool";

   public static final String textAnnotationToolName = "Text Annotation Tool";
   public static final String arrowAnnotationToolName = "Arrow Annotation Tool";
   public static final String ellipseAnnotationToolName = "Ellipse Annotation Tool";
   public static final String seriesTextAnnotationToolName = "Series Text Annotation Tool";
   public static final String spineLabelingAnnotationToolName = "Spine Labeling Annotation Tool";
}
