package com.syrobex.datamodels.alternatepatientid.policy;

import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.lib.controlfile.Configurable;
import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.ConfigurationUtilities;
import com.syrobex.lib.controlfile.Loadable;

import java.util.Map;
import java.util.Objects;

/**
 * Policy allowing a single patient ID of the configured scope per patient.
 */
public class SingleScopedIdPerPatient implements AlternatePatientIdPolicy, Configurable, Loadable {

  private static final String KEY_SCOPE = "scope";

  /**
   * Stays null until configure runs.
   */
  private PatientIdScope mPatientIdScope;

  @Override
  public void configure(Map<String, String> configMap) throws ConfigurationException {
    // The scope key is required. Its value is resolved by name into a PatientIdScope.
    mPatientIdScope = PatientIdScope.fromName(ConfigurationUtilities.requireKey(KEY_SCOPE, configMap));
  }

  @Override
  public AlternatePatientIdPolicyId getPolicyId() {
    return AlternatePatientIdPolicyId.SingleScopedIdPerPatient;
  }

  /**
   * The required scope for IDs of the type controlled by this policy.
   * 
   * @return the patient ID scope. Never {@code null}.
   */
  public PatientIdScope getPatientIdScope() {
    // Throws NullPointerException if called before configure, or if the configured name resolved
    // to null.
    return Objects.requireNonNull(mPatientIdScope);
  }
}
