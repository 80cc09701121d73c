/*
 * Runs a thread that every 100 ms checks for an explicit request, a one-shot startup flag or an
 * hourly update slot not yet handled, and then runs one update on that same thread. An update asks
 * the share server for each file's time and length, downloads the files that differ, backs up the
 * installed set to a timestamped folder and copies the downloads over it. Other threads steer it
 * only through volatile flags, while Update publishes start, finish and error under the object
 * lock.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import tw.gov.draradex.ShareCharSet.Common.CharSet;
import tw.gov.draradex.util.EUDCSwitch;
import tw.gov.draradex.util.FileIO;

/**
 * Client端: 由造字伺服器(ServerSide/subServer)下載較新的造字檔，備份後安裝至DownloadHomePath。
 * 更新的時機: StartUpdate()(立即更新造字)、程式啟動時(setStartupFlag)、週期性更新的時段。
 *
 */
public class ClientSide extends Thread {
    private NewVerSetting Setting;
    private volatile boolean isExit = false;
    private volatile boolean isRequest = false;
    /**
     * Cleared on every pass whether or not IsUpdateStartup() holds, so a startup flag that meets
     * the setting switched off is dropped, not kept for later.
     */
    private volatile boolean isStartup = false;
    // 最近一次已處理的週期性更新時段, 同一時段只更新一次
    private long LastPeriod = 0;

    // OptionsPanel.WaitComplete所讀取的狀態
    private boolean isStart = false;
    /**
     * True from the first to the second synchronized block of Update; ResetErrOccur reads it so a
     * result still in progress is not cleared.
     */
    private boolean isRunning = false;
    private boolean isFinish = false;
    private boolean isErrOccur = false;
    private String ErrMsg = "";

    private static Logger logger = Logger.getLogger(ClientSide.class);

    public ClientSide(NewVerSetting Configs) {
        Setting = Configs;
    }

    /**
     * Update runs on this thread, so triggers that arrive meanwhile, even while a confirmation
     * dialog waits, are seen only after it returns; each pass runs at most one update.
     */
    public void run() {
        while (!isExit) {
            long Period = getPeriodTime();
            // 程式啟動時只檢查一次
            boolean Startup = isStartup && Setting.IsUpdateStartup();
            isStartup = false;
            if (isRequest || Startup || Period != 0) {
                // Clearing the request before Update, not after, keeps a StartUpdate made during
                // the update, which then starts one more update on a later pass.
                isRequest = false;
                if (Period != 0) {
                    // The slot counts as handled before the update runs, so a failed update is not
                    // retried within the same hour.
                    LastPeriod = Period;
                }
                Update();
            }
            try {
                Thread.sleep(100);
            } catch (Exception Ex) {
            }
        }
    }

    /**
     * @return 現在落在尚未更新過的週期性更新時段時, 傳回該時段的開始時間(ms), 否則傳回0
     */
    private long getPeriodTime() {
        if (!Setting.IsUpdatePeriod()) {
            return 0;
        }
        Calendar Now = Calendar.getInstance();
        // cbDays: 0為每天, 1 ~ 7為星期一 ~ 星期日
        int Day = Setting.getUpdateDayofWeek();
        // Maps the option index to Calendar's numbering: 1 (Monday) gives 2, Calendar.MONDAY, and
        // 7 (Sunday) gives 0 + 1, Calendar.SUNDAY.
        if (Day != 0 && Now.get(Calendar.DAY_OF_WEEK) != Day % 7 + 1) {
            return 0;
        }
        // cbHours: 第i項為(i+1):00, cbDesignator: 0為AM, 1為PM; 12:00 AM為午夜
        int Hour = (Setting.getUpdateHour() + 1) % 12 + Setting.getUpdateDesignator() * 12;
        // For example index 2 (3:00) with designator 1 gives 3 + 12 = 15, and index 11 (12:00)
        // with designator 0 gives 12 % 12 = 0, midnight.
        if (Now.get(Calendar.HOUR_OF_DAY) != Hour) {
            return 0;
        }
        Now.set(Calendar.MINUTE, 0);
        Now.set(Calendar.SECOND, 0);
        Now.set(Calendar.MILLISECOND, 0);
        long Slot = Now.getTimeInMillis();
        // A successful install at or after the slot start, kept in the saved UpdateDate, also
        // counts, so a restart within the hour does not update again.
        if (Slot == LastPeriod || Setting.getUpdateDate() >= Slot) {
            return 0;
        }
        return Slot;
    }

