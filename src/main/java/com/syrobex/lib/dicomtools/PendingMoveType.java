/*
 * Lists the three pending move kinds with the lowercase text stored in the pending move private
 * element, and turns such text back into a kind.
 */
package com.syrobex.lib.dicomtools;

public enum PendingMoveType {
  PUSH("push"), PULL("pull"), NONE("none");
  
  private final String mValue;
  
  private PendingMoveType(String value) {
    mValue = value;
  }
  
  @Override
  public String toString() {
    return mValue;
  }

  public static PendingMoveType stringToMoveType(String stringVersion) {
    for (PendingMoveType moveType : values()) {
      // Matching is exact and case-sensitive, so "PUSH" matches nothing.
      if (stringVersion.equals(moveType.toString())) {
        return moveType;
      }
    }
    throw new IllegalArgumentException("Unknown Move Type: '" + stringVersion 
      + "'. Can't convert to one of the possible Pending move types: " + values()
      + ". Check dicom image element " + PrivateElement.IMS_PENDING_MOVE_REQUEST);
  }
}
