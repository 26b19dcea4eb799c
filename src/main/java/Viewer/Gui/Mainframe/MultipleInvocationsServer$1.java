package Viewer.Gui.Mainframe;

class MultipleInvocationsServer$1 {
}
