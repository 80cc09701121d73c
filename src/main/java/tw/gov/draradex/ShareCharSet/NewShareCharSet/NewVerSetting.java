/*
 * Holds one program's network and update settings, which are loaded from a Java properties file,
 * clamped to valid ranges, and written back on save. LoadSetting fills every field, or falls back
 * to LoadDefaultSetting when the file is absent. The setters change fields in memory only, and
 * SaveSetting persists them. SaveSetting first prunes old backup directories under
 * DownloadHomePath, so setDownloadHomePath must be called before saving. The remaining helpers
 * inspect a directory for the tracked font and table files named in AllFiles.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

import tw.gov.draradex.ShareCharSet.Common.CharSet;

public class NewVerSetting {

    /**
     * On Windows this relative name resolves against the process working directory. On other
     * systems the constructor replaces it with a path under the HOME directory.
     */
    private String PropFile = "Setting.prop";
    private boolean isWin = true;

    public final static String Path_Server = "/";
    public final static String Path_Download = "/update/";
    public final static String Path_Backup = "/backup/";
    /**
     * Only used by LoadSetting to cap Client_Backups at 19. The setter accepts any value.
     */
    private final static int MaxBackupCount = 20;

    //All EUDC Dir Files.
    public static String[] AllFiles = {"CHAJEI.TBL", "EUDCKAI.TTF", "EUDCMING.TTF", "PHON.TBL", "EUDC_LOG.CSV"};

    // Application Mode
    public final static int Mode_Disabled = 2;
    public final static int Mode_Server = 1;
    public final static int Mode_Client = 0;
    // Public Constant;
    public final static int Prompt_BeforeDownload = 0;
    public final static int Prompt_BeforeUpdate = 1;
    public final static int Prompt_NoPrompt = 2;
    // Log Mode.
    public final static int Log_DEBUG = 0;
    public final static int Log_INFO = 1;
    public final static int Log_WARN = 2;
    public final static int Log_ERROR = 3;
    public final static int Log_FATAL = 4;

    // Mode Setting;
    private int ModeSelection; //0 - Client Mode. 1 - Server Mode. 2 - Server Disabled.
    private int Server_Port; // Server Mode Setting.
    private String Client_Address; // Client Mode Setting.
    private int Client_Port; // Client Mode Setting.
    // Download Setting.
    private boolean UpdateStartup; //software startup update.
    private boolean UpdatePeriod; //period update.
    /**
     * LoadSetting keeps values 0 through 7 and resets anything else to 0.
     */
    private int Client_DayofWeek; //0 - Sunday.
    private int Client_Des; //0 - AM, 1 - PM.
    private int Client_Hour; //0 - 0 for 12, others 1 - 11.
    private int Client_Prompt; //see Public Constant.
    /**
     * RemoveNonBackupDirs keeps Client_Backups + 1 dated directories, so the default 9 keeps the
     * newest 10.
     */
    private int Client_Backups; //backup dirs.
    /**
     * Stored as a long and written with Long.toString. LoadSetting resets negative values to 0.
     */
    private long Client_UpdateDate; //last update date.
    private boolean isUploadFont2CNS; //upload fonts to CNS.
    private boolean Client_UpdatePrompt; //prompt msg when update is finished.

    /**
     * Neither loaded nor saved with the other settings, so it stays null until setDownloadHomePath
     * is called. RemoveNonBackupDirs concatenates it into the backup path.
     */
    private String DownloadHomePath;
    private static Logger logger = Logger.getLogger(NewVerSetting.class);

    public NewVerSetting()
    {
        // On non-Windows systems the HOME environment variable must be set. System.getenv returns
        // null otherwise, and the concat call then throws.
        String currentEnv = System.getProperty("os.name");
        if(!currentEnv.startsWith("Windows"))
        {
          // Not Windows Environment.
          PropFile = System.getenv("HOME").concat("/").concat(PropFile);
          isWin = false;
        }
    }
    public void LoadSetting()
    {
        File checkFile = new File(PropFile);

        // A missing file leaves the defaults in memory only; nothing is written until SaveSetting
        // runs.
        if(!checkFile.exists()) { LoadDefaultSetting(); return; }

        Properties Prop = new Properties();
        // A read failure is only logged. Parsing then continues against whatever was loaded, so
        // missing keys take the per-key fallbacks below.
        try (FileInputStream fis = new FileInputStream(PropFile))
        {
            Prop.load(fis);
        } catch (Exception ex) { logger.error(ex.getMessage()); }
        //Load Setting;
        try { ModeSelection = Integer.parseInt(Prop.getProperty("Mode.Selection")); } catch (Exception ex) { ModeSelection = Mode_Disabled; }
        try { Server_Port = Integer.parseInt(Prop.getProperty("Server.Port")); } catch (Exception ex) { Server_Port = 8080; }
        Client_Address = Prop.getProperty("Connect.Address", "");
        try { Client_Port = Integer.parseInt(Prop.getProperty("Connect.Port")); } catch (Exception ex) { Client_Port = 8080; }
        try { UpdateStartup = Boolean.parseBoolean(Prop.getProperty("Update.Startup")); } catch (Exception ex) { UpdateStartup = false; }
        try { UpdatePeriod = Boolean.parseBoolean(Prop.getProperty("Update.Period")); } catch (Exception ex) { UpdatePeriod = true; }
        try { Client_DayofWeek = Integer.parseInt(Prop.getProperty("Update.Dow")); } catch (Exception ex) { Client_DayofWeek = 0; }
        try { Client_Des = Integer.parseInt(Prop.getProperty("Update.Designator")); } catch (Exception ex) { Client_Des = 0; }
        try { Client_Hour = Integer.parseInt(Prop.getProperty("Update.Hour")); } catch (Exception ex) { Client_Hour = 0; }
        try { Client_Prompt = Integer.parseInt(Prop.getProperty("Update.Prompt")); } catch (Exception ex) { Client_Prompt = Prompt_BeforeDownload; }
        try { Client_Backups = Integer.parseInt(Prop.getProperty("Update.BackupCount")); } catch (Exception ex) { Client_Backups = 9; }
        try { Client_UpdateDate = Long.parseLong(Prop.getProperty("Update.LastDate")); } catch (Exception ex) { Client_UpdateDate = 0; }
        try { isUploadFont2CNS = Boolean.parseBoolean(Prop.getProperty("Server.Upload2CNS")); } catch (Exception ex) { isUploadFont2CNS = false; }
        try {
            // The explicit null check is what makes a missing key default to true, because
            // Boolean.parseBoolean(null) returns false rather than throwing.
            if (Prop.getProperty("Update.PromptWhenFinish") != null)
            {
              Client_UpdatePrompt = Boolean.parseBoolean(Prop.getProperty("Update.PromptWhenFinish"));
            } else {
              Client_UpdatePrompt = true;
            }
        } catch (Exception ex) { ex.printStackTrace(); Client_UpdatePrompt = true; }

        //NET Mode check.
        if((ModeSelection != Mode_Server) && (ModeSelection != Mode_Client) && (ModeSelection != Mode_Disabled)) ModeSelection = Mode_Disabled;
        //Server Port check.
        if((Server_Port < 1) || (Server_Port > 65535)) Server_Port = 8080;
        //Client Port check.
        if((Client_Port < 1) || (Client_Port > 65535)) Client_Port = 8080;
        //Client Setting Check.
        if((Client_DayofWeek < 0) || (Client_DayofWeek > 7)) Client_DayofWeek = 0;
        // Client_Des and Client_Hour together form a 12-hour clock time, so Client_Des is limited
        // to 0 or 1 and Client_Hour to 0 through 11.
        if((Client_Des < 0) || (Client_Des > 1)) Client_Des = 0;
        if((Client_Hour < 0) || (Client_Hour > 11)) Client_Hour = 0;
        if((Client_Prompt < Prompt_BeforeDownload) || (Client_Prompt > Prompt_NoPrompt)) Client_Prompt = Prompt_BeforeDownload;
        // For example, a stored count of 25 exceeds 19 and is replaced by 9.
        if((Client_Backups < 0) || (Client_Backups > (MaxBackupCount-1))) Client_Backups = 9;
        if(Client_UpdateDate < 0) Client_UpdateDate = 0;
    }
    /**
     * Writes every setting except DownloadHomePath. Properties.setProperty rejects null, so
     * Client_Address must not have been set to null through setConnectAddr.
     */
    public void SaveSetting()
    {
        //Save to Properties file & Client_UpdateDate.
        Properties SaveProp = new Properties();
        SaveProp.setProperty("Mode.Selection", Integer.toString(ModeSelection));
        SaveProp.setProperty("Server.Port", Integer.toString(Server_Port));
        SaveProp.setProperty("Connect.Address", Client_Address);
        SaveProp.setProperty("Connect.Port", Integer.toString(Client_Port));
        SaveProp.setProperty("Update.Startup", Boolean.toString(UpdateStartup));
        SaveProp.setProperty("Update.Period", Boolean.toString(UpdatePeriod));
        SaveProp.setProperty("Update.PromptWhenFinish", Boolean.toString(Client_UpdatePrompt));
        SaveProp.setProperty("Update.Dow", Integer.toString(Client_DayofWeek));
        SaveProp.setProperty("Update.Designator", Integer.toString(Client_Des));
        SaveProp.setProperty("Update.Hour", Integer.toString(Client_Hour));
        SaveProp.setProperty("Update.Prompt", Integer.toString(Client_Prompt));
        SaveProp.setProperty("Update.BackupCount", Integer.toString(Client_Backups));
        SaveProp.setProperty("Update.LastDate", Long.toString(Client_UpdateDate));
        SaveProp.setProperty("Server.Upload2CNS", Boolean.toString(isUploadFont2CNS));
        // Pruning happens before the file is written, so old backups are removed even if the store
        // below fails.
        RemoveNonBackupDirs();

        try (FileOutputStream fos = new FileOutputStream(PropFile)) {
            // Replaces the whole file. The store call writes the comment text and a timestamp
            // header before the keys.
            SaveProp.store(fos, "End of Properties.");
        } catch (Exception ex) { logger.error(ex.getMessage()); }

        logger.info("Setting Saved.");
    }
    /**
     * These values match the fallbacks used in LoadSetting when a single key is bad.
     */
    private void LoadDefaultSetting()
    {
        //Net Setting;
        ModeSelection = Mode_Disabled; //default disable.
        Server_Port = 8080;
        Client_Address = "";
        Client_Port = 8080;
        //Download Setting.
        UpdateStartup = false;
        UpdatePeriod = true;
        Client_DayofWeek = 0;
        Client_Des = 0;
        Client_Hour = 0;
        Client_Prompt = Prompt_BeforeDownload;
        Client_Backups = 9;
        Client_UpdateDate = 0L;
        isUploadFont2CNS = false; //default disable.
        Client_UpdatePrompt = true;
    }
    //         Mode Section.            //
    //////////////////////////////////////
    //Set Function.
    public void setAppMode(int Mode)
    {
        // Like every setter here, this does no range checking. Out-of-range values are saved as
        // given and only clamped by a later LoadSetting.
        ModeSelection = Mode;
    }
    //Get Function.
    public int getAppMode()
    {
        return ModeSelection;
    }
    //     Server & Client Section.     //
    //////////////////////////////////////
    //Set Function.
    public void setServerPort(int PortNo)
    {
        Server_Port = PortNo;
    }
    public void setConnectAddr(String Address)
    {
        Client_Address = Address;
    }
    public void setConnectPort(int PortNo)
    {
        Client_Port = PortNo;
    }

    //Get Function.
    public int getServerPort()
    {
        return Server_Port;
    }
    public String getConnectAddr()
    {
        return Client_Address;
    }
    public int getConnectPort()
    {
        return Client_Port;
    }
    //      Client Download Section     //
    //////////////////////////////////////
    //Set Function.
    public void setIsUpdateStartup(boolean isUpdateAtStartup)
    {
        UpdateStartup = isUpdateAtStartup;
    }
    public void setIsUpdatePeriod(boolean isUpdatePeriod)
    {
        UpdatePeriod = isUpdatePeriod;
    }
    public void setUpdateDayofWeek(int DoW)
    {
        Client_DayofWeek = DoW;
    }
    public void setUpdateDesignator(int Designator)
    {
        Client_Des = Designator;
    }
    public void setUpdateHour(int Hour)
    {
        Client_Hour = Hour;
    }
    public void setUpdatePrompt(int Prompt)
    {
        Client_Prompt = Prompt;
    }
    public void setBackupCount(int BackupCount)
    {
        Client_Backups = BackupCount;
    }
    public void setUpdateDate(long TimeofMillis)
    {
        Client_UpdateDate = TimeofMillis;
    }
    public void setDownloadHomePath(String HomePath)
    {
        DownloadHomePath = HomePath;
    }
    public void setIsUploadFont2CNS(boolean isUpload)
    {
        isUploadFont2CNS = isUpload;
    }
    public void setIsPromptWhenFinish(boolean isPrompt)
    {
        Client_UpdatePrompt = isPrompt;
    }
    //Get Function.
    public boolean IsUpdateStartup()
    {
        return UpdateStartup;
    }
    public boolean IsUpdatePeriod()
    {
        return UpdatePeriod;
    }
    public int getUpdateDayofWeek()
    {
        return Client_DayofWeek;
    }
    public int getUpdateDesignator()
    {
        return Client_Des;
    }
    public int getUpdateHour()
    {
        return Client_Hour;
    }
    public int getUpdatePrompt()
    {
        return Client_Prompt;
    }
    public int getBackupCount()
    {
        return Client_Backups;
    }
    public long getUpdateDate()
    {
        return Client_UpdateDate;
    }
    public String getDownloadHomePath()
    {
        return DownloadHomePath;
    }
    public boolean IsUploadFont2CNS()
    {
        return isUploadFont2CNS;
    }
    public boolean IsPromptWhenFinish()
    {
        return Client_UpdatePrompt;
    }
    //     Usage Section.    //
    //////////////////////////
    public void RemoveNonBackupDirs()
    {
        // Backup directories are named by this pattern: year, month and day, then hour, minute and
        // second, joined with underscores. Names that fail to parse are skipped and never deleted.
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss");
        CharSet RemoveTool = new CharSet();

        //Remove Out-Date File Including Files.
        File Files[] = new File(DownloadHomePath + Path_Backup).listFiles();
        // listFiles returns null when the backup directory is missing or is not a directory, so
        // there is nothing to prune.
        if (Files == null) return;
        ArrayList DirList = new ArrayList();
        for (int i = 0; i < Files.length; i++)
        {
            if (!Files[i].isFile())
            {
                // The parsed time in milliseconds is kept as a string and converted back to long
                // below. Plain files were already excluded by the isFile check.
                try { DirList.add(Long.toString(SDF.parse(Files[i].getName()).getTime())); } catch (Exception ex) { }
            }
        }
        long TimeStamps[] = new long[DirList.size()];
        for (int i = 0; i < DirList.size(); i++) TimeStamps[i] = Long.parseLong(DirList.get(i).toString());
        DirList = null;
        // Ascending order puts the oldest backups first, so the deletion loop removes from the
        // front.
        Arrays.sort(TimeStamps);
        // With 12 dated directories and Client_Backups at 9, 12 > 10, so the loop runs for i = 0
        // and 1 and deletes the two oldest, leaving 10.
        if (TimeStamps.length > (Client_Backups + 1))
        {
          for(int i=0;i < (TimeStamps.length - (Client_Backups + 1));i++)
          {
              // The directory name is rebuilt by formatting the timestamp, so deletion targets the
              // name in the same pattern that was parsed.
              RemoveTool.deleteDirectory(DownloadHomePath + Path_Backup + SDF.format(new Date(TimeStamps[i])));
              logger.info("Directory Removed:" + DownloadHomePath + Path_Backup + SDF.format(new Date(TimeStamps[i])));
          }
        }
        //Clear Memory.
        Files = null;
        SDF = null;
        RemoveTool = null;
    }
    /**
     * Returns the newest lastModified time, in milliseconds, among regular files whose names match
     * AllFiles. Returns 0 when the path is missing, cannot be listed, is empty, or holds no
     * matching file.
     */
    public long getLastFileTime(String FilePath)
    {
        long LastTime;
        File checkFile = new File(FilePath);
        if(!checkFile.exists())
        {
          return 0;
        }
        File[] files = new File(FilePath).listFiles();
        if(files == null || files.length == 0)
        {
          return 0;
        }
        long[] TimeList = new long[files.length];
        for(int i=0;i<files.length;i++) {
          if(files[i].isFile()) {
            // The bound of length - 1 means only the first four AllFiles names are compared. The
            // last entry never contributes a time.
            for(int j=0;j<(AllFiles.length - 1);j++) {
              // Reset on each pass, so after the inner loop an entry holds either the matched
              // file's time or 0.
              TimeList[i] = 0;
              if(files[i].getName().equalsIgnoreCase(AllFiles[j])) {
                TimeList[i] = files[i].lastModified(); //in MS
                break;
              }
            }
          } else {
              TimeList[i] = 0;
          }
        }
        //Get Latest date in this long.
        //[!] WARN : Array Sort in Ascending order.
        Arrays.sort(TimeList);
        // After the ascending sort, the last element is the maximum. The array is non-empty
        // because empty listings already returned 0.
        LastTime = TimeList[TimeList.length - 1];

        //Clear Memory.
        files = null;
        TimeList = null;

        return LastTime;
    }
    /**
     * Returns true when the directory exists and holds no regular files, even if it has
     * subdirectories. A missing or unlistable path returns false, so it is not treated as empty.
     */
    public boolean isEmptyDir(String FilePath)
    {
        File checkFile = new File(FilePath);
        if(!checkFile.exists())
        {
          return false;
        }
        File[] files = new File(FilePath).listFiles();
        if(files == null)
        {
          return false;
        }

        boolean isEmpty = true;
        for(int i=0;i < files.length;i++) {
          if(files[i].isFile())
          {
            isEmpty = false;
            break;
          }
        }

        return isEmpty;
    }
    public boolean isInUpdateFile(String Filename)
    {
        // Uses the same first four AllFiles names as getLastFileTime, compared case-insensitively.
        // A null Filename throws on the equalsIgnoreCase call.
        for(int i=0;i<(AllFiles.length - 1);i++)
        {
             if(Filename.equalsIgnoreCase(AllFiles[i])) return true;
        }
        return false;
    }
    /**
     * Fixed once in the constructor from the os.name property.
     */
    public boolean isWindows() { return isWin; }

}
