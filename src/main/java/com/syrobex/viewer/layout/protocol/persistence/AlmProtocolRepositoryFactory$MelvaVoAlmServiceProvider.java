package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.ivservice.protocol.alm.MelvaVoAlmService1;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Supplies the ALM service on demand. Callers must handle a ServiceException from get.
 */
public interface AlmProtocolRepositoryFactory$MelvaVoAlmServiceProvider {
  MelvaVoAlmService1 get() throws ServiceException;
}
