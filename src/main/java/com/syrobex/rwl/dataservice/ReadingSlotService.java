/*
 * Access point for the version 1 reading slot service; NULL_INSTANCE returns null.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.readingslotservice.lib.ReadingSlotService1;

public interface ReadingSlotService {

    ReadingSlotService NULL_INSTANCE = new NullReadingSlotService();

    ReadingSlotService1 getReadingSlotService1();
}
