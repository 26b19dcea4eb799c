/*
 * Transfer form of a reading slot: id, name and reading groups, with the groups copied into an
 * immutable list on the way back.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotId;
import com.syrobex.readingslotservice.lib.ReadingGroup;
import com.syrobex.readingslotservice.lib.ReadingSlot;

import java.util.List;

public class ReadingSlotTransferObject1 {
   private ReadingSlotId mReadingSlotId;
   private String mName;
   /**
    * The group list is held by reference.
    */
   private List<ReadingGroup> mReadingGroups;

   public ReadingSlotTransferObject1() {
   }

   public ReadingSlotTransferObject1(ReadingSlot readingSlot) {
      mReadingSlotId = readingSlot.getReadingSlotId();
      mName = readingSlot.getName();
      mReadingGroups = readingSlot.getReadingGroups();
   }

   public ReadingSlot readResolve() {
      // A null group list or a null group throws NullPointerException in copyOf, so a slot with no
      // groups must carry an empty list.
      return new ReadingSlot(mReadingSlotId, mName, ImmutableList.copyOf(mReadingGroups));
   }
}
