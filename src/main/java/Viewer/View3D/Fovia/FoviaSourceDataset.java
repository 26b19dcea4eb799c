package Viewer.View3D.Fovia;

// SKELETON
public class FoviaSourceDataset {
}
