/*
 * Maps each MammographyViewCode to a CodeSequence constant and back. getCodeSequenceMacro builds a
 * new CodeSequenceMacro from a view code's constant. lookup resolves a macro to a CodeSequence and
 * then searches the table for the view code holding that same instance.
 */
package com.syrobex.datamodels.dicom.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.lib.imaging.CodeSequenceMacro;

import java.util.Map;

public class MammographyViewCodeUtils {
  /**
   * UNKNOWN is paired with null, which getCodeSequenceMacro hands back as a null macro.
   */
  private final static Map<MammographyViewCode, CodeSequence> SEQUENCES_BY_CODE =
      CollectionUtilities.finalMap(
          MammographyViewCode.ML,      CodeSequences.ML,
          MammographyViewCode.MLO,     CodeSequences.MLO,
          MammographyViewCode.LM,      CodeSequences.LM,
          MammographyViewCode.LMO,     CodeSequences.LMO,
          MammographyViewCode.CC,      CodeSequences.CC,
          MammographyViewCode.FB,      CodeSequences.FB,
          MammographyViewCode.SIO,     CodeSequences.SIO,
          MammographyViewCode.XCC,     CodeSequences.XCC,
          MammographyViewCode.XCCL,    CodeSequences.XCCL,
          MammographyViewCode.XCCM,    CodeSequences.XCCM,
          MammographyViewCode.CV,      CodeSequences.CV,
          MammographyViewCode.AT, CodeSequences.AT,
          MammographyViewCode.RL,  CodeSequences.RL,
          MammographyViewCode.RM,  CodeSequences.RM,
          MammographyViewCode.RI,  CodeSequences.RI,
          MammographyViewCode.RS,  CodeSequences.RS,
          MammographyViewCode.ID,  CodeSequences.ID,
          MammographyViewCode.M,   CodeSequences.M,
          MammographyViewCode.S,   CodeSequences.S,
          MammographyViewCode.TAN,     CodeSequences.TAN,
          MammographyViewCode.BTO,     CodeSequences.BTO,
          MammographyViewCode.GEN,     CodeSequences.GEN,
          MammographyViewCode.UNKNOWN, null,
          MammographyViewCode.BLANK,   CodeSequences.BLANK_VIEW_CODE);

  static {
    // Runs only when assertions are enabled, and checks that every enum constant has an entry,
    // including UNKNOWN with its null value.
    assert SEQUENCES_BY_CODE.keySet().containsAll(CollectionUtilities.finalList(MammographyViewCode.values()));
  }

  public static CodeSequenceMacro getCodeSequenceMacro(MammographyViewCode viewCode) {
    // BLANK, BTO and GEN are rejected with IllegalArgumentException; UNKNOWN is not rejected and
    // yields null.
    if (viewCode == MammographyViewCode.BLANK
        || viewCode == MammographyViewCode.BTO || viewCode == MammographyViewCode.GEN) {
      throw new IllegalArgumentException(viewCode.toString() + " cannot be converted to a CodeSequenceMacro");
    }
  
    return convert(SEQUENCES_BY_CODE.get(viewCode));
  }

  public static MammographyViewCode lookup(CodeSequenceMacro sequenceMacro) {
    CodeSequence codeSequenceInstance = null;
    // Only this assignment depends on the null check; the loop below runs for a null macro too,
    // and then matches the first code whose entry is null, such as UNKNOWN.
    if (sequenceMacro != null)
        codeSequenceInstance = CodeSequence.lookup(
           sequenceMacro.getCodeValue(),
           sequenceMacro.getCodeMeaning(),
           sequenceMacro.getCodingSchemeDesignator(),
           sequenceMacro.getCodingSchemeVersion());

      for(MammographyViewCode viewCode : MammographyViewCode.values()) {
        // Matching is by reference, so a code is found only when CodeSequence.lookup returns the
        // very instance stored in the table.
        if(SEQUENCES_BY_CODE.get(viewCode) == codeSequenceInstance) {
          return viewCode;
        }
      }

    return MammographyViewCode.UNKNOWN;
  }

  private static CodeSequenceMacro convert(CodeSequence codeSequence) {
    if (codeSequence == null) {
      return null;
    }
    // Only the code value, scheme designator, scheme version and meaning are copied; the six
    // remaining constructor arguments are null.
    return new CodeSequenceMacro(
        codeSequence.getCodeValue(),
        codeSequence.getCodingSchemeDesignator(), 
        codeSequence.getCodingSchemeVersion(), 
        codeSequence.getCodeMeaning(),
        null,
        null,
        null,
        null,
        null,
        null);
  }
}
