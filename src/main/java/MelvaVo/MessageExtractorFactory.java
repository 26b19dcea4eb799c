/*
 * Gives a generic table one fixed extractor: create casts the model to EntryModel, and
 * extractorFor returns the extractor passed to the constructor.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.viewer.im.model.ContactInfo;

public class MessageExtractorFactory implements ExtractorFactory {

   private final ComparableExtractor<ContactInfo> extractor;

   public MessageExtractorFactory(ComparableExtractor<ContactInfo> extractor) {
      this.extractor = extractor;
   }

   public ComparableExtractor<ContactInfo> extractorFor(EntryModel model) {
      // The model is ignored, so every EntryModel gets the same extractor.
      return extractor;
   }

   /**
    * The cast throws ClassCastException for any model that is not an EntryModel.
    */
   @Override
   public ComparableExtractor create(GenericModel model) {
      return extractorFor((EntryModel) model);
   }
}
