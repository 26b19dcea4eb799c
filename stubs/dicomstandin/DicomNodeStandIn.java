/*
 * Stand-in for a DICOM node (an archive and a film printer) that the viewer queries, retrieves from,
 * sends to and prints on. It answers C-ECHO; C-FIND at the patient, study, series and image levels
 * from the DICOM files of a folder; C-MOVE, sending the matching objects by C-STORE to the named
 * destination; C-STORE, keeping what arrives in FOLDER/received; and the Basic Print Management
 * calls that the print client sends (N-GET printer, N-CREATE film session and film box, N-SET image
 * box, N-ACTION print, N-DELETE), keeping each printed film as a PNG file in FOLDER/films.
 * Usage: java dicomstandin.DicomNodeStandIn AE_TITLE PORT FOLDER [DESTINATION_AE=HOST:PORT ...]
 */
package dicomstandin;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;
import com.archimed.dicom.network.Association;
import com.archimed.dicom.network.DimseUtil;
import com.archimed.dicom.network.Request;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class DicomNodeStandIn extends DicomPeer {

    private static final String IMAGE_BOX_CLASS = "1.2.840.10008.5.1.1.4";
    private static final String FILM_BOX_CLASS = "1.2.840.10008.5.1.1.2";

    private final String mAeTitle;
    private final File mFolder;
    private final Map<String, String> mDestinations;
    /** Film boxes by UID: their display format, film session and images by position. */
    private final Map<String, FilmBox> mFilmBoxes = new LinkedHashMap<>();
    private final Map<String, FilmBox> mImageBoxes = new HashMap<>();
    private final AtomicInteger mFilms = new AtomicInteger();

    public DicomNodeStandIn(String aeTitle, int port, File folder, Map<String, String> destinations) throws IOException {
        super(aeTitle, port);
        mAeTitle = aeTitle;
        mFolder = folder;
        mDestinations = destinations;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> destinations = new HashMap<>();
        for (int i = 3; i < args.length; i++) {
            destinations.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        DicomNodeStandIn node = new DicomNodeStandIn(args[0], Integer.parseInt(args[1]), new File(args[2]), destinations);
        log("DICOM node " + args[0] + " on port " + node.getPort() + " serving " + args[2] + ", destinations " + destinations);
        node.run();
    }

    @Override
    void handle(Association association, Request request, DicomObject command, DicomObject data) throws Exception {
        int field = ((Number) command.get_ge(0x0000, 0x0100)).intValue();
        log(request.getCallingTitle() + ": " + DimseUtil.getCommandName(field));
        switch (field) {
            case 0x0030:
                answer(association, command, SUCCESS, null);
                break;
            case 0x0020:
                for (DicomObject match : find(data)) {
                    answer(association, command, PENDING, match);
                }
                answer(association, command, SUCCESS, null);
                break;
            case 0x0021:
                move(association, command, data);
                break;
            case 0x0001:
                File received = new File(mFolder, "received");
                received.mkdirs();
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(received, data.getS(63) + ".dcm")))) {
                    data.write(out, true, 8194, true, false);
                }
                log("Received " + data.getS(63) + " of series " + data.getS(426) + " from " + request.getCallingTitle());
                answer(association, command, SUCCESS, null);
                break;
            default:
                print(association, command, field, data);
        }
    }

    // ---------------------------------------------------------------- query and retrieve

    private static final int[] LEVEL_KEYS = {0x00100020, 0x0020000d, 0x0020000e, 0x00080018};
    private static final String[] LEVELS = {"PATIENT", "STUDY", "SERIES", "IMAGE"};

    /** One answer per patient, study, series or image at the query's level whose objects match every key given. */
    List<DicomObject> find(DicomObject identifier) throws Exception {
        // An unknown or missing level gives -1 and is answered as PATIENT. The affected SOP class
        // is never read, so patient-root and study-root queries are handled alike. Keys above and
        // below the level are matched like any other key, without the unique-key checks of DICOM
        // hierarchical search.
        int level = Arrays.asList(LEVELS).indexOf(String.valueOf(identifier.getS(78)).trim());
        Map<String, List<DicomObject>> groups = new LinkedHashMap<>();
        List<DicomObject> all = new ArrayList<>(objects().values());
        for (DicomObject object : all) {
            if (matches(identifier, object, all)) {
                groups.computeIfAbsent(text(object, LEVEL_KEYS[Math.max(level, 0)]), k -> new ArrayList<>()).add(object);
            }
        }
        List<DicomObject> answers = new ArrayList<>();
        for (List<DicomObject> group : groups.values()) {
            DicomObject answer = new DicomObject();
            for (Enumeration<TagValue> e = identifier.enumerateVRs(false); e.hasMoreElements();) {
                TagValue key = e.nextElement();
                int tag = (key.getGroup() << 16) | key.getElement();
                Object computed = computed(tag, group.get(0), all);
                if (computed != null) {
                    answer.set_ge(key.getGroup(), key.getElement(), computed);
                } else {
                    copy(group.get(0), answer, key.getGroup(), key.getElement());
                }
            }
            answer.set_ge(0x0008, 0x0052, LEVELS[Math.max(level, 0)]);
            answers.add(answer);
        }
        return answers;
    }

    /** The counts and modalities that a query asks for, worked out from the folder. */
    private static Object computed(int tag, DicomObject object, List<DicomObject> all) throws Exception {
        List<String> related = new ArrayList<>();
        String study = text(object, 0x0020000d);
        String series = text(object, 0x0020000e);
        for (DicomObject other : all) {
            String otherStudy = text(other, 0x0020000d);
            switch (tag) {
                case 0x00201206:
                    addIfStudy(related, otherStudy, study, text(other, 0x0020000e));
                    break;
                case 0x00201208:
                    addIfStudy(related, otherStudy, study, text(other, 0x00080018));
                    break;
                case 0x00201209:
                    addIfStudy(related, text(other, 0x0020000e), series, text(other, 0x00080018));
                    break;
                case 0x00201200:
                    addIfStudy(related, text(other, 0x00100020), text(object, 0x00100020), otherStudy);
                    break;
                case 0x00080061:
                    addIfStudy(related, otherStudy, study, text(other, 0x00080060));
                    break;
                default:
                    return null;
            }
        }
        return tag == 0x00080061 ? String.join("\\", related) : Integer.valueOf(related.size());
    }

    private static void addIfStudy(List<String> related, String owner, String wanted, String value) {
        if (owner.equals(wanted) && !related.contains(value)) {
            related.add(value);
        }
    }

    /** Universal matching for empty keys, wildcards * and ?, ranges a-b, lists a\b, otherwise equality without regard to case. */
    private boolean matches(DicomObject identifier, DicomObject object, List<DicomObject> all) throws Exception {
        for (Enumeration<TagValue> e = identifier.enumerateVRs(false); e.hasMoreElements();) {
            TagValue key = e.nextElement();
            int tag = (key.getGroup() << 16) | key.getElement();
            String wanted = text(identifier, tag);
            if (wanted.isEmpty() || tag == 0x00080052 || tag == 0x00080005 || computedKey(tag) && tag != 0x00080061) {
                continue;
            }
            String have = tag == 0x00080061 ? String.valueOf(computed(tag, object, all)) : text(object, tag);
            if (!matches(wanted, have)) {
                return false;
            }
        }
        return true;
    }

    private static boolean computedKey(int tag) {
        return tag == 0x00201206 || tag == 0x00201208 || tag == 0x00201209 || tag == 0x00201200 || tag == 0x00080061;
    }

    static boolean matches(String wanted, String have) {
        if (wanted.contains("\\")) {
            for (String one : wanted.split("\\\\")) {
                for (String value : have.split("\\\\")) {
                    if (matches(one, value)) {
                        return true;
                    }
                }
            }
            return false;
        }
        // Any key of digits and dots around one hyphen is a range here, compared as strings,
        // whereas DICOM range matching is for dates and times. For example, wanted "1-5" matches
        // have "10", since "10" sorts between "1" and "5".
        if (wanted.matches("[0-9.]*-[0-9.]*")) {
            String from = wanted.substring(0, wanted.indexOf('-'));
            String to = wanted.substring(wanted.indexOf('-') + 1);
            return !have.isEmpty() && (from.isEmpty() || have.compareTo(from) >= 0) && (to.isEmpty() || have.compareTo(to) <= 0);
        }
        if (wanted.contains("*") || wanted.contains("?")) {
            StringBuilder pattern = new StringBuilder("(?i)");
            for (char c : wanted.toCharArray()) {
                pattern.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
            }
            return have.matches(pattern.toString());
        }
        // Case is ignored for every key here, as it also is in wildcard matching through (?i).
        // DICOM matching is case-sensitive apart from person names, where an archive may ignore
        // case.
        return wanted.equalsIgnoreCase(have);
    }

    private static String text(DicomObject object, int tag) throws Exception {
        int size = object.getSize_ge(tag >>> 16, tag & 0xffff);
        List<String> values = new ArrayList<>();
        int dname = DDict.lookupDDict(tag >>> 16, tag & 0xffff);
        for (int i = 0; i < size; i++) {
            String value = object.getS(dname, i);
            values.add(value == null ? "" : value.trim());
        }
        return String.join("\\", values);
    }

    private static void copy(DicomObject from, DicomObject to, int group, int element) throws Exception {
        int size = Math.max(from.getSize_ge(group, element), 0);
        to.set_ge(group, element, null);
        for (int i = 0; i < size; i++) {
            to.set_ge(group, element, from.get_ge(group, element, i), i);
        }
    }

    /** The DICOM files of the folder, not those it received nor DICOMDIRs. */
    private Map<File, DicomObject> objects() throws Exception {
        Map<File, DicomObject> objects = new LinkedHashMap<>();
        for (File file : LocalDicomService.allFiles(mFolder)) {
            if (!file.getName().equalsIgnoreCase("DICOMDIR") && !file.getPath().contains(File.separator + "films" + File.separator)
                    && LocalDicomService.isPart10(file)) {
                objects.put(file, read(file));
            }
        }
        return objects;
    }

    private void move(Association association, DicomObject command, DicomObject identifier) throws Exception {
        String destination = String.valueOf(command.get_ge(0x0000, 0x0600)).trim();
        String address = mDestinations.get(destination);
        if (address == null) {
            log("C-MOVE to unknown destination " + destination);
            answer(association, command, 0xa801, null);
            return;
        }
        List<File> files = new ArrayList<>();
        Map<File, DicomObject> objects = objects();
        for (Map.Entry<File, DicomObject> object : objects.entrySet()) {
            if (matches(identifier, object.getValue(), new ArrayList<>(objects.values()))) {
                files.add(object.getKey());
            }
        }
        // One pending response, carrying only the remaining count, goes out before any C-STORE,
        // and none goes out during the transfers. A DICOM archive may send one after each
        // sub-operation, so a mover here sees no completed or failed counts until the final
        // response.
        DicomObject pending = response(command, PENDING);
        pending.set_ge(0x0000, 0x1020, Integer.valueOf(files.size()));
        association.sendInPresentationContext(association.getReceivedContextId(), pending, null);
        int stored = files.isEmpty() ? 0 : store(address.substring(0, address.indexOf(':')),
                Integer.parseInt(address.substring(address.indexOf(':') + 1)), destination, mAeTitle, files);
        log("C-MOVE of " + files.size() + " objects to " + destination + ": " + stored + " stored");
        DicomObject done = response(command, stored == files.size() ? SUCCESS : 0xb000);
        done.set_ge(0x0000, 0x1021, Integer.valueOf(stored));
        done.set_ge(0x0000, 0x1022, Integer.valueOf(files.size() - stored));
        association.sendInPresentationContext(association.getReceivedContextId(), done, null);
    }

    // ---------------------------------------------------------------- print

    private static final class FilmBox {
        final String mSession;
        final int mColumns;
        final int mRows;
        final Map<Integer, DicomObject> mImages = new HashMap<>();

        FilmBox(String session, String format) {
            mSession = session;
            // STANDARD\C,R; other formats are laid out as one row of their boxes
            String[] parts = format.contains("\\") ? format.substring(format.indexOf('\\') + 1).split(",") : new String[] {"1", "1"};
            int total = 0;
            for (String part : parts) {
                total += Integer.parseInt(part.trim());
            }
            boolean standard = format.toUpperCase().startsWith("STANDARD") && parts.length == 2;
            mColumns = standard ? Integer.parseInt(parts[0].trim()) : total;
            mRows = standard ? Integer.parseInt(parts[1].trim()) : 1;
        }
    }

    private void print(Association association, DicomObject command, int field, DicomObject data) throws Exception {
        String instance = String.valueOf(command.get_ge(0x0000, field == 0x0140 ? 0x1000 : 0x1001)).trim();
        String sopClass = String.valueOf(command.get_ge(0x0000, field == 0x0140 ? 0x0002 : 0x0003)).trim();
        DicomObject answerData = null;
        DicomObject response = response(command, SUCCESS);
        switch (field) {
            case 0x0110:
                answerData = new DicomObject();
                // Printer status and status info are always NORMAL, whereas a real printer reports
                // its state.
                answerData.set_ge(0x2110, 0x0010, "NORMAL");
                answerData.set_ge(0x2110, 0x0020, "NORMAL");
                answerData.set_ge(0x2110, 0x0030, mAeTitle);
                break;
            case 0x0140:
                String uid = "2.25." + new BigInteger(UUID.randomUUID().toString().replace("-", ""), 16);
                response.set_ge(0x0000, 0x1000, uid);
                if (FILM_BOX_CLASS.equals(sopClass)) {
                    answerData = filmBox(uid, data);
                }
                break;
            case 0x0120:
                FilmBox box = mImageBoxes.get(instance);
                if (box == null) {
                    response = response(command, 0x0112);
                } else {
                    int image = data.getSize_ge(0x2020, 0x0110) > 0 ? 0x0110 : 0x0111;
                    box.mImages.put(((Number) data.get_ge(0x2020, 0x0010)).intValue(), (DicomObject) data.get_ge(0x2020, image));
                }
                break;
            case 0x0130:
                for (Map.Entry<String, FilmBox> film : new ArrayList<>(mFilmBoxes.entrySet())) {
                    if (film.getKey().equals(instance) || film.getValue().mSession.equals(instance)) {
                        writeFilm(film.getValue());
                        mFilmBoxes.remove(film.getKey());
                    }
                }
                break;
            case 0x0150:
                mFilmBoxes.remove(instance);
                break;
            default:
                response = response(command, 0x0211);
        }
        association.sendInPresentationContext(association.getReceivedContextId(), response, answerData);
    }

    /** The film box created: the request's attributes and one image box reference per position. */
    private DicomObject filmBox(String uid, DicomObject data) throws Exception {
        DicomObject session = (DicomObject) data.get_ge(0x2010, 0x0500);
        String format = String.valueOf(data.get_ge(0x2010, 0x0010)).trim();
        FilmBox box = new FilmBox(session == null ? "" : String.valueOf(session.get_ge(0x0008, 0x1155)).trim(), format);
        mFilmBoxes.put(uid, box);
        DicomObject answer = data;
        for (int i = 0; i < box.mColumns * box.mRows; i++) {
            DicomObject reference = new DicomObject();
            reference.set_ge(0x0008, 0x1150, IMAGE_BOX_CLASS);
            String imageBox = uid + "." + (i + 1);
            reference.set_ge(0x0008, 0x1155, imageBox);
            answer.set_ge(0x2010, 0x0510, reference, i);
            mImageBoxes.put(imageBox, box);
        }
        return answer;
    }

    /** Lays the film box's images out on its grid and writes the film as a PNG file. */
    private void writeFilm(FilmBox box) throws Exception {
        // Every cell is 512 pixels square, so a film's size follows only its grid. Film size,
        // orientation, magnification, border and image box polarity are not applied, as a DICOM
        // printer applies them.
        int cell = 512;
        BufferedImage film = new BufferedImage(box.mColumns * cell, box.mRows * cell, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = film.createGraphics();
        for (Map.Entry<Integer, DicomObject> entry : box.mImages.entrySet()) {
            BufferedImage image = toImage(entry.getValue());
            int position = entry.getKey() - 1;
            double scale = Math.min((double) cell / image.getWidth(), (double) cell / image.getHeight());
            int w = (int) (image.getWidth() * scale);
            int h = (int) (image.getHeight() * scale);
            g.drawImage(image, position % box.mColumns * cell + (cell - w) / 2, position / box.mColumns * cell + (cell - h) / 2, w, h, null);
        }
        g.dispose();
        File films = new File(mFolder, "films");
        films.mkdirs();
        File file = new File(films, "film-" + mFilms.incrementAndGet() + ".png");
        ImageIO.write(film, "png", file);
        log("Printed film " + file + " (" + box.mColumns + "x" + box.mRows + ", " + box.mImages.size() + " images)");
    }

    /** A preformatted grayscale (MONOCHROME1/2, 8 to 16 bits) or RGB image of an image box. */
    static BufferedImage toImage(DicomObject item) throws Exception {
        int rows = ((Number) item.get_ge(0x0028, 0x0010)).intValue();
        int columns = ((Number) item.get_ge(0x0028, 0x0011)).intValue();
        Object bitsAllocated = item.get_ge(0x0028, 0x0100);
        Object bitsStored = item.get_ge(0x0028, 0x0101);
        int allocated = bitsAllocated == null ? 8 : ((Number) bitsAllocated).intValue();
        int max = (1 << (bitsStored == null ? allocated : ((Number) bitsStored).intValue())) - 1;
        String photometric = String.valueOf(item.get_ge(0x0028, 0x0004)).trim();
        byte[] pixels = (byte[]) item.get_ge(0x7fe0, 0x0010);
        BufferedImage image = new BufferedImage(columns, rows, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < rows * columns; i++) {
            int rgb;
            if (photometric.equals("RGB")) {
                rgb = (pixels[3 * i] & 0xff) << 16 | (pixels[3 * i + 1] & 0xff) << 8 | (pixels[3 * i + 2] & 0xff);
            } else {
                // Grey values are read as unsigned, and above 8 bits as two little-endian bytes.
                // RGB is read as interleaved triplets. Pixel Representation and Planar
                // Configuration, which a DICOM printer honours, are not looked at.
                int value = allocated > 8 ? (pixels[2 * i] & 0xff) | (pixels[2 * i + 1] & 0xff) << 8 : pixels[i] & 0xff;
                int grey = Math.min(255, Math.max(0, value * 255 / max));
                grey = photometric.equals("MONOCHROME1") ? 255 - grey : grey;
                rgb = grey << 16 | grey << 8 | grey;
            }
            image.setRGB(i % columns, i / columns, rgb);
        }
        return image;
    }
}