    /**
     * 進行一次更新; 結果由IsErrorOccur()與getErrMsg()取得。
     */
    private void Update() {
        synchronized (this) {
            isStart = true;
            isRunning = true;
            isFinish = false;
            isErrOccur = false;
            ErrMsg = "";
        }
        String Error = null;
        String Msg = "";
        try {
            // Download runs outside the lock, so the status getters stay responsive during network
            // waits and dialogs.
            Msg = Download();
        } catch (Exception Ex) {
            Error = Ex.getMessage();
            logger.error("ClientSide.Update() - " + Error);
        }
        synchronized (this) {
            isErrOccur = (Error != null);
            ErrMsg = (Error != null) ? Error : Msg;
            isRunning = false;
            isFinish = true;
        }
    }

    /**
     * 下載較新的造字檔並安裝。
     * @return "Latest Ver."表示沒有較新的造字檔, 空字串表示已更新
     * @throws Exception 更新失敗, 其訊息為錯誤原因
     */
    private String Download() throws Exception {
        String HomePath = Setting.getDownloadHomePath();
        String DownloadPath = HomePath + NewVerSetting.Path_Download;

        // 取得伺服器端各檔案的時間與長度: "檔名:時間,長度|..."
        String[] Entries = new String(Fetch("GetTime")).split("\\|");
        // 較新的檔案: 檔名 -> {時間, 長度}
        LinkedHashMap NewFiles = new LinkedHashMap();
        for (int i = 0; i < Entries.length; i++) {
            // The name ends at the first colon and the length starts after the last comma; for
            // "A:5000,12" this gives name A, time 5000 and length 12.
            int Colon = Entries[i].indexOf(":");
            int Comma = Entries[i].lastIndexOf(",");
            if (Colon < 0 || Comma < Colon || !Setting.isInUpdateFile(Entries[i].substring(0, Colon))) {
                continue;
            }
            String Name = Entries[i].substring(0, Colon);
            long Time, Length;
            try {
                Time = Long.parseLong(Entries[i].substring(Colon + 1, Comma));
                Length = Long.parseLong(Entries[i].substring(Comma + 1));
            } catch (NumberFormatException Ex) {
                // 伺服器端沒有此檔案時, 時間是日期字串
                continue;
            }
            File Installed = new File(HomePath, Name);
            // Local times are cut to whole seconds, as the server's are, so 5999 matches 5000; any
            // difference in time or length, older as well as newer, marks the file, and so does a
            // missing local file (time and length 0).
            if (Installed.lastModified() / 1000 * 1000 != Time || Installed.length() != Length) {
                NewFiles.put(Name, new long[] {Time, Length});
            }
        }
        if (NewFiles.isEmpty()) {
            logger.info("ClientSide.Download() - 造字集已是最新版本");
            return "Latest Ver.";
        }
        if (Setting.getUpdatePrompt() == NewVerSetting.Prompt_BeforeDownload && !Ask("有新的造字可供下載，是否要下載?")) {
            throw new Exception("已取消下載新的造字");
        }

        // 下載新的造字檔(連同EUDC_LOG.CSV)至下載目錄
        new File(DownloadPath).mkdirs();
        CharSet Tool = new CharSet();
        Tool.deleteFiles(DownloadPath);
        // The log file is always fetched and carries no time or length, so it gets no size check
        // and no server time; if it was already listed it loses both but keeps its place in the
        // order.
        NewFiles.put(NewVerSetting.AllFiles[NewVerSetting.AllFiles.length - 1], null);
        FileIO Writer = new FileIO();
        for (Object Key : NewFiles.keySet()) {
            String Name = (String) Key;
            long[] TimeLength = (long[]) NewFiles.get(Name);
            byte[] Data = Fetch(Name);
            // A wrong size aborts before anything is backed up or installed; files already written
            // stay in the download folder.
            if (TimeLength != null && Data.length != TimeLength[1]) {
                throw new Exception("下載檔案" + Name + "不完整(" + Data.length + "/" + TimeLength[1] + ")");
            }
            // An empty reply writes no file, so a name the server does not answer leaves the
            // installed copy in place.
            if (Data.length == 0) {
                continue;
            }
            if (!Writer.writeToFile(Data, DownloadPath + Name)) {
                throw new Exception("無法寫入檔案" + DownloadPath + Name);
            }
            if (TimeLength != null) {
                // Gives the file the server's time, the value compared on the next check, so a
                // repeated update finds nothing new.
                new File(DownloadPath + Name).setLastModified(TimeLength[0]);
            }
            logger.info("ClientSide.Download() - 已下載" + Name);
        }
        if (Setting.getUpdatePrompt() == NewVerSetting.Prompt_BeforeUpdate && !Ask("新的造字已下載完成，是否要安裝?")) {
            throw new Exception("已取消安裝新的造字");
        }

        // 備份目前的造字檔
        String BackupPath = HomePath + NewVerSetting.Path_Backup + new SimpleDateFormat("yyyy_MM_dd HH_mm_ss").format(new Date());
        new File(BackupPath).mkdirs();
        if (!Tool.copyForNewVer(HomePath, BackupPath)) {
            throw new Exception("備份造字檔至" + BackupPath + "失敗");
        }

        // 安裝
        if (Setting.isWindows()) {
            EUDCSwitch.EnableEUDC(false);
        }
        boolean Installed = Tool.copyForNewVer(DownloadPath, HomePath);
        if (Setting.isWindows()) {
            // EUDC is switched back on before the result is checked, so a failed copy does not
            // leave it off.
            EUDCSwitch.EnableEUDC(true);
        }
        if (!Installed) {
            throw new Exception("安裝新的造字檔至" + HomePath + "失敗");
        }
        Setting.setUpdateDate(System.currentTimeMillis());
        Setting.SaveSetting();
        logger.info("ClientSide.Download() - 造字集更新完成");
        return "";
    }

