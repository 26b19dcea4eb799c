/*
 * Base for annotation tool actions; each reports the type label ANNOTATION.
 */
package MelvaVo;

public abstract class AnnotationToolAction extends MarkupType

{
   AnnotationToolAction(String name) {
      super(name);
   }

   @Override
   public String getTypeLabel() {
      return "ANNOTATION";
   }
}
