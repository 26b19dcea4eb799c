/*
 * Named states for image data, compared by identity, with toString returning the name; the private
 * constructor allows only these four instances.
 */
package Viewer.Imaging.Dataset;

public class ImageDataState
{
	public static ImageDataState NO_IMAGE_DATA = new ImageDataState("NO_IMAGE_DATA");
	public static ImageDataState UNREAD_CACHE = new ImageDataState("UNREAD_CACHE");
	public static ImageDataState INITIALIZED = new ImageDataState("INITIALIZED");
	public static ImageDataState DISPOSED = new ImageDataState("DISPOSED");
	
	private final String description;
	
	private ImageDataState(String description)
	{
		this.description = description;
	}

	public String toString()
	{
		return description;
	}
}
