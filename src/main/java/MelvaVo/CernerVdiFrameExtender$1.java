package MelvaVo;

/**
 * Empty package-private class with no fields, constructors or methods.
 */
class CernerVdiFrameExtender$1 {
}
