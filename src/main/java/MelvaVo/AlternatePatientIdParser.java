/*
 * Turns an encoded list of alternate patient IDs into ScopedPatientId values. parse splits the
 * input on "&", trims each piece and drops empty ones, then passes each piece to parseScopedId.
 * parseScopedId uses splitScopedId to split the piece on "^" into an ID and a scope name. A
 * malformed piece raises InvalidPatientIdException, which parse catches, so the whole result
 * becomes the single-element UNKNOWN_PATIENT_IDS list rather than a partial list.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;

import java.util.List;
import java.util.stream.Collectors;

public class AlternatePatientIdParser {

  public static final ImmutableList<ScopedPatientId> UNKNOWN_PATIENT_IDS = ImmutableList
      .of(ScopedPatientId.UNKNOWN);
  private static final String ALTERNATE_ID_SEPARATOR = "&";
  private static final String SCOPE_SEPARATOR = "^";
  private static final String UNKNOWN_MARKER = "?";

  /**
   * The input "?" maps straight to the unknown list. An empty input, or one made only of "&"
   * separators, yields an empty list because omitEmptyStrings drops every piece.
   */
  public static List<ScopedPatientId> parse(String encodedAlternateIds) {
    if (encodedAlternateIds.equals(UNKNOWN_MARKER)) {
      return UNKNOWN_PATIENT_IDS;
    }

    try {
      return Splitter.on(ALTERNATE_ID_SEPARATOR)
          .trimResults()
          .omitEmptyStrings()
          .splitToList(encodedAlternateIds)
          .stream()
          .map(AlternatePatientIdParser::parseScopedId)
          .collect(Collectors.toList());
    } catch (InvalidPatientIdException e) {
      return UNKNOWN_PATIENT_IDS;
    }
  }

  private static ScopedPatientId parseScopedId(String formattedId) {
    List<String> scopedId = splitScopedId(formattedId);

    // Index 0 is the ID and index 1 is the scope, so "123^ROOT" gives ID "123" and scope "ROOT".
    // Because the outer split trims pieces, "123^ " becomes "123^", and its blank scope is
    // rejected.
    String scopeName = scopedId.get(1);
    if (StringCheck.isStringBlank(scopeName)) {
      throw new InvalidPatientIdException(formattedId);
    }

    PatientIdScope scope = PatientIdScope.fromName(scopeName);
    String patientId = scopedId.get(0);

    return new ScopedPatientId(scope, patientId);
  }

  private static List<String> splitScopedId(String formattedAlternateId) {
    // Parts are not trimmed here. Both "a^b^c" (three parts) and "abc" (one part) fail the size
    // check.
    List<String> scopedId = Splitter.on(SCOPE_SEPARATOR).splitToList(formattedAlternateId);

    // Currently always assume that the scoped ID is delimited by a single "^"
    // PatientID^SubPatIDRoot&PatientID^RegionalNodeRoot
    if (scopedId.size() != 2) {
      throw new InvalidPatientIdException(formattedAlternateId);
    }

    return scopedId;
  }
}
