/*
 * Transfer form of a reading slot policy that carries only its name.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.syrobex.readingslotservice.lib.ReadingSlotPolicy;

public class ReadingSlotPolicyTransferObject1 {
   private String mName;

   public ReadingSlotPolicyTransferObject1() {
   }

   public ReadingSlotPolicyTransferObject1(ReadingSlotPolicy readingSlotPolicy) {
      mName = readingSlotPolicy.getName();
   }

   public ReadingSlotPolicy readResolve() {
      // The policy comes back from ReadingSlotPolicy.fromString for the stored name.
      return ReadingSlotPolicy.fromString(mName);
   }
}
