/*
 * A series header named Error that answers two fixed tags, for any frame, with the patient id and
 * alternate value given at construction. Every other tag is left to NullSeriesHeader.
 */
package Viewer.Imaging.Dataset;

public class ErrorSeriesHeader extends NullSeriesHeader {

	private final String patientId;
	private final String alternateValue;

	public ErrorSeriesHeader(String patientId, String alternateValue) {
		super("Error");
		this.patientId = patientId;
		this.alternateValue = alternateValue;
	}

	@Override
	public Object getElementValue(int frame, int tag) {
		if (tag == 148) {
			return patientId;
		}
		if (tag == 77) {
			return alternateValue;
		}
		return super.getElementValue(frame, tag);
	}
}
