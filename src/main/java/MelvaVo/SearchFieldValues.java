/*
 * Supplies the patient ID and name that BreakGlassSearchPane uses to prefill its fields and choose
 * its starting search mode.
 */
package MelvaVo;

interface SearchFieldValues {

   public String getPatientId();

   public String getPatientName();

}
