/*
 * Command-line tool that lists, prints, exports, imports and removes a user's layout protocols per
 * modality. main takes a username and a command, wraps SessionPreferences.forUser in an instance,
 * and dispatches to one private method per command. Those methods turn a modality code into a
 * LogicalModality through ModalityRegistry and fetch that modality's settings from the session
 * preferences. Normal output goes to standard output, while errors and usage go to standard error.
 * File commands stream a LayoutProtocol to or from a path named on the command line.
 */
package Viewer.Preferences;

import MelvaVo.ProtocolLayoutStore;
import MelvaVo.ViewerSettings;

import Viewer.Layout.LayoutProtocol;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for export/import of Layout Protocols.
 */
public class PreferencesUtility {

    /**
     * Session preferences for the user named on the command line; every command reads and writes
     * protocols through settingsFor on it.
     */
    private SessionPreferences repository;

    private PreferencesUtility(SessionPreferences repository) {
        this.repository = repository;
    }

    /**
     * Writes a line with the protocol's name, then the protocol's serialized form, to standard
     * output.
     */
    private void printProtocol(LayoutProtocol protocol) {
        System.out.println("Protocol: " + protocol.getName());

        protocol.writeToStream(System.out);
    }

    /**
     * findProtocol throws instead of returning null, so an unknown name ends in main's
     * RuntimeException handler.
     */
    private void printProtocolByName(String modalityCode, String protocolName) {
        LayoutProtocol protocol = findProtocol(modalityCode, protocolName);

        printProtocol(protocol);
    }

    /**
     * Covers every modality in ModalityRegistry, not only those with layouts: each modality's list
     * is cleared and then invalidated.
     */
    private void removeAllProtocols() {
        for (LogicalModality modality : ModalityRegistry.getInstance().getAllModalities()) {
            ViewerSettings settings = repository.settingsFor(modality);
            settings.clearLayouts();
            settings.invalidateLayouts();
        }
    }

    /**
     * Delegates removal by name to the modality's ProtocolLayoutStore.
     */
    private void removeProtocol(String modalityCode, String protocolName) {
        ProtocolLayoutStore prefs = getModalityPreferences(modalityCode);

        prefs.removeLayoutNamed(protocolName);
    }

    /**
     * Elements of the raw List are cast to LayoutProtocol, and each name is printed indented four
     * spaces under its modality heading.
     */
    private void printProtocolNames(List protocols) {
        Iterator itr = protocols.iterator();

        while (itr.hasNext()) {
            LayoutProtocol protocol = (LayoutProtocol) itr.next();

            System.out.println("    " + protocol.getName());
        }
    }

    /**
     * A modality without layouts prints nothing, not even the heading, so listAll shows only
     * modalities that hold at least one protocol.
     */
    private void printModality(ViewerSettings viewerSettings) {
        List protocols = viewerSettings.getLayouts();

        if (protocols.isEmpty()) {
            return;
        }

        System.out.println("Modality: " + viewerSettings.getModality().getDisplayName());

        printProtocolNames(protocols);
    }

    private void listProtocols(String modalityCode) {
        printModality(repository.settingsFor(ModalityRegistry.getInstance().findByCode(modalityCode)));
    }

    private void listAll() {
        for (LogicalModality modality : ModalityRegistry.getInstance().getAllModalities()) {
            printModality(repository.settingsFor(modality));
        }
    }

    /**
     * Writes the modality's current layout, via getDefaultProtocol, to filename. FileOutputStream
     * creates or truncates the file and throws FileNotFoundException when it cannot be opened.
     */
    private void exportDefaultProtocol(String modalityCode, String filename) throws FileNotFoundException {
        LayoutProtocol protocol = getDefaultProtocol(modalityCode);

        protocol.writeToStream(new FileOutputStream(filename));
    }

    private void dumpDefaultProtocol(String modalityCode) {
        LayoutProtocol protocol = getDefaultProtocol(modalityCode);

        printProtocol(protocol);
    }

    /**
     * Prints the target first, then finds the protocol by exact name; a missing protocol throws
     * before the output file is opened.
     */
    private void exportProtocol(String modalityCode, String protocolName, String filename) throws FileNotFoundException {
        System.out.println("Exporting protocol " + modalityCode + "/" + protocolName + " to file '" + filename + "'");

        LayoutProtocol protocol = findProtocol(modalityCode, protocolName);

        protocol.writeToStream(new FileOutputStream(filename));
    }

    /**
     * Parses the file by constructing a LayoutProtocol from its input stream; a missing file
     * surfaces as FileNotFoundException from FileInputStream.
     */
    private LayoutProtocol readProtocolFile(String filename) throws FileNotFoundException {
        FileInputStream instream = new FileInputStream(filename);
        LayoutProtocol protocol = new LayoutProtocol(instream);

        if (protocol == null) {
            throw new RuntimeException("Cannot read layout protocol from file " + filename);
        }

        return protocol;
    }

    /**
     * Adds the parsed protocol to the modality named by the code, then confirms using the
     * protocol's own name, which may differ from the file name.
     */
    private void importProtocol(String modalityCode, String filename) throws FileNotFoundException {
        LayoutProtocol protocol = readProtocolFile(filename);
        ProtocolLayoutStore prefs = getModalityPreferences(modalityCode);
        prefs.addLayout(protocol);

        System.out.println("Imported protocol " + protocol.getName());
    }

