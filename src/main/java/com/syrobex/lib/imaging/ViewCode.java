/*
 * Holds a view code with its modifier codes and keeps the modifiers as a read-only list.
 */
package com.syrobex.lib.imaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A DICOM view code and its view modifier codes.
 */
public class ViewCode
{
   private final CodeSequenceMacro mCode;
   private final List<CodeSequenceMacro> mViewModifierCodes;

   public ViewCode(CodeSequenceMacro code, List<CodeSequenceMacro> viewModifierCodes)
   {
      mCode = code;
      // null gives an empty list; otherwise the list is copied, so later changes to the caller's
      // list do not show here, though the elements are shared.
      mViewModifierCodes = viewModifierCodes == null ? Collections.<CodeSequenceMacro>emptyList()
            : Collections.unmodifiableList(new ArrayList<CodeSequenceMacro>(viewModifierCodes));
   }

   public CodeSequenceMacro getCode()
   {
      return mCode;
   }

   public List<CodeSequenceMacro> getViewModifierCodes()
   {
      return mViewModifierCodes;
   }

   @Override
   public String toString()
   {
      return "ViewCode(" + mCode + ", " + mViewModifierCodes + ")";
   }
}
