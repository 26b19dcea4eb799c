/*
 * Three play states held as constants; the constructor is private, so states are compared by
 * identity, as the binder does with ==.
 */
package MelvaVo;

public final class CinePlayState
{
  public static final CinePlayState PLAY = new CinePlayState("Play");
  public static final CinePlayState STOP = new CinePlayState("Stop");
  public static final CinePlayState PAUSE = new CinePlayState("Pause");

  private String name;

  private CinePlayState(final String name)
  {
    this.name = name;
  }

  @Override
  public String toString()
  {
    return name;
  }
}
