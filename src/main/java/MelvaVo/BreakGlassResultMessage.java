/*
 * Supplies the title and body text shown for one kind of search result.
 */
package MelvaVo;

public interface BreakGlassResultMessage
{
    String getTitle();
    String getMessage();
}
