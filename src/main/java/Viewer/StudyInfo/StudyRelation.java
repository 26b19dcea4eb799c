/*
 * Fixed set of labelled study relations, made as constants with a private constructor. Instances
 * can therefore be compared by identity, and toString returns the label.
 */
package Viewer.StudyInfo;

public class StudyRelation {

  public static final StudyRelation CURRENT = new StudyRelation("CURRENT");

  public static final StudyRelation COMPARISON = new StudyRelation("COMPARISON");

  public static final StudyRelation DIFFERENT_PATIENT = new StudyRelation("DIFFERENT_PATIENT");

  public static final StudyRelation NEW_ACCESSION = new StudyRelation("NEW_ACCESSION");

  public static final StudyRelation OTHER = new StudyRelation("OTHER");

  private String label;

  private StudyRelation(final String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
