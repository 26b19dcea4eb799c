package com.syrobex.datamodels.alternatepatientid;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

/**
 * Enumeration of the known sources (scopes) of patient IDs.
 */
public class PatientIdScope extends TypeSafeEnum<PatientIdScope> {

  /**
   * National Health Service number
   */
  public static final PatientIdScope NHS = new PatientIdScope("NHS");

  /**
   * Private, so NHS is the only instance declared here.
   */
  private PatientIdScope(String name) {
    super(name);
  }

  /**
   * Resolves the name through TypeSafeEnum's lookup for this class.
   */
  public static PatientIdScope fromName(String name) {
    return TypeSafeEnum.fromString(PatientIdScope.class, name);
  }

  public static Map<String, PatientIdScope> getCanonicalValues() {
    return TypeSafeEnum.getCanonicalValues(PatientIdScope.class);
  }
}
