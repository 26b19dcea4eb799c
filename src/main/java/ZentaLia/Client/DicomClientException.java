/*
 * Checked exception for a failed DICOM request to another node, thrown by MoveClient and, through
 * its subclass, by FindClient.
 */
package ZentaLia.Client;

/**
 * A DICOM request to another node failed.
 */
public class DicomClientException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DicomClientException(String message)
	{
		super(message);
	}

	public DicomClientException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
