/*
 * Tests CharSet switching, input-method conversion and file cleanup against a font folder from
 * TestHome: a switch to a stored zip and back, a failed switch that keeps the old files, Chajei
 * table conversion from the character log, and which files copy, cleanup and delete touch.
 */
package tw.gov.draradex.ShareCharSet.ChangeCharSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

import tw.gov.draradex.TestHome;
import tw.gov.draradex.ShareCharSet.ShareCharSetTest;
import tw.gov.draradex.ShareCharSet.Common.CharSet;
import tw.gov.draradex.ShareCharSet.Common.DeleteTempFiles;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.SetupReg;
import tw.gov.draradex.util.InputMethodConverter;
import tw.gov.draradex.util.Registry;
import tw.gov.draradex.util.ZipWriter;

/**
 * Switching sets off Windows (stubs/bin on the tests' PATH), the input-method conversion, and the
 * file rules they rest on.
 */
public class ChangeCharSetTest {

    @Test
    public void switchToADownloadedSetAndBack() throws Exception {
        File fonts = TestHome.fontFolder();
        TestHome.writeSet(fonts, "default");
        // A downloaded set as Download leaves it: a zip with its setup.reg.
        File set = TestHome.emptyFolder(new File(TestHome.HOME, "user_desc"));
        TestHome.writeSet(set, "user");
        Files.write(new File(set, "setup.reg").toPath(), SetupReg.get("user_desc"));
        // Entries are stored under bare file names, not the folder path.
        ZipWriter zip = new ZipWriter(new File(fonts, "user_desc.zip").getPath());
        for (String name : new String[] {"CHAJEI.TBL", "EUDC_LOG.CSV", "PHON.TBL", "EUDCMING.TTF", "setup.reg"}) {
            zip.addFileContent(new File(set, name).getPath(), name);
        }
        zip.finish();

        ChangeCharSet panel = new ChangeCharSet();
        JComboBox list = ShareCharSetTest.componentOf(panel, JComboBox.class);
        // The list shows the system default first, then one item per stored zip, named without
        // .zip.
        assertEquals(2, list.getItemCount());
        assertEquals("系統預設的造字集", list.getItemAt(0));
        assertEquals("user_desc", list.getItemAt(1));

        panel.change("user_desc");
        // Switching away from the default stores it as Default.zip so it can be restored later.
        assertTrue(new File(fonts, "Default.zip").exists());
        assertEquals("CHAJEI.TBL user", TestHome.read(new File(fonts, "CHAJEI.TBL")));
        assertEquals("user_desc", Registry.getCurrentCharSetPath());

        panel.change("Default");
        assertEquals("CHAJEI.TBL default", TestHome.read(new File(fonts, "CHAJEI.TBL")));
        // EUDCKAI.TTF was not in the user set, so its return shows the default set was restored
        // whole, not only overwritten.
        assertEquals("EUDCKAI.TTF default", TestHome.read(new File(fonts, "EUDCKAI.TTF")));
        assertEquals("Default", Registry.getCurrentCharSetPath());
    }

    @Test
    public void aFailedSwitchPutsTheOldSetBack() throws Exception {
        // Only the Windows copy fails on a missing set: there a set is a folder.
        File fonts = TestHome.fontFolder();
        TestHome.writeSet(fonts, "default");
        new File(fonts, "Default").mkdir();
        String os = System.getProperty("os.name");
        // os.name is changed so CharSet takes its Windows branch, and restored in finally so later
        // tests see the real system.
        System.setProperty("os.name", "Windows 10");
        try {
            assertEquals(-3, new CharSet().change(fonts.getPath(), "Default", "gone"));
        } finally {
            System.setProperty("os.name", os);
        }
        // The switch failed, yet the font folder still holds the default set's files.
        assertEquals("CHAJEI.TBL default", TestHome.read(new File(fonts, "CHAJEI.TBL")));
    }

    @Test
    public void convertChajeiAddsTheLoggedCharactersToTheTable() throws Exception {
        File fonts = TestHome.fontFolder();
        File cin = TestHome.emptyFolder(new File(TestHome.HOME, "cin"));
        File tables = TestHome.emptyFolder(new File(TestHome.HOME, "tables"));
        TestHome.write(new File(cin, "CHAJEI.cin"), "%ename Chajei\n%keyname begin\na 日\nb 月\nc 金\n%keyname end\n%chardef begin\na 日\n%chardef end\n");
        // Worked case: E000's Chajei code 日月 maps through the keyname table to keys a and b, and
        // E001's 金 to c; the log is read as BIG5.
        Files.write(new File(fonts, "EUDC_LOG.CSV").toPath(),
                "Unicode,Big5,Name,Chajei,Phon\nE000,FA40,x,日月,ㄅ\nE001,FA41,y,金,ㄆ\n".getBytes(Charset.forName("BIG5")));

        InputMethodConverter converter = new InputMethodConverter();
        converter.setPath(cin.getPath());
        converter.setTargetPath(tables.getPath());
        converter.convertChajei();

        List<String> lines = Files.readAllLines(new File(tables, "CHAJEI.tab").toPath());
        // The log rows come after the table's own %chardef end line, in log order.
        assertEquals("ab \uE000", lines.get(lines.size() - 2));
        assertEquals("c \uE001", lines.get(lines.size() - 1));
        assertEquals("%chardef end", lines.get(lines.size() - 3));
        // Only the converted .tab lands in the target folder, not the source .cin.
        assertFalse(new File(tables, "CHAJEI.cin").exists());
    }

    @Test
    public void fileRulesOfTheSwitch() throws Exception {
        File fonts = TestHome.fontFolder();
        TestHome.writeSet(fonts, "default");
        // A leftover named like a set file with an extra numeric suffix.
        TestHome.write(new File(fonts, "EUDCMING.TTF.1695890778"), "leftover");
        TestHome.write(new File(fonts, "a_b.zip"), "");
        CharSet charSet = new CharSet();

        // copyForNewVer takes only the set's files, not leftovers
        File copy = TestHome.emptyFolder(new File(TestHome.HOME, "copy"));
        assertTrue(charSet.copyForNewVer(fonts.getPath(), copy.getPath()));
        assertEquals("[CHAJEI.TBL, EUDCKAI.TTF, EUDCMING.TTF, EUDC_LOG.CSV, PHON.TBL]", sorted(copy));

        // DeleteTempFiles removes only the leftovers
        new DeleteTempFiles(fonts.getPath());
        assertFalse(new File(fonts, "EUDCMING.TTF.1695890778").exists());
        assertTrue(new File(fonts, "EUDCMING.TTF").exists());

        // deleteFiles keeps the stored sets
        assertTrue(charSet.deleteFiles(fonts.getPath()));
        assertEquals("[a_b.zip]", sorted(fonts));

        // switching to the set already in use does nothing
        assertEquals(1, charSet.change(fonts.getPath(), "a_b", "a_b"));
        // Names differing only in case also count as the set in use.
        assertEquals(1, charSet.change(fonts.getPath(), "Default", "default"));
        assertEquals("[a_b.zip]", sorted(fonts));
    }

    private static String sorted(File folder) {
        // File.list order is unspecified, hence the sort.
        String[] names = folder.list();
        java.util.Arrays.sort(names);
        return java.util.Arrays.toString(names);
    }
}