    /**
     * 向subServer要求一個檔案(或"GetTime"), 讀到連線結束。
     */
    private byte[] Fetch(String Name) throws Exception {
        Socket Server = new Socket();
        try {
            Server.connect(new InetSocketAddress(Setting.getConnectAddr(), Setting.getConnectPort()), 10000);
            Server.setSoTimeout(30000);
        } catch (Exception Ex) {
            Server.close();
            throw new Exception("無法連線至造字伺服器(" + Setting.getConnectAddr() + ":" + Setting.getConnectPort() + "): " + Ex.getMessage());
        }
        try {
            OutputStream out = Server.getOutputStream();
            // No terminator is sent and output stays open, so the reply's end is marked only by
            // the server closing the connection.
            out.write(("GET:" + Name).getBytes());
            out.flush();
            InputStream is = Server.getInputStream();
            ByteArrayOutputStream BAOS = new ByteArrayOutputStream();
            byte[] Buff = new byte[10240];
            int Count;
            while ((Count = is.read(Buff)) > -1) {
                BAOS.write(Buff, 0, Count);
            }
            return BAOS.toByteArray();
        } catch (Exception Ex) {
            throw new Exception("自造字伺服器下載" + Name + "失敗: " + Ex.getMessage());
        } finally {
            Server.close();
        }
    }

    private boolean Ask(String Question) {
        return JOptionPane.showConfirmDialog(null, Question, "造字集分享工具", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * 立即更新造字
     */
    public void StartUpdate() {
        // Picked up within one 100 ms poll; several calls before then give a single update.
        isRequest = true;
    }

    /**
     * 程式啟動時呼叫; Setting.IsUpdateStartup()時進行一次更新。
     */
    public void setStartupFlag(boolean isStartupUpdate) {
        isStartup = isStartupUpdate;
    }

    /**
     * 每次更新開始後傳回一次true。
     */
    public synchronized boolean IsStrartUpdate() {
        boolean Start = isStart;
        isStart = false;
        return Start;
    }

    /**
     * 每次更新結束後傳回一次true。
     */
    public synchronized boolean IsFinish() {
        boolean Finish = isFinish;
        isFinish = false;
        return Finish;
    }

    public synchronized boolean IsErrorOccur() {
        return isErrOccur;
    }

    /**
     * 清除上一次更新所留下的錯誤。進行中, 或已結束而IsFinish()尚未傳回true的更新保留自己的結果
     * (更新可能在呼叫者讀到開始之前就已結束); 每次更新開始時也會清除錯誤。
     */
    public synchronized void ResetErrOccur() {
        if (!isRunning && !isFinish) {
            isErrOccur = false;
            ErrMsg = "";
        }
    }

    public synchronized String getErrMsg() {
        return ErrMsg;
    }

    public void ExitThread() {
        isExit = true;
    }
}
