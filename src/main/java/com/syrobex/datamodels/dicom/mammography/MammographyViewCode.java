package com.syrobex.datamodels.dicom.mammography;

public enum MammographyViewCode {
  BLANK, // will only come out of the view code singletons when the view 'is' a blank view code
  ML, 
  MLO, 
  LM, 
  LMO, 
  CC, 
  FB, 
  SIO, 
  XCC,
  XCCL,
  XCCM,
  CV, 
  AT,
  RL,
  RM,
  RI,
  RS,
  ID,
  M,
  S,
  TAN,
  BTO,
  GEN, 
  UNKNOWN;

  /**
   * Exact, case-sensitive name match. Unmatched names give UNKNOWN, but null throws
   * NullPointerException from valueOf.
   */
  public static MammographyViewCode lookup(String string) {
    try {
      return valueOf(string);
    } catch (IllegalArgumentException exception) {
      return UNKNOWN;
    }
  }
}
