/*
 * Reads the alternate patient ID policy named under the "policy" key of a control-file section,
 * delegating to the shared PolicyLoader with the expected interface type.
 */
package com.syrobex.datamodels.alternatepatientid.policy;

import com.syrobex.datamodels.policy.PolicyLoader;
import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.ControlFile;

import java.util.Optional;

public class AlternatePatientIdPolicyLoader {

  private static final String KEY_POLICY = "policy";

  public static Optional<AlternatePatientIdPolicy> loadPolicy(ControlFile controlFile, String section)
      throws ConfigurationException {
    return PolicyLoader.loadPolicy(controlFile, section, KEY_POLICY, AlternatePatientIdPolicy.class);
  }
}
