package Viewer.Handler;

/* synthetic class */
class GUIExitHandler$1
{
}
