package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Map;

public class MultiModalExternalIdConverter {

  private final Map<String, UniversalWorkflowItemId> mDictationsByExternalId = Maps.newHashMap();

  public synchronized String register(String username, UniversalWorkflowItemId universalItemId) {
    // The ID is built as "SYROBEX_" + username + "_" + accession + "_" + patient ID + "_" +
    // millis. The username must be non-null, because toString is called on it.
    String externalId = "SYROBEX_" + username.toString() + "_" + universalItemId.getAccessionNumber() + "_" + universalItemId.getPatientId()
        + "_" + String.valueOf(System.currentTimeMillis());
    // The entry stays until unregister is called with the same external ID.
    mDictationsByExternalId.put(externalId, universalItemId);
    return externalId;
  }

  public synchronized void unregister(String externalId) {
    mDictationsByExternalId.remove(externalId);
  }

  public synchronized UniversalWorkflowItemId getDictationIdByExternalId(String externalId) {
    return mDictationsByExternalId.get(externalId);
  }

}
