/*
 * Wraps a generic code item accessor. The modifier sequence tag builds nested accessor items from
 * the view code's modifier list, and every other tag is forwarded to the wrapped item.
 */
package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.ViewCode;

import java.util.List;

/**
 * The View Code Sequence item from the series header: the code's elements, and the View Modifier
 * Code Sequence (659) nested in it.
 */
class ViewCodeValueAccessor implements DicomValueAccessor {

   static final int VIEW_MODIFIER_CODE_SEQUENCE = 659;

   private final ViewCode mViewCode;
   private final DicomValueAccessor mCodeItem;

   ViewCodeValueAccessor(ViewCode viewCode, DicomValueAccessor codeItem) {
      mViewCode = viewCode;
      mCodeItem = codeItem;
   }

   @Override
   public Object getElementValue(int tag) {
      if (tag == VIEW_MODIFIER_CODE_SEQUENCE) {
         List<CodeSequenceMacro> modifiers = mViewCode.getViewModifierCodes();
         // Null is returned, not an empty array, when the code has no modifiers.
         if (modifiers == null || modifiers.isEmpty()) {
            return null;
         }
         // The items are built anew on each lookup, one accessor per modifier in list order.
         DicomValueAccessor[] items = new DicomValueAccessor[modifiers.size()];
         for (int i = 0; i < items.length; i++) {
            items[i] = DicomValueAccessorUtilities.createCodeValueAccessor(modifiers.get(i));
         }
         return items;
      }
      // Forwarded unchanged, so any other tag gets whatever the wrapped code item returns.
      return mCodeItem.getElementValue(tag);
   }
}
