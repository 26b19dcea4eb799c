/*
 * Holds one shared constant token string, "FINISH".
 */
package MelvaVo;

class FinishMarker
{
    public final static String finishToken = "FINISH";
}
