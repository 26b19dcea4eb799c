/*
 * Checked exception that WorklistXmlMessages throws when DOM creation or serialization fails; the
 * underlying cause is kept.
 */
package MelvaVo;

public class XmlGenerationException extends Exception {

	public XmlGenerationException(String message, Throwable cause) {
		super(message, cause);
	}

}
