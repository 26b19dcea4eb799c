package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import MelvaVo.EntryModel;

public interface MessageComparableExtractor extends ComparableExtractor<EntryModel> {

   Comparable<?> extractComparable(EntryModel row);

   /**
    * Routes the generic extractValue to extractComparable, so implementors only write the latter.
    */
   @Override
   default Comparable<?> extractValue(EntryModel row) {
      return extractComparable(row);
   }
}
