/*
 * Looks up localized annotation strings by key in the AnnotationLocalization bundle; every label,
 * tooltip and menu title of the feature comes through getMessage.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class AnnotationMessages {
   static final String bundleName = "Viewer.Imaging.Annotation.AnnotationLocalization";

   private static final MessageLocalization messages = new MessageLocalization(
         "Viewer.Imaging.Annotation.AnnotationLocalization");

   public static String getMessage(String key) {
      return messages.getString(key);
   }

}
