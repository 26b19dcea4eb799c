/*
 * Holds, in two final public fields set once by the constructor, a StudyKeySet and the Window that
 * is to own a dialog, so both travel as one argument.
 */
package MelvaVo;

import com.syrobex.viewer.anonymization.StudyKeySet;

import java.awt.Window;

public class AnonymizationDialogContext {

    public final StudyKeySet anonymizer;
    public final Window dialogOwner;

	public AnonymizationDialogContext(StudyKeySet anonymizer, Window dialogOwner) {
		this.anonymizer = anonymizer;
		this.dialogOwner = dialogOwner;
	}

}
