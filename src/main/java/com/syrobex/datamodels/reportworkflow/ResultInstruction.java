/*
 * Describes an instruction as an id, a label and a flag for whether it is selected by default. The
 * nested DefaultInstruction enum builds one preset instance per constant.
 * getAllDefaultInstructions returns those preset instances in the enum's declaration order.
 * Equality and hashing compare all three fields.
 */
package com.syrobex.datamodels.reportworkflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultInstruction implements Serializable {
  private static final long serialVersionUID = 1L;

  public static List<ResultInstruction> getAllDefaultInstructions() {
    List<ResultInstruction> allInstructions = new ArrayList<ResultInstruction>();
    for (DefaultInstruction defaultInstruction : DefaultInstruction.values()) {
      // The list holds the enum's shared instances themselves, so calling a setter on an element
      // changes that preset for every later caller.
      allInstructions.add(defaultInstruction.get());
    }
    return allInstructions;
  }

  public enum DefaultInstruction {
    /**
     * Of the three presets, only COMMUNICATE_FINDINGS is selected by default; the ids are 1000,
     * 2000 and 3000.
     */
    COMMUNICATE_FINDINGS(1000L, "Communicate Findings", true),
    TRANSFER_CALL(2000L, "Transfer Call", false),
    BLANK_INSTRUCTION(3000L, "", false);

    /**
     * Each preset is built once, when the enum constant is created, and is reused by every get().
     */
    private ResultInstruction mResultInstruction;

    DefaultInstruction(Long id, String label, boolean defaultSelection) {
      mResultInstruction = new ResultInstruction(id, label, defaultSelection);
    }

    public ResultInstruction get() {
      return mResultInstruction;
    }
  }

  private Long mId;
  private String mLabel;
  private boolean mDefaultSelection;

  /**
   * Leaves the id and label null and the default-selection flag false.
   */
  public ResultInstruction() {
    // default constructor
  }

  public ResultInstruction(Long id, String label, boolean defaultSelection) {
    mId = id;
    mLabel = label;
    mDefaultSelection = defaultSelection;
  }

  public Long getId() {
    return mId;
  }

  public void setId(Long id) {
    mId = id;
  }

  public String getLabel() {
    return mLabel;
  }

  public void setLabel(String label) {
    mLabel = label;
  }

  public boolean isDefaultSelection() {
    return mDefaultSelection;
  }

  public void setDefaultSelection(boolean defaultSelection) {
    mDefaultSelection = defaultSelection;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    result = prime * result + (mDefaultSelection ? 1231 : 1237);
    result = prime * result + ((mId == null) ? 0 : mId.hashCode());
    result = prime * result + ((mLabel == null) ? 0 : mLabel.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    ResultInstruction other = (ResultInstruction) obj;
    if (mDefaultSelection != other.mDefaultSelection) {
      return false;
    }
    if (mId == null) {
      if (other.mId != null) {
        return false;
      }
    } else if (!mId.equals(other.mId)) {
      return false;
    }
    if (mLabel == null) {
      if (other.mLabel != null) {
        return false;
      }
    } else if (!mLabel.equals(other.mLabel)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "ResultInstruction [mId=" + mId + ", mLabel=" + mLabel + ", mDefaultSelection="
        + mDefaultSelection + "]";
  }

}
