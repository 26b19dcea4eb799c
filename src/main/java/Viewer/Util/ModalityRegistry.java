/*
 * Holds one registry of logical modalities, filled once at class load. Its lookup maps go from
 * display name, modality code and underlying Modality values to a LogicalModality. Every lookup
 * falls back to LogicalModality.UNKNOWN instead of returning null, and list queries return
 * read-only copies sorted by display name.
 */
package Viewer.Util;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.syrobex.lib.dicomtools.Modality;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModalityRegistry {
  /**
   * Created before the static block runs, and the instance fields are set during construction, so
   * the maps exist when registerAll fills them.
   */
  private static final ModalityRegistry INSTANCE = new ModalityRegistry();

  private Map<String, LogicalModality> byName = new HashMap<String, LogicalModality>();
  private Map<String, LogicalModality> byCode = new HashMap<String, LogicalModality>();
  private Map<Modality, LogicalModality> byModality = new HashMap<Modality, LogicalModality>();

  static {
    INSTANCE.registerAll();
  }

  public static ModalityRegistry getInstance() {
    return INSTANCE;
  }

  ModalityRegistry() {
  }

  private void registerAll() {
    register(LogicalModality.BONE_DENSITOMETRY);
    register(LogicalModality.COMPUTED_TOMOGRAPHY);
    register(LogicalModality.ENDOSCOPY);
    register(LogicalModality.MAMMOGRAPHY);
    register(LogicalModality.MAGNETIC_RESONANCE);
    register(LogicalModality.NUCLEAR_MEDICINE);
    register(LogicalModality.OTHER);
    register(LogicalModality.POSITRON_EMISSION);
    register(LogicalModality.PANORAMIC_XRAY);
    register(LogicalModality.MAGNETIC_RESONANCE);
    register(LogicalModality.FLUOROSCOPY);
    register(LogicalModality.ULTRASOUND);
    register(LogicalModality.ANGIOGRAPHY);
    register(LogicalModality.XRAY);
  }

  /**
   * byCode is keyed by the upper-cased display name and byName by the modality code; a later
   * registration with the same key replaces the earlier entry in each map.
   */
  void register(LogicalModality s) {
    byCode.put(s.getDisplayName().toUpperCase(), s);
    byName.put(s.getModalityCode(), s);

    for (Modality m : s.getModalities()) {
      byModality.put(m, s);
    }
  }

  public List<LogicalModality> getAllModalities() {
    return getModalities(true);
  }

  /**
   * The list holds one entry per byCode key; UNKNOWN is put first only when userSelectable is
   * true.
   */
  public List<LogicalModality> getModalities(boolean userSelectable) {
    List<LogicalModality> modalities = sortedCopy(byCode.values());
    if (userSelectable) {
      modalities.add(0, LogicalModality.UNKNOWN);
    }

    return Collections.unmodifiableList(modalities);
  }

  private List<LogicalModality> sortedCopy(Collection<LogicalModality> values) {
    LinkedList<LogicalModality> modalities = new LinkedList<LogicalModality>(values);
    Collections.sort(modalities, LogicalModality.byDisplayName());
    return modalities;
  }

  public LogicalModality findByName(String name) {
    return orNone(byName.get(name));
  }

  public LogicalModality findByCode(String code) {
    if (code == null)
      return LogicalModality.UNKNOWN;
    return orNone(byCode.get(code.toUpperCase()));
  }

  public LogicalModality findByModality(Modality modality) {
    return orNone(byModality.get(modality));
  }

  public static LogicalModality forModality(Modality modality) {
    return ModalityRegistry.getInstance().findByModality(modality);
  }

  public LogicalModality findByCodes(Set<String> modalityStrings) {
    String codes = StringJoin.collectionJoin(CollectionUtilities.sort(modalityStrings,
        String.CASE_INSENSITIVE_ORDER), " ").toUpperCase();
    // Example: {"pt","CT"} joins to CT PT and matches the entry whose modality strings sort and
    // join the same way. The first match in this list wins, and with no match the result is
    // UNKNOWN.
    for (LogicalModality lm: getAllModalities()) {
      String openModality = StringJoin.collectionJoin(CollectionUtilities.sort(lm.getModalityStrings(),
          String.CASE_INSENSITIVE_ORDER), " ").toUpperCase();

      if (codes.equals(openModality))
        return lm;
    }

    return LogicalModality.UNKNOWN;
  }

  private static LogicalModality orNone(LogicalModality m) {
    return m == null ? LogicalModality.UNKNOWN : m;
  }
}
