/*
 * Transfer form of a person name: the three name parts are copied field by field and passed back
 * in the same order.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.syrobex.readingslotservice.lib.PersonName;

public class PersonNameTransferObject1 {

   private String mFirstName;
   private String mMiddleName;
   private String mLastName;

   public PersonNameTransferObject1() {
   }

   public PersonNameTransferObject1(PersonName personName) {
      mFirstName = personName.getFirstName();
      mMiddleName = personName.getMiddleName();
      mLastName = personName.getLastName();
   }

   public PersonName readResolve() {
      // The argument order, first, middle, last, must match the PersonName constructor.
      return new PersonName(mFirstName, mMiddleName, mLastName);
   }
}
