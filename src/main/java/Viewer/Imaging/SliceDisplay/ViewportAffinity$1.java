package Viewer.Imaging.SliceDisplay;

class ViewportAffinity$1 {
}
