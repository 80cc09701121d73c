/*
 * Drives the client classes for browsing, login, upload and download against a SharingServer
 * started once for the whole class, on the port that init.properties names, with four accounts and
 * two categories. Tests that need a stored set create one through the upload helper. That helper
 * writes the seven files, each tagged with the user's name, into a freshly emptied font folder and
 * sends them. Results are checked through the client objects' result codes and also directly in
 * the server's data folder and the font folder.
 */
package tw.gov.draradex.ShareCharSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.SharingServer;
import tw.gov.draradex.TestHome;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.Download;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.SetupReg;
import tw.gov.draradex.ShareCharSet.ServerCharSet.ServerCharSet;
import tw.gov.draradex.ShareCharSet.UploadCharSet.Login;
import tw.gov.draradex.ShareCharSet.UploadCharSet.Upload;
import tw.gov.draradex.ShareCharSet.UploadCharSet.UploadCharSet;

/**
 * Browse, log in, upload and download through the project's own classes against the sharing
 * server stand-in.
 */
public class ServerServicesTest {
    private static SimpleAxisServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Account lines are name=password. The order of the categories file fixes the category
        // indexes, so 楷書 is index 0.
        server = TestHome.startServer("amy=secret\nbob=pass\ndan=pass\nchris=!old\n", "楷書\n明體\n");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void emptyServer() {
        // Only the sets folder is deleted, so each test starts with no uploaded set while the
        // accounts and categories written in startServer stay.
        TestHome.deleteTree(new File(TestHome.SERVER_DATA, "sets"));
    }

    /** Uploads a set tagged with the user's name from the font folder. */
    private static Upload upload(String user, String description, String category) throws Exception {
        // fontFolder empties the folder first, so only this user's seven files are there when send
        // reads it.
        TestHome.writeSet(TestHome.fontFolder(), user);
        Upload upload = new Upload();
        // A failed send fails the test with the client's error message, and the Upload is returned
        // so callers can inspect its result.
        assertTrue(upload.getUploadResult().getErrMsg(), upload.send(user, description, category, 0));
        return upload;
    }

    @Test
    public void browseListsCategoriesAndSortedSets() throws Exception {
        upload("dan", "d1", "楷書");
        upload("bob", "b1", "楷書");
        upload("amy", "a1", "明體");
        ServerCharSet serverCharSet = new ServerCharSet();
        // The server lists categories in file order and, per category, joins user_description
        // entries with "@@@" in sorted user order. So index 0 holds bob_b1 then dan_d1 although
        // dan uploaded first, and getAllSortedItem is expected to give every entry in sorted
        // order.
        assertTrue(serverCharSet.derive());
        assertArrayEquals(new String[] {"楷書", "明體"}, serverCharSet.getAllCategory());
        assertArrayEquals(new String[] {"amy_a1", "bob_b1", "dan_d1"}, serverCharSet.getAllSortedItem());
        assertArrayEquals(new String[] {"bob_b1", "dan_d1"}, serverCharSet.getItem(0));
    }

    @Test
    public void loginAnswersByPasswordAndStoredSet() throws Exception {
        Login login = new Login();
        assertTrue(login.sign("amy", "secret"));
        // With no stored set the server never sets a result, and the client is expected to report
        // 0.
        assertEquals(0, login.getUserInfo().getResult());

        upload("amy", "a1", "明體");
        assertTrue(login.sign("amy", "secret"));
        // Once a set is stored the server answers 1001 and returns that set's description and
        // category.
        assertEquals(1001, login.getUserInfo().getResult());
        assertEquals("a1", login.getUserInfo().getDescription());
        assertEquals("明體", login.getUserInfo().getCategory());

        // The server answers -1002 for a wrong password; only a negative result is required here.
        assertFalse(login.sign("amy", "wrong"));
        assertTrue(login.getUserInfo().getResult() < 0);
        // chris's stored password is "!old": the server strips the "!", finds "old" right and
        // answers -1004, which sign reports as a failure.
        assertFalse(login.sign("chris", "old"));
        assertEquals(-1004, login.getUserInfo().getResult());

        // A failed login on the panel leaves the next panel on the login form.
        UploadCharSet panel = new UploadCharSet();
        ShareCharSetTest.componentOf(panel, JTextField.class).setText("amy");
        ShareCharSetTest.componentOf(panel, JPasswordField.class).setText("wrong");
        ShareCharSetTest.componentOf(panel, JButton.class).doClick();
        assertNotNull(ShareCharSetTest.componentOf(new UploadCharSet(), JPasswordField.class));
    }

