/*
 * Callback that receives the template entry chosen by a selection.
 */
package MelvaVo;

public abstract interface TemplateSelectionListener
{
  public abstract void onTemplateSelected(TemplateEntry entry);
}
