package Viewer.View3D.Fovia.rendering;

// SKELETON
public class VolumeLoadRenderer {
}
