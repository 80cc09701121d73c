/*
 * Tests LAN sharing end to end over loopback sockets: each test starts a ServerSide sharing a
 * fresh set tagged new and, where needed, a ClientSide pointed at it, then checks the GetTime
 * reply, installed files and backups, startup and hourly triggers, error reporting, refused paths,
 * and NewVerSetting's loading, saving and backup pruning. @After stops both threads and deletes
 * Setting.prop, so each LoadSetting starts from defaults.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import stubs.SharingServer;
import tw.gov.draradex.TestHome;

/**
 * LAN sharing: ServerSide with subServer, ClientSide, and NewVerSetting's rules.
 */
public class LanSharingTest {
    private ServerSide server;
    private ClientSide client;
    private NewVerSetting clientSetting;

    @After
    public void stopThreads() {
        if (server != null) {
            server.ExitThread();
        }
        if (client != null) {
            client.ExitThread();
        }
        // SaveSetting writes this file under TestHome.HOME; deleting it keeps one test's settings
        // out of the next.
        new File(TestHome.HOME, "Setting.prop").delete();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system choose; the socket is closed at once so the port can be reused.
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** A ServerSide on loopback sharing a set tagged "new" from its own folder. */
    private File startServer(int port) throws Exception {
        File shared = TestHome.emptyFolder(new File(TestHome.HOME, "lan-server"));
        TestHome.writeSet(shared, "new");
        NewVerSetting setting = new NewVerSetting();
        setting.setDownloadHomePath(shared.getPath());
        setting.setServerPort(port);
        server = new ServerSide(setting);
        // Loopback keeps the test server off other network interfaces.
        server.BindAddress = InetAddress.getLoopbackAddress();
        server.start();
        // Gives run time to bind before the first request.
        Thread.sleep(300);
        return shared;
    }

    private static String ask(int port, String request) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            socket.getOutputStream().write(request.getBytes());
            InputStream in = socket.getInputStream();
            // Reads until the server closes, as ClientSide.Fetch does.
            return new String(in.readAllBytes());
        }
    }

    /** A set tagged "old", an hour older than the server's. */
    private static void writeOldSet(File home) throws Exception {
        TestHome.writeSet(home, "old");
        for (String name : SharingServer.FILES) {
            // The shown contents "X old" and "X new" have equal lengths, so this older time is
            // what marks the files as changed.
            new File(home, name).setLastModified(System.currentTimeMillis() - 3600000);
        }
    }

    private ClientSide startClient(File home, int port) {
        NewVerSetting setting = new NewVerSetting();
        // LoadSetting comes first, then the overrides; hourly updates and prompts are off, so no
        // dialog opens and only explicit triggers start an update.
        setting.LoadSetting();
        setting.setDownloadHomePath(home.getPath());
        setting.setConnectAddr("localhost");
        setting.setConnectPort(port);
        setting.setIsUpdatePeriod(false);
        setting.setUpdatePrompt(NewVerSetting.Prompt_NoPrompt);
        clientSetting = setting;
        client = new ClientSide(setting);
        client.start();
        return client;
    }

    /** Starts an update and waits as OptionsPanel.WaitComplete does. */
    private static void update(ClientSide client) throws Exception {
        client.StartUpdate();
        waitUpdate(client);
    }

    private static void waitUpdate(ClientSide client) throws Exception {
        // Waits up to 200 × 50 ms = 10 s for the start, then as long again for the finish.
        for (int i = 0; i < 200 && !client.IsStrartUpdate(); i++) {
            Thread.sleep(50);
        }
        // Called after the start is seen, as OptionsPanel does; a running or unread result
        // survives it.
        client.ResetErrOccur();
        for (int i = 0; i < 200 && !client.IsFinish(); i++) {
            Thread.sleep(50);
        }
        // No second update began while waiting.
        assertFalse(client.IsStrartUpdate());
    }

    @Test
    public void serverAnswersGetTimeAndServesFiles() throws Exception {
        int port = freePort();
        File shared = startServer(port);
        File chajei = new File(shared, "CHAJEI.TBL");
        String times = ask(port, "GET:GetTime");
        // Times are in whole seconds: the server cuts lastModified to a multiple of 1000 before
        // sending.
        assertTrue(times, times.startsWith("CHAJEI.TBL:" + chajei.lastModified() / 1000 * 1000 + "," + chajei.length() + "|"));
        assertTrue(times, times.contains("PHON.TBL:"));
        File log = new File(shared, "EUDC_LOG.CSV");
        assertTrue(times, times.endsWith("|EUDC_LOG.CSV:" + log.lastModified() / 1000 * 1000 + "," + log.length()));
        assertEquals("PHON.TBL new", ask(port, "GET:PHON.TBL"));

        // ExitThread closes the socket at once, so the port is free for a new ServerSide.
        server.ExitThread();
        Thread.sleep(200);
        // Binding the same port succeeds only if ExitThread really closed the server socket.
        new ServerSocket(port, 50, InetAddress.getLoopbackAddress()).close();
    }

    @Test
    public void clientInstallsNewerFilesAndKeepsABackup() throws Exception {
        int port = freePort();
        startServer(port);
        File home = TestHome.emptyFolder(new File(TestHome.HOME, "lan-client"));
        writeOldSet(home);
        ClientSide client = startClient(home, port);

        update(client);
        assertFalse(client.getErrMsg(), client.IsErrorOccur());
        assertEquals("", client.getErrMsg());
        assertEquals("CHAJEI.TBL new", TestHome.read(new File(home, "CHAJEI.TBL")));
        assertEquals("EUDCMING.TTF new", TestHome.read(new File(home, "EUDCMING.TTF")));
        assertEquals("EUDC_LOG.CSV new", TestHome.read(new File(home, "EUDC_LOG.CSV")));
        // EUDCKAI.EUF keeps its old content: the update replaces only the files it fetched.
        assertEquals("EUDCKAI.EUF old", TestHome.read(new File(home, "EUDCKAI.EUF")));
        File[] backups = new File(home, "backup").listFiles();
        assertEquals(1, backups.length);
        // One backup folder, named by the time of the update to the second.
        assertTrue(backups[0].getName().matches("\\d{4}_\\d\\d_\\d\\d \\d\\d_\\d\\d_\\d\\d"));
        assertEquals("CHAJEI.TBL old", TestHome.read(new File(backups[0], "CHAJEI.TBL")));

        update(client);
        assertFalse(client.IsErrorOccur());
        // The second run finds equal times and lengths; "Latest Ver." arrives as the message, not
        // as an error.
        assertEquals("Latest Ver.", client.getErrMsg());
    }

    @Test
    public void clientUpdatesAtStartupAndOnceInThePeriodSlot() throws Exception {
        int port = freePort();
        startServer(port);
        File home = TestHome.emptyFolder(new File(TestHome.HOME, "lan-client"));
        ClientSide client = startClient(home, port);
        NewVerSetting setting = clientSetting;
        setting.setIsUpdateStartup(true);
        Thread.sleep(300);
        // IsUpdateStartup alone starts nothing; the client waits for setStartupFlag.
        assertFalse(client.IsStrartUpdate());
        client.setStartupFlag(true);
        waitUpdate(client);
        assertEquals("CHAJEI.TBL new", TestHome.read(new File(home, "CHAJEI.TBL")));
        client.ExitThread();

        // The slot of this hour: cbDays 1 to 7 are Monday to Sunday, cbHours i is (i+1):00.
        writeOldSet(home);
        Calendar now = Calendar.getInstance();
        // The startup install set UpdateDate to now, which lies within this hour's slot and would
        // suppress it; resetting to 0 lets the slot fire.
        setting.setUpdateDate(0);
        setting.setIsUpdateStartup(false);
        setting.setIsUpdatePeriod(true);
        // Inverse of the client's mapping: Calendar's Wednesday, 4, gives (4 + 5) % 7 + 1 = 3,
        // which the client maps back as 3 % 7 + 1 = 4.
        setting.setUpdateDayofWeek((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        setting.setUpdateDesignator(now.get(Calendar.HOUR_OF_DAY) / 12);
        // For hour 15: designator 1 and index (15 + 11) % 12 = 2, which the client turns into (2 +
        // 1) % 12 + 12 = 15.
        setting.setUpdateHour((now.get(Calendar.HOUR_OF_DAY) + 11) % 12);
        client = new ClientSide(setting);
        client.start();
        waitUpdate(client);
        assertEquals("CHAJEI.TBL new", TestHome.read(new File(home, "CHAJEI.TBL")));
        Thread.sleep(500);
        // Half a second later no second update has started: the slot is handled once.
        assertFalse(client.IsStrartUpdate());
        client.ExitThread();
    }

    @Test
    public void clientReportsAClosedPortUntilReset() throws Exception {
        File home = TestHome.emptyFolder(new File(TestHome.HOME, "lan-client"));
        // Nothing listens on a port that freePort has released, so the connection is refused.
        ClientSide client = startClient(home, freePort());
        update(client);
        assertTrue(client.IsErrorOccur());
        assertTrue(client.getErrMsg(), client.getErrMsg().startsWith("無法連線至造字伺服器"));
        // The update has finished and IsFinish was read, so the reset now clears the error.
        client.ResetErrOccur();
        assertFalse(client.IsErrorOccur());
    }

    @Test
    public void subServerRefusesANameWithASlash() throws Exception {
        int port = freePort();
        File shared = startServer(port);
        // A file one folder above the shared one, reachable only through a relative path.
        TestHome.write(new File(shared.getParentFile(), "secret"), "secret");
        assertEquals("", ask(port, "GET:../secret"));
        // Names with a forward or a back slash both get an empty reply.
        assertEquals("", ask(port, "GET:..\\secret"));
    }

    @Test
    public void settingsLoadDefaultsCheckRangesAndRoundTrip() throws Exception {
        NewVerSetting setting = new NewVerSetting();
        // Without Setting.prop the defaults apply.
        setting.LoadSetting();
        assertEquals(NewVerSetting.Mode_Disabled, setting.getAppMode());
        assertEquals(8080, setting.getServerPort());
        assertEquals(9, setting.getBackupCount());
        assertTrue(setting.IsUpdatePeriod());
        assertTrue(setting.IsPromptWhenFinish());

        Properties bad = new Properties();
        bad.setProperty("Mode.Selection", "5");
        bad.setProperty("Server.Port", "70000");
        bad.setProperty("Connect.Port", "0");
        bad.setProperty("Update.Dow", "8");
        bad.setProperty("Update.Hour", "12");
        bad.setProperty("Update.Prompt", "3");
        bad.setProperty("Update.BackupCount", "20");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(TestHome.HOME, "Setting.prop"))) {
            bad.store(out, null);
        }
        // Every out-of-range value falls back to its default: ports 70000 and 0 to 8080, weekday 8
        // and hour 12 to 0, prompt 3 to BeforeDownload, count 20 to 9.
        setting.LoadSetting();
        assertEquals(NewVerSetting.Mode_Disabled, setting.getAppMode());
        assertEquals(8080, setting.getServerPort());
        assertEquals(8080, setting.getConnectPort());
        assertEquals("", setting.getConnectAddr());
        assertEquals(0, setting.getUpdateDayofWeek());
        assertEquals(0, setting.getUpdateHour());
        assertEquals(NewVerSetting.Prompt_BeforeDownload, setting.getUpdatePrompt());
        assertEquals(9, setting.getBackupCount());

        setting.setAppMode(NewVerSetting.Mode_Client);
        setting.setConnectAddr("localhost");
        setting.setConnectPort(9000);
        setting.setUpdateDayofWeek(3);
        setting.setUpdateHour(11);
        setting.setUpdateDesignator(1);
        setting.setBackupCount(4);
        setting.setIsPromptWhenFinish(false);
        // Saving and loading through the file into a new object means every value is read back
        // from disk.
        setting.SaveSetting();
        NewVerSetting loaded = new NewVerSetting();
        loaded.LoadSetting();
        assertEquals(NewVerSetting.Mode_Client, loaded.getAppMode());
        assertEquals("localhost", loaded.getConnectAddr());
        assertEquals(9000, loaded.getConnectPort());
        assertEquals(3, loaded.getUpdateDayofWeek());
        assertEquals(11, loaded.getUpdateHour());
        assertEquals(1, loaded.getUpdateDesignator());
        assertEquals(4, loaded.getBackupCount());
        assertFalse(loaded.IsPromptWhenFinish());
    }

    @Test
    public void savePrunesBackupsToTheCountPlusOne() throws Exception {
        File home = TestHome.emptyFolder(new File(TestHome.HOME, "lan-client"));
        String[] dated = {"2026_01_01 10_00_00", "2026_02_01 10_00_00", "2026_03_01 10_00_00", "2026_04_01 10_00_00"};
        for (String name : dated) {
            new File(home, "backup/" + name).mkdirs();
            TestHome.write(new File(home, "backup/" + name + "/CHAJEI.TBL"), name);
        }
        // A folder whose name is not a backup time.
        new File(home, "backup/keep me").mkdirs();
        NewVerSetting setting = new NewVerSetting();
        setting.LoadSetting();
        setting.setDownloadHomePath(home.getPath());
        setting.setBackupCount(1);
        // With count 1, saving keeps count + 1 = 2 backups, the two latest by name, and leaves the
        // other folder alone.
        setting.SaveSetting();
        String[] left = new File(home, "backup").list();
        java.util.Arrays.sort(left);
        assertEquals("[2026_03_01 10_00_00, 2026_04_01 10_00_00, keep me]", java.util.Arrays.toString(left));
    }
}
