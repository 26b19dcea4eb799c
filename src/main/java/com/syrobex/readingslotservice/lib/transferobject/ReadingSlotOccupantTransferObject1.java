/*
 * Transfer form of a slot occupant: a username plus a structured person name.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.syrobex.readingslotservice.lib.PersonName;
import com.syrobex.readingslotservice.lib.ReadingSlotOccupant;

public class ReadingSlotOccupantTransferObject1 {

   private String mUserName;
   private PersonName mPersonName;

   public ReadingSlotOccupantTransferObject1() {
   }

   public ReadingSlotOccupantTransferObject1(ReadingSlotOccupant readingSlotOccupant) {
      // getUsername feeds mUserName, which readResolve passes back as the first argument.
      mUserName = readingSlotOccupant.getUsername();
      mPersonName = readingSlotOccupant.getPersonName();
   }

   public ReadingSlotOccupant readResolve() {
      return new ReadingSlotOccupant(mUserName, mPersonName);
   }
}
