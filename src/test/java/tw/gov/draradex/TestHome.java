package tw.gov.draradex;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ResourceBundle;

import org.apache.axis.transport.http.SimpleAxisServer;

import stubs.SharingServer;

/**
 * Folders under the tests' HOME (target/home, set by surefire) and the sharing server stand-in.
 */
public class TestHome {
    /**
     * If HOME is unset, getenv gives null and creating this File throws NullPointerException, so
     * the class fails to load.
     */
    public static final File HOME = new File(System.getenv("HOME"));
    public static final File SERVER_DATA = new File(HOME, "server-data");

    /** The font folder as the program computes it off Windows, emptied. */
    public static File fontFolder() {
        // The font folder is emptied on every call, so files from an earlier test never carry
        // over.
        return emptyFolder(new File(HOME, ResourceBundle.getBundle("init").getString("DirCNSFontsUser")));
    }

    public static File emptyFolder(File folder) {
        deleteTree(folder);
        folder.mkdirs();
        return folder;
    }

    /**
     * Children go first because File.delete fails on a non-empty directory. listFiles gives null
     * for a plain file or a missing path, so those are simply deleted or skipped. A failed delete
     * is ignored.
     */
    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }

    /** Writes the seven files of a set into the folder, each holding its name and the tag. */
    public static void writeSet(File folder, String tag) throws IOException {
        for (String name : SharingServer.FILES) {
            write(new File(folder, name), name + " " + tag);
        }
    }

    public static void write(File file, String text) throws IOException {
        // This creates or truncates the file. Its parent folder must already exist.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the stand-in, on loopback at the port init.properties names, with a new data folder. */
    public static SimpleAxisServer startServer(String accounts, String categories) throws Exception {
        // Emptied first, so accounts and sets from an earlier start do not carry over.
        emptyFolder(SERVER_DATA);
        write(new File(SERVER_DATA, "accounts"), accounts);
        write(new File(SERVER_DATA, "categories"), categories);
        // If the endpoint URL names no port, getPort gives -1 and opening the server socket
        // throws.
        int port = new URL(ResourceBundle.getBundle("init").getString("CategoryEndpoint")).getPort();
        // The server runs as a daemon, so one left running does not keep the test JVM alive.
        return SharingServer.start(SERVER_DATA, port, true);
    }
}