    @Test
    public void uploadSendsTheActiveSetAndRefusesAnEmptyFile() throws Exception {
        Upload upload = upload("amy", "a1", "明體");
        // The server stamps the modify date when it stores the set, and the client keeps it from
        // the response.
        assertNotNull(upload.getUploadResult().getModifyDate());
        File stored = new File(TestHome.SERVER_DATA, "sets/amy");
        // Each stored file must hold exactly what writeSet wrote, its name plus the tag, so no
        // file was swapped or altered on the way.
        for (String name : SharingServer.FILES) {
            assertEquals(name + " amy", TestHome.read(new File(stored, name)));
        }

        File fonts = TestHome.fontFolder();
        TestHome.writeSet(fonts, "bob");
        // One empty file in the set is enough for the client to refuse the whole upload.
        TestHome.write(new File(fonts, "PHON.TBL"), "");
        upload = new Upload();
        assertFalse(upload.send("bob", "b1", "楷書", 0));
        assertEquals(-201, upload.getUploadResult().getResult());
        // The server creates sets/bob on any upload from a known account, so its absence shows the
        // refusal happened in the client before any request was sent.
        assertFalse(new File(TestHome.SERVER_DATA, "sets/bob").exists());
    }

    @Test
    public void downloadLeavesTheSetZippedInTheFontFolder() throws Exception {
        upload("amy", "a1", "明體");
        File fonts = TestHome.fontFolder();
        // An empty sync time makes the server skip its date check and send all seven files plus
        // the info text.
        assertTrue(new Download().downloadCharSet("amy", "", false));
        List<String> names = new ArrayList<>();
        // The set arrives as user_description.zip; besides the seven files it must hold info.txt
        // and setup.reg.
        try (ZipFile zip = new ZipFile(new File(fonts, "amy_a1.zip"))) {
            zip.stream().forEach(entry -> names.add(entry.getName()));
            assertEquals("CHAJEI.TBL amy", new String(zip.getInputStream(zip.getEntry("CHAJEI.TBL")).readAllBytes(), "UTF-8"));
        }
        Collections.sort(names);
        assertEquals("[CHAJEI.TBL, EUDCKAI.EUF, EUDCKAI.TTF, EUDCMING.EUF, EUDCMING.TTF, EUDC_LOG.CSV, PHON.TBL, info.txt, setup.reg]", names.toString());
        // No unzipped amy_a1 folder may remain beside the zip.
        assertFalse(new File(fonts, "amy_a1").exists());
        try (ZipFile zip = new ZipFile(new File(fonts, "amy_a1.zip"))) {
            // setup.reg is decoded as MS950 and must map a font name to a path on drive C.
            assertTrue(new String(zip.getInputStream(zip.getEntry("setup.reg")).readAllBytes(), "MS950").contains("\"新細明體\"=\"C:"));
        }
        // In .reg syntax "=-" deletes a value, so the unload data must remove this font mapping.
        assertTrue(new String(SetupReg.getUnload(), "MS950").contains("\"標楷體\"=-"));

        Download unknown = new Download();
        // ghost is not in the accounts, so the server answers -3001; the client's own result is
        // -305 and its message must name the user.
        assertFalse(unknown.downloadCharSet("ghost", "", false));
        assertEquals(-305, unknown.getDownloadResult().getResult());
        assertTrue(unknown.getDownloadResult().getErrMsg().contains("ghost"));
    }

    @Test
    public void downloadWithNothingNewerKeepsTheStoredSet() throws Exception {
        upload("amy", "a1", "明體");
        File stored = new File(TestHome.fontFolder(), "amy_a1");
        stored.mkdir();
        TestHome.write(new File(stored, "CHAJEI.TBL"), "CHAJEI.TBL old");
        // This sync time sorts as text after any modify date the server stamps from the clock, so
        // the server answers 3002 with no files. The download must still succeed and leave the
        // existing folder's file untouched.
        assertTrue(new Download().downloadCharSet("amy", "2999/01/01 00:00:00", false));
        assertEquals("CHAJEI.TBL old", TestHome.read(new File(stored, "CHAJEI.TBL")));
    }
}
