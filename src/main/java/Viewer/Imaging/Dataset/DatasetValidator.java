package Viewer.Imaging.Dataset;

// SKELETON
public class DatasetValidator {
}
