/*
 * Transfer form of a reading group, holding its id and name and rebuilding the group from them.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.syrobex.datamodels.commonidentifiers.ReadingGroupId;
import com.syrobex.readingslotservice.lib.ReadingGroup;

public class ReadingGroupTransferObject1 {
   /**
    * The id stays a domain type; it travels through its own transfer class, registered in the
    * protocol.
    */
   private ReadingGroupId mReadingGroupId;
   private String mName;

   public ReadingGroupTransferObject1() {
   }

   public ReadingGroupTransferObject1(ReadingGroup readingGroup) {
      mReadingGroupId = readingGroup.getReadingGroupId();
      mName = readingGroup.getName();
   }

   public ReadingGroup readResolve() {
      return new ReadingGroup(mReadingGroupId, mName);
   }
}
