/*
 * Describes a layout by name, sequence flag, use of priors and logical modality.
 */
package Viewer.Layout;

import Viewer.Util.LogicalModality;

public interface LayoutDefinition {

	/**
	 * A placeholder whose name and modality are null and whose flags are false. Callers must
	 * accept these nulls.
	 */
	public static LayoutDefinition NULL_DEFINITION = new LayoutDefinition() {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public boolean isSequence() {
			return false;
		}

		@Override
		public LogicalModality getLogicalModality() {
			return null;
		}

		@Override
		public boolean usesPriors() {
			return false;
		}
		
	};
	

	public String getName();

	public boolean isSequence();
	
	public boolean usesPriors();	

	public LogicalModality getLogicalModality();

}
