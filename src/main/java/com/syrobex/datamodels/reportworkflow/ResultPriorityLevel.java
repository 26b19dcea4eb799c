/*
 * Describes one priority level: its labels, a due-in time with the unit used to display it, an
 * exigency number and a colour. The natural ordering is by exigency, with a null exigency sorting
 * last. getLabel picks the requested language, then falls back to English, then to a placeholder.
 * Equality and hashing use colour, due-in time, exigency and labels, but not the level id or the
 * display unit.
 */
package com.syrobex.datamodels.reportworkflow;

import com.syrobex.datamodels.reportworkflow.ResultFieldLabel.Language;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a type of priority which can be assigned to a ResultCommunication instance.
 * It is referenced by ResultFinding as its default level.
 */
public class ResultPriorityLevel implements Serializable, Comparable<ResultPriorityLevel> {
  private Long mLevelId;
  /**
   * Deduplicated through ResultFieldLabel.equals, which compares text and language only.
   */
  private Set<ResultFieldLabel> mLabels = new HashSet<ResultFieldLabel>();
  private Integer mDueInTime;
  private TimeUnit mDisplayTimeUnit;
  /**
   * Exigency drives both compareTo and ResultCommunicationFilter's priority-level comparator. That
   * comparator computes r2.compareTo(r1), so it prefers the lower value: for exigencies 1 and 3,
   * 3.compareTo(1) is positive and the level with 1 is chosen.
   */
  private Integer mExigency;
  private PriorityLevelColor mColor;

  public ResultPriorityLevel() {
  }

  public ResultPriorityLevel(Integer exigency, PriorityLevelColor color, Integer dueInTime,
                             TimeUnit displayTimeUnit, ResultFieldLabel ... labels) {
    mExigency = exigency;
    mColor = color;
    mDueInTime = dueInTime;
    mDisplayTimeUnit = displayTimeUnit;
    mLabels.addAll(Arrays.asList(labels));
  }

  public ResultPriorityLevel(Long id, Integer exigency, PriorityLevelColor color, Integer dueInTime,
                             TimeUnit displayTimeUnit, ResultFieldLabel ... labels) {
    this(exigency, color, dueInTime, displayTimeUnit, labels);
    mLevelId = id;
  }

  public Long getLevelId() {
    return mLevelId;
  }

  public void setLevelId(Long levelId) {
    mLevelId = levelId;
  }

  public void addLabel(ResultFieldLabel label) {
    mLabels.add(label);
  }

  public ResultFieldLabel getLabel(Language language) {
    // When no label matches and there is no English label, including when the set is empty, a new
    // "default" English label with no id is returned. It is not added to the set.
    ResultFieldLabel res = new ResultFieldLabel("default", Language.ENGLISH);
    for (ResultFieldLabel label : mLabels) {
      if (label.getLanguage() == Language.ENGLISH) {
        res = label;
      }
      // An exact language match ends the loop. An English label seen earlier only serves as the
      // fallback.
      if (label.getLanguage() == language) {
        res = label;
        break;
      }
    }

    return res;
  }

  @Deprecated
  public ResultFieldLabel getLabel() {
    return getLabel(Language.ENGLISH);
  }

  public Set<ResultFieldLabel> getLabels() {
    return mLabels;
  }

  /**
   * The first label with an id is taken in HashSet iteration order, which is not defined, so with
   * several ids the result is not fixed.
   */
  public Long getLabelId() {
    Long labelId = null;
    for (ResultFieldLabel resultFieldLabel : mLabels) {
      if (resultFieldLabel.getLabelId() != null) {
        labelId = resultFieldLabel.getLabelId();
        break;
      }
    }
    return labelId;
  }

  public Integer getDueInTime() {
    return mDueInTime;
  }

  public void setDueInTime(Integer dueInTime) {
    mDueInTime = dueInTime;
  }

  public TimeUnit getDisplayTimeUnit() {
    return mDisplayTimeUnit;
  }

  public void setDisplayTimeUnit(TimeUnit displayTimeUnit) {
    mDisplayTimeUnit = displayTimeUnit;
  }

  public Integer getExigency() {
    return mExigency;
  }

  public void setExigency(Integer exigency) {
    mExigency = exigency;
  }

  public PriorityLevelColor getColor() {
    return mColor;
  }

  public void setColor(PriorityLevelColor color) {
    mColor = color;
  }

  public void setColor(String color) {
    mColor = PriorityLevelColor.parseColor(color);
  }

  public void checkConsistent() {
    // This check does not cover the level id or the display unit, even though
    // ResultFinding.checkConsistent requires its default level to have a level id.
    if (mLabels == null || mLabels != null && mLabels.isEmpty()) {
      throw new IllegalStateException("Illegal priority level label");
    }
    if (mDueInTime == null) {
      throw new IllegalStateException("Illegal priority level due-in time");
    }
    if (mExigency == null) {
      throw new IllegalStateException("Illegal priority level exigency");
    }
    if (mColor == null) {
      throw new IllegalStateException("Illegal priority level color");
    }
  }

  @Override
  public int compareTo(ResultPriorityLevel other) {
    // A level with a null exigency reports itself greater than anything, so it sorts after levels
    // that have one.
    if (mExigency == null) {
      return 1;
    }
    if (other == null || other.getExigency() == null) {
      return -1;
    }
    // Ascending order: exigency 2 against 5 gives a negative result, so the lower number sorts
    // first.
    return mExigency.compareTo(other.mExigency);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The level id and the display unit are left out, matching equals, so levels that differ only
    // in those fields hash and compare as equal.
    result = prime * result + ((mColor == null) ? 0 : mColor.hashCode());
    result = prime * result + ((mDueInTime == null) ? 0 : mDueInTime.hashCode());
    result = prime * result + ((mExigency == null) ? 0 : mExigency.hashCode());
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
    ResultPriorityLevel other = (ResultPriorityLevel) obj;
    // Colours are compared by reference with !=, not with equals.
    if (mColor != other.mColor) {
      return false;
    }
    if (mDueInTime == null) {
      if (other.mDueInTime != null) {
        return false;
      }
    } else if (!mDueInTime.equals(other.mDueInTime)) {
      return false;
    }
    if (mExigency == null) {
      if (other.mExigency != null) {
        return false;
      }
    } else if (!mExigency.equals(other.mExigency)) {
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
    sb.append("ResultPriorityLevel{");
    sb.append("levelId=").append(mLevelId).append(", ");
    sb.append("labels=").append(mLabels).append(", ");
    sb.append("dueInTime=").append(mDueInTime).append(", ");
    sb.append("exigency=").append(mExigency).append(", ");
    sb.append("color='").append(mColor).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
