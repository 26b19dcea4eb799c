/*
 * Holds one piece of text in one language, with an optional numeric label id. Equality and hashing
 * use only text and language, and ordering uses only text. checkConsistent guards the ordering so
 * that a label missing text or language fails with IllegalStateException rather than a
 * NullPointerException. The nested Language enum reads a language from either its code or its
 * name.
 */
package com.syrobex.datamodels.reportworkflow;

import java.io.Serializable;

/**
 * Represents the description of a string field.
 * They are referenced by ResultPriorityLevels and ResultFindings.
 */
public class ResultFieldLabel implements Serializable, Comparable<ResultFieldLabel> {

  protected Long mLabelId;
  protected String mText;
  protected Language mLanguage;

  public ResultFieldLabel() {
  }

  public ResultFieldLabel(String text, Language language) {
    mText = text;
    mLanguage = language;
  }

  public ResultFieldLabel(Long labelId, String text, Language language) {
    this(text, language);
    mLabelId = labelId;
  }

  /**
   * Both sides of compareTo go through this check.
   */
  public void checkConsistent() {
    if (mText == null) {
      throw new IllegalStateException("label text is not set");
    }
    if (mLanguage == null) {
      throw new IllegalStateException("language is not set");
    }
  }

  public Long getLabelId() {
    return mLabelId;
  }

  public void setLabelId(Long labelId) {
    mLabelId = labelId;
  }

  public String getText() {
    return mText;
  }

  public void setText(String text) {
    mText = text;
  }

  public Language getLanguage() {
    return mLanguage;
  }

  public void setLanguage(Language language) {
    mLanguage = language;
  }

  /**
   * Text that names no language leaves the language null, which checkConsistent then rejects.
   */
  public void setLanguage(String language) {
    mLanguage = Language.parseLang(language);
  }

  @Override
  public int compareTo(ResultFieldLabel other) {
    checkConsistent();
    if (other == null) {
      // A null argument returns -1, so a null sorts after any consistent label.
      return -1;
    } else {
      other.checkConsistent();
      // Only the text is compared, so "Yes" in ENGLISH and "Yes" in FRENCH compare as 0 even
      // though equals tells them apart.
      return mText.compareTo(other.mText);
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The label id is left out, matching equals, so two labels with the same text and language but
    // different ids are equal, and a HashSet of labels keeps only one of them.
    result = prime * result + ((mLanguage == null) ? 0 : mLanguage.hashCode());
    result = prime * result + ((mText == null) ? 0 : mText.hashCode());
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
    ResultFieldLabel other = (ResultFieldLabel) obj;
    // Language is an enum, so comparing by reference is enough.
    if (mLanguage != other.mLanguage) {
      return false;
    }
    if (mText == null) {
      if (other.mText != null) {
        return false;
      }
    } else if (!mText.equals(other.mText)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ResultFieldLabel{");
    sb.append("labelId=").append(mLabelId).append(", ");
    sb.append("text='").append(mText).append('\'').append(", ");
    sb.append("language='").append(mLanguage).append('\'');
    sb.append('}');
    return sb.toString();
  }

  /**
   * The languages a label can be written in, each with its ISO 639 code.
   */
  public enum Language {
    ENGLISH("en"),
    FRENCH("fr");

    private final String mCode;

    Language(String code) {
      mCode = code;
    }

    /**
     * Reads a language from its code or its name, ignoring case, e.g. "en" or "ENGLISH".
     *
     * @return the language, or null for text that names none
     */
    public static Language parseLang(String language) {
      for (Language lang : values()) {
        // equalsIgnoreCase returns false for a null argument, so parseLang(null) falls through and
        // returns null.
        if (lang.mCode.equalsIgnoreCase(language) || lang.name().equalsIgnoreCase(language)) {
          return lang;
        }
      }
      return null;
    }
  }
}
