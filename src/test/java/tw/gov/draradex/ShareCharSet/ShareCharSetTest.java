/*
 * Builds the tabbed ShareCharSet component without a window and checks its four tabs, both with a
 * SharingServer running and without one. With the server up, construction is also expected to
 * delete leftover files in the font folder. Switching to the change tab after a download must
 * refresh its set list. componentOf gives the tests access to components nested deep inside the
 * panels.
 */
package tw.gov.draradex.ShareCharSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JComboBox;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.Test;

import tw.gov.draradex.TestHome;
import tw.gov.draradex.ShareCharSet.ChangeCharSet.ChangeCharSet;
import tw.gov.draradex.ShareCharSet.Common.NoConnect;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.DownloadCharSet;
import tw.gov.draradex.ShareCharSet.NewShareCharSet.OptionsPanel;
import tw.gov.draradex.ShareCharSet.UploadCharSet.UploadCharSet;

/**
 * The start: the window's tabbed content, built headless.
 */
public class ShareCharSetTest {

    @Test
    public void startBuildsTheFourTabsAndRemovesLeftovers() throws Exception {
        File fonts = TestHome.fontFolder();
        // A font file name with an extra numeric suffix counts as a leftover that construction
        // must delete.
        TestHome.write(new File(fonts, "EUDCMING.TTF.1695890778"), "leftover");
        SimpleAxisServer server = TestHome.startServer("amy=secret\n", "楷書\n");
        try {
            ShareCharSet tabs = new ShareCharSet();
            assertEquals(4, tabs.getTabCount());
            assertEquals("下載造字集", tabs.getTitleAt(0));
            assertEquals("上傳造字集", tabs.getTitleAt(1));
            assertEquals("切換造字集", tabs.getTitleAt(2));
            assertEquals("區域網路造字分享", tabs.getTitleAt(3));
            assertTrue(tabs.getComponentAt(0) instanceof DownloadCharSet);
            assertTrue(tabs.getComponentAt(1) instanceof UploadCharSet);
            assertTrue(tabs.getComponentAt(2) instanceof ChangeCharSet);
            assertTrue(tabs.getComponentAt(3) instanceof OptionsPanel);
            assertFalse(new File(fonts, "EUDCMING.TTF.1695890778").exists());

            // After a download, going to 切換造字集 lists the new set.
            TestHome.write(new File(fonts, "amy_a1.zip"), "");
            DownloadCharSet download = (DownloadCharSet) tabs.getComponentAt(0);
            // isExcute marks a finished download. Selecting the change tab is expected to reread
            // the font folder, where the empty amy_a1.zip now lies, and clear the flag so the
            // reread happens once per download.
            download.isExcute = true;
            tabs.setSelectedIndex(2);
            assertEquals(2, componentOf((Container) tabs.getComponentAt(2), JComboBox.class).getItemCount());
            assertFalse(download.isExcute);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutTheServerDownloadAndUploadShowNoConnect() {
        TestHome.fontFolder();
        // No server is started in this test, so the download and upload tabs are expected to fall
        // back to NoConnect while the change tab still builds from the font folder.
        ShareCharSet tabs = new ShareCharSet();
        assertEquals(4, tabs.getTabCount());
        assertTrue(tabs.getComponentAt(0) instanceof NoConnect);
        assertTrue(tabs.getComponentAt(1) instanceof NoConnect);
        assertTrue(tabs.getComponentAt(2) instanceof ChangeCharSet);
    }

    /** The first component of the type in the panel. */
    public static <T> T componentOf(Container panel, Class<T> type) {
        // Depth-first search: each child is tested before its own children, so the first match in
        // component order wins, and subclasses count, as JPasswordField does for JTextField. Gives
        // null when nothing matches.
        for (Component child : panel.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? componentOf((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
