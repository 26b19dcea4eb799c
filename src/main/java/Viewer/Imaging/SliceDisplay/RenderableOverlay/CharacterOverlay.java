/*
 * Draws one fixed string as the overlay symbol. Applicability is always true here and no tooltip
 * is supplied, so subclasses decide when it shows.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.Graphics2D;

/**
* Uses the specified character as a graphical indicator.
*/
public class CharacterOverlay implements RenderableOverlay {

  private final String character;

  public CharacterOverlay(String character) {
      assert character.length() == 1;
      this.character = character;
  }

  @Override
  public void paint(Overlay indicator, Graphics2D graphics, double x, double y) {
      double size = indicator.getSize();
      // The y argument is the top edge, so the drawString baseline goes to the bottom row: y 10
      // with size 16 puts the baseline at 25.
      graphics.drawString(character, (float)x, (float)(y + size-1));
  }

  @Override
  public boolean isApplicable(Overlay indicator) {
      return true;
  }

  @Override
  public String getTooltip() {
      return null;
  }
}
