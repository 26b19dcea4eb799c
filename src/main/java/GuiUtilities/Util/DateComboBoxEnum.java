/*
 * Base type for date combo box choices: a fixed display label plus a range computed on demand.
 */
package GuiUtilities.Util;

abstract class DateComboBoxEnum {
	
	private final String mUiText;
	
	DateComboBoxEnum(final String uiText) {
		mUiText = uiText;
	}
	
	abstract DateRange getDateRange();
	
	public String getUiLabel() {
		return mUiText;
	}
	
	@Override
	public String toString () {
		return mUiText;
	}

}
