/*
 * An eagerly created, single shared dataset base wrapping an EmptyDataset; the private constructor
 * allows no other instances.
 */
package Viewer.Imaging.Dataset;

public class DatasetDefaults extends ImageDatasetBase {

	private static DatasetDefaults instance = new DatasetDefaults();
	private DatasetDefaults() {
		super(new EmptyDataset());
	}

	public static DatasetDefaults getInstance() {
		return instance;
	}

}
