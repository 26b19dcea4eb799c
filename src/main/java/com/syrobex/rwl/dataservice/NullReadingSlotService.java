/*
 * Reading slot service with no backing service; its only getter returns null.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.readingslotservice.lib.ReadingSlotService1;

final class NullReadingSlotService implements ReadingSlotService {
    @Override
    public ReadingSlotService1 getReadingSlotService1() {
        return null;
    }
}
