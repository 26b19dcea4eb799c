/*
 * Checks the server's answer to a series request. A normal status is only logged; a series without
 * image data raises its own exception type; every other status raises a general protocol exception
 * carrying the status number and the description.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.J2cSeriesWithoutImageDataException;
import com.syrobex.lib.j2cprotocol.SeriesReplyMessage;

/**
 * The client's series reply: a status other than normal fails the association.
 */
class ClientSeriesReplyMessage extends SeriesReplyMessage {

   @Override
   public void process(Association association) throws J2cProtocolException {
      if (getStatus() == Association.NORMAL_STATUS) {
         association.debug("Series request accepted: " + getDescription());
         return;
      }
      // This status is tested before the general case, so callers can catch it as a separate
      // exception type.
      if (getStatus() == Association.SERIES_WITHOUT_IMAGE_DATA_STATUS) {
         throw new J2cSeriesWithoutImageDataException(getDescription());
      }
      throw new J2cProtocolException("Series request refused (status " + getStatus() + "): " + getDescription());
   }
}
