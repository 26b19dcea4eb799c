/*
 * Models a finding as a set of per-language labels plus a default priority level. getLabel first
 * runs checkConsistent, which needs at least one label and a default level that has a level id,
 * and then picks the label for the requested language, falling back to English. Ordering is
 * delegated to the default level's exigency ordering. Equality and hashing cover the level, the
 * finding id and the whole label set.
 */
package com.syrobex.datamodels.reportworkflow;

import com.syrobex.datamodels.reportworkflow.ResultFieldLabel.Language;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ResultFinding implements Serializable, Comparable<ResultFinding> {

  private Long mFindingId;
  /**
   * Labels are deduplicated through ResultFieldLabel.equals, so two labels with the same text and
   * language collapse into one entry.
   */
  private Set<ResultFieldLabel> mLabels = new HashSet<ResultFieldLabel>();
  private ResultPriorityLevel mDefaultLevel;

  public ResultFinding() {
  }

  public ResultFinding(ResultPriorityLevel level, ResultFieldLabel ... labels) {
    mDefaultLevel = level;
    // Calling this with no labels gives an empty set, which getLabel and checkConsistent later
    // reject.
    mLabels.addAll(Arrays.asList(labels));
  }

  public ResultFinding(Long id, ResultPriorityLevel level, ResultFieldLabel ... labels) {
    this(level, labels);
    mFindingId = id;
  }

  public Long getFindingId() {
    return mFindingId;
  }

  public void setFindingId(Long findingId) {
    mFindingId = findingId;
  }

  public void addLabel(ResultFieldLabel label) {
    mLabels.add(label);
  }

  public void setLabels(Set<ResultFieldLabel> labels) {
    // Replaces the set reference itself. A null passes here and is tolerated by equals and
    // hashCode, but getLabel throws on it through checkConsistent.
    mLabels = labels;
  }

  /**
   * Returns label that corresponds to given language or English
   */
  public ResultFieldLabel getLabel(Language language) {
    // This fails even when only the labels are needed, because checkConsistent also demands a
    // default level with a level id.
    checkConsistent();

    ResultFieldLabel res = null;
    for (ResultFieldLabel label : mLabels) {
      // A null element is rejected here, before getLanguage would be called on it.
      if (label == null) {
        throw new IllegalStateException("Illegal result finding label");
      }

      // The English label is remembered as a fallback while the loop keeps looking. For labels
      // {ENGLISH, FRENCH} and a request for FRENCH, the result is the French label whichever comes
      // first. For GERMAN-less data asked for a missing language, the result is the English label,
      // or null if there is none.
      if (label.getLanguage() == Language.ENGLISH) {
        res = label;
      }
      if (label.getLanguage() == language) {
        res = label;
        break;
      }
    }
    return res;
  }

  /**
   * Returns English label
   */
  @Deprecated
  public ResultFieldLabel getLabel() {
    return getLabel(Language.ENGLISH);
  }

  public Set<ResultFieldLabel> getLabels() {
    return mLabels;
  }

  /**
   * The set is a HashSet with no defined order, so when several labels carry ids, which id is
   * returned is not fixed.
   */
  public Long getLabelId() {
    Long labelId = null;
    for (ResultFieldLabel label : mLabels) {
      if (label != null && label.getLabelId() != null) {
        labelId = label.getLabelId();
        break;
      }
    }

    return labelId;
  }

  public ResultPriorityLevel getDefaultLevel() {
    return mDefaultLevel;
  }

  public void setDefaultLevel(ResultPriorityLevel level) {
    mDefaultLevel = level;
  }

  public void checkConsistent() {
    // The condition reduces to "null or empty".
    if (mLabels == null || mLabels != null && mLabels.isEmpty()) {
      throw new IllegalStateException("Illegal result finding label");
    }
    if (mDefaultLevel == null || mDefaultLevel.getLevelId() == null) {
      throw new IllegalStateException("Illegal result finding level");
    }
  }

  @Override
  public int compareTo(ResultFinding other) {
    // If this finding has no default level, this throws NullPointerException. A null level on the
    // other finding is handled by ResultPriorityLevel.compareTo, which returns -1.
    return mDefaultLevel.compareTo(other.mDefaultLevel);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mDefaultLevel == null) ? 0 : mDefaultLevel.hashCode());
    // Unlike ResultFieldLabel, the id does take part here, so findings that differ only by id are
    // unequal.
    result = prime * result + ((mFindingId == null) ? 0 : mFindingId.hashCode());
    result = prime * result + ((mLabels == null) ? 0 : mLabels.hashCode());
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
    ResultFinding other = (ResultFinding) obj;
    if (mDefaultLevel == null) {
      if (other.mDefaultLevel != null) {
        return false;
      }
    } else if (!mDefaultLevel.equals(other.mDefaultLevel)) {
      return false;
    }
    if (mFindingId == null) {
      if (other.mFindingId != null) {
        return false;
      }
    } else if (!mFindingId.equals(other.mFindingId)) {
      return false;
    }
    if (mLabels == null) {
      if (other.mLabels != null) {
        return false;
      }
    } else if (!mLabels.equals(other.mLabels)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ResultFinding");
    sb.append("{");
    sb.append("findingId=").append(mFindingId).append(", ");
    sb.append("defaultLevel=").append(mDefaultLevel).append(", ");
    sb.append("labels=").append(mLabels);
    sb.append("}");
    return sb.toString();
  }

}
