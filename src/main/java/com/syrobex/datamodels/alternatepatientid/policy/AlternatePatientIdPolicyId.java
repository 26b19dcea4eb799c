package com.syrobex.datamodels.alternatepatientid.policy;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

/**
 * An enumeration of the alternate patient ID policy ids.
 */
public class AlternatePatientIdPolicyId extends TypeSafeEnum<AlternatePatientIdPolicyId> {

  /**
   * Id of the policy allowing a single identifier of the configured scope per patient.
   * 
   * See SingleScopedIdPerPatient for more
   */
  public static AlternatePatientIdPolicyId SingleScopedIdPerPatient = new AlternatePatientIdPolicyId(
      "SingleScopedIdPerPatient");

  /**
   * Private, so the declared constant is the only instance made here. Its name matches the
   * SingleScopedIdPerPatient policy class.
   */
  private AlternatePatientIdPolicyId(String name) {
    super(name);
  }

  /**
   * Resolves the name through TypeSafeEnum's lookup for this class.
   */
  public static AlternatePatientIdPolicyId fromString(String name) {
    return TypeSafeEnum.fromString(AlternatePatientIdPolicyId.class, name);
  }

  public static Map<String, AlternatePatientIdPolicyId> getCanonicalValues() {
    return TypeSafeEnum.getCanonicalValues(AlternatePatientIdPolicyId.class);
  }
}