    private void importDefaultProtocol(String modalityCode, String filename) throws FileNotFoundException {
        LayoutProtocol protocol = readProtocolFile(filename);
        ProtocolLayoutStore prefs = getModalityPreferences(modalityCode);
        prefs.removeLayout(protocol);
    }

    /**
     * The ViewerSettings returned by settingsFor is used through its ProtocolLayoutStore type,
     * which offers the layout add, remove and listing calls.
     */
    private ProtocolLayoutStore getModalityPreferences(String modalityCode) {
        LogicalModality modality = ModalityRegistry.getInstance().findByCode(modalityCode);
        return repository.settingsFor(modality);
    }

    /**
     * A linear scan of the modality's layouts that compares names with case-sensitive equals. The
     * first match is returned; no match throws a RuntimeException naming the protocol and the
     * code.
     */
    private LayoutProtocol findProtocol(String modalityCode, String protocolName) {
        ProtocolLayoutStore modalityPrefs = getModalityPreferences(modalityCode);
        List protocols = modalityPrefs.getLayouts();
        Iterator itr = protocols.iterator();

        while (itr.hasNext()) {
            LayoutProtocol protocol = (LayoutProtocol) itr.next();

            if (protocol.getName().equals(protocolName)) {
                return protocol;
            }
        }

        throw new RuntimeException("Could not read layout protocol '" + protocolName + "' for modality " + modalityCode);
    }

    /**
     * The default is the modality's current layout; when none is set, a RuntimeException is
     * thrown, so callers never receive null.
     */
    private LayoutProtocol getDefaultProtocol(String modalityCode) {
        LogicalModality modality = ModalityRegistry.getInstance().findByCode(modalityCode);
        ViewerSettings prefs = repository.settingsFor(modality);
        LayoutProtocol protocol = prefs.getCurrentLayout();

        if (protocol == null) {
            throw new RuntimeException("Cannot read default layout protocol for modality " + modalityCode);
        }

        return protocol;
    }


    public static void main(String args[]) throws Exception {
        Log.setDebugEnabled(true);

        // With fewer than two arguments, action stays help and utility stays null. Every branch
        // that uses utility needs two arguments, so only the usage text is printed.
        String action = "help";
        PreferencesUtility utility = null;

        String username;
        if (args.length >= 2) {
            username = args[0];
            action = args[1];
            utility = new PreferencesUtility(SessionPreferences.forUser(username));
        }

        boolean isUsage = false;

        try {
            // Command arguments start at args[2]; for example, user1 export CT Head out.txt calls
            // exportProtocol("CT", "Head", "out.txt").
            if (action.equals("help")) {
                isUsage = true;
            } else if (action.equals("listAll")) {
                utility.listAll();
            } else if (action.equals("list")) {
                String modalityCode = args[2];
                utility.listProtocols(modalityCode);
            } else if (action.equals("dump")) {
                String modalityCode = args[2];
                String protocolName = args[3];
                utility.printProtocolByName(modalityCode, protocolName);
            } else if (action.equals("dumpDefault")) {
                String modalityCode = args[2];
                utility.dumpDefaultProtocol(modalityCode);
            } else if (action.equals("export")) {
                String modalityCode = args[2];
                String protocolName = args[3];
                String filename = args[4];
                utility.exportProtocol(modalityCode, protocolName, filename);
            } else if (action.equals("exportDefault")) {
                String modalityCode = args[2];
                String filename = args[3];
                utility.exportDefaultProtocol(modalityCode, filename);
            } else if (action.equals("import")) {
                String modalityCode = args[2];
                String filename = args[3];
                utility.importProtocol(modalityCode, filename);
            } else if (action.equals("importDefault")) {
                String modalityCode = args[2];
                String filename = args[3];
                utility.importDefaultProtocol(modalityCode, filename);
            } else if (action.equals("removeAll")) {
                utility.removeAllProtocols();
            } else if (action.equals("remove")) {
                String modalityCode = args[2];
                String protocolName = args[3];
                utility.removeProtocol(modalityCode, protocolName);
            } else {
                System.err.println("Unknown command.");
                isUsage = true;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.err.println("Insufficient number of arguments.");
            isUsage = true;
        } catch (RuntimeException | FileNotFoundException re) {
            System.err.println(re.getMessage());
        }

        // Printed for help, for an unknown command, or when there are too few arguments.
        if (isUsage) {
            System.err.println("Usage: " + "PreferencesUtility" + " username command [command-args]");
            System.err.println("where commands are:");
            System.err.println("  listAll");
            System.err.println("  list modality");
            System.err.println("  dump modality protocolName");
            System.err.println("  dumpDefault modality");
            System.err.println("  export modality protocolName outfile");
            System.err.println("  exportDefault modality outfile");
            System.err.println("  import modality infile");
            System.err.println("  importDefault modality infile");
            System.err.println("  removeAll");
            System.err.println("  remove modality protocolName");
        }
    }

}
