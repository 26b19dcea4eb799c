/*
 * A callback that turns message text into its final form.
 */
package MelvaVo;

interface MessageResolver
{
	public abstract String resolve(String input);
}
