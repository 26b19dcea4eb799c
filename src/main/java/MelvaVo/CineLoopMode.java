/*
 * Fixed set of two cine loop modes, each with an internal name and a localized label for display;
 * BOUNCE is the default. Modes are looked up by name through a map filled in insertion order, and
 * that order also fixes the order of VALUES.
 */
package MelvaVo;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.localization.LocalizedObject;

import java.util.Map;

public final class CineLoopMode implements LocalizedObject
{
  public static final CineLoopMode LOOP = new CineLoopMode("Loop", CineLocalization.localize("CineLoopMode.Loop.Label"));
  public static final CineLoopMode BOUNCE = new CineLoopMode("Bounce", CineLocalization.localize("CineLoopMode.Bounce.Label"));
  public static final CineLoopMode DEFAULT = BOUNCE;
  /**
   * Filled in the static block once LOOP and BOUNCE exist; being a linked map, it keeps LOOP
   * before BOUNCE in VALUES.
   */
  private static Map<String, CineLoopMode> modesByName = Maps.newLinkedHashMap();
  public static final CineLoopMode[] VALUES;

  private final String name;
  private final String label;

  static
  {
    modesByName.put(LOOP.getName(), LOOP);
    modesByName.put(BOUNCE.getName(), BOUNCE);
    VALUES = modesByName.values().toArray(new CineLoopMode[0]);
  }

  public static CineLoopMode fromName(final String name)
  {
    // Returns null for any name other than exactly Loop or Bounce, since the lookup is case
    // sensitive.
    return modesByName.get(name);
  }

  private CineLoopMode(final String name, final String label)
  {
    this.name = name;
    this.label = label;
  }

  public String getName()
  {
    return name;
  }

  @Override
  public String toString()
  {
    // Gives the internal name, not the localized label; getUiString supplies the label.
    return getName();
  }

  @Override
  public String getUiString()
  {
    return label;
  }
}
