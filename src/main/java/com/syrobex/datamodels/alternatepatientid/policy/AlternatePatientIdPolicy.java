package com.syrobex.datamodels.alternatepatientid.policy;

/**
 * Common interface of the alternate patient ID policies.
 */
public interface AlternatePatientIdPolicy {

  /**
   * Identifies this policy by its {@link AlternatePatientIdPolicyId}.
   * 
   * @return the policy id.
   */
  AlternatePatientIdPolicyId getPolicyId();
}
