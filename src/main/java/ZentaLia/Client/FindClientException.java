/*
 * The FindClient form of DicomClientException, so callers can catch failed queries apart from
 * other DICOM request failures.
 */
package ZentaLia.Client;

/**
 * A C-FIND query to another node failed.
 */
public class FindClientException extends DicomClientException
{
	private static final long serialVersionUID = 1L;

	public FindClientException(String message)
	{
		super(message);
	}

	public FindClientException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
