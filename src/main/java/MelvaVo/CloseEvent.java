/*
 * Carries no data; it is the item type of a close-notification stream, where only its arrival
 * matters.
 */
package MelvaVo;

public class CloseEvent
{
}
