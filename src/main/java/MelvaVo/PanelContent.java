package MelvaVo;

/**
 * The content area of a wizard window, in which its current panel is shown.
 */
public interface PanelContent
{
}
