package com.syrobex.upgrader.lib;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.io.InputStream;
import java.util.List;

/**
 * Remote upgrader service, version 1. Every call can fail with UnsupportedProtocolException or
 * ServiceException, so callers must handle both.
 */
public interface ComponentUpgraderService1 {
  /**
   * @param hashes the target hashes to check for.
   */
  List<String> verifyHashes(List<String> hashes) throws UnsupportedProtocolException, ServiceException;

  /**
   * @param expectedHash the hash for the file
   * @return an InputStream that must be closed after use
   */
  InputStream download(String expectedHash) throws UnsupportedProtocolException, ServiceException;

  /**
   * Looked up by both ids. Callers own the returned stream.
   */
  InputStream getManifest(String manifestId, String componentId)
      throws UnsupportedProtocolException, ServiceException;
}
