/*
 * Turns a ViewPoint command line exit code into a success flag and a message. For example, exit
 * code 3 gives false and "ViewPoint failed with exit code 3".
 */
package Viewer.Launch3rdParty.ViewPoint;

/**
 * Reads the exit code of the ViewPoint command line interface: zero is success, any other code a
 * failure.
 */
final class VPInterfaceExitStatus {

    private VPInterfaceExitStatus() {
    }

    static boolean isSuccessState(int exitCode) {
        return exitCode == 0;
    }

    static String getStatusMessage(int exitCode) {
        return isSuccessState(exitCode) ? "ViewPoint completed successfully"
                : "ViewPoint failed with exit code " + exitCode;
    }
}
