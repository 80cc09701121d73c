package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import tw.gov.draradex.util.FileIO;

/**
 * 每個Client連線過來後，將指定的檔案傳遞給Client端。
 *
 */
public class subServer implements Runnable {
    private String FullServerPath;
    private NewVerSetting AppSet;
    private Socket Client;
    private boolean isClose;

    private static Logger logger = Logger.getLogger(subServer.class);

    /**
     * The download path gets a trailing "/" once here so each request only appends the file name.
     */
    public subServer(Socket socket, NewVerSetting ApSet) {
        Client = socket;
        AppSet = ApSet;
        FullServerPath = new StringBuffer().append(AppSet.getDownloadHomePath()).append("/").toString();
        isClose = false;
    }

    public void run() {
        ByteArrayOutputStream BAOS = new ByteArrayOutputStream();
        InputStream is = null;
        OutputStream out = null;
        byte[] Buff = new byte[10240];
        int Count = 0;
        byte[] FileBuf = null;

        try {
            is = Client.getInputStream();
            out = Client.getOutputStream();
        } catch (Exception Ex) {
        }


        try {
            // A single read is taken as the whole request; a request split across packets is cut
            // short, and a read of -1 at end of stream makes the write below throw.
            Count = is.read(Buff);
            BAOS.write(Buff, 0, Count);
            BAOS.close();
            String[] FileName = (new String(BAOS.toByteArray())).split(":");

            // The request is read as "prefix:name"; only exactly one colon is accepted, and a name
            // holding a slash or backslash is ignored so it cannot leave the download directory.
            if ((FileName.length == 2) && FileName[1].indexOf("\\") < 0 && FileName[1].indexOf("/") < 0) {
                // 若檔案存在
                if (new File(new StringBuffer().append(FullServerPath).append(FileName[1]).toString()).exists() == true) {
                    // read the file
                    FileBuf = FileIO.readFromFile(new StringBuffer().append(FullServerPath).append(FileName[1]).toString());
                    logger.info(new StringBuffer().append("subServer.run() - 來源:").append(Client.getInetAddress().getHostAddress()).append(" 上傳檔案:").append(FullServerPath).append(FileName[1]).toString());
                    out.write(FileBuf);
                    FileBuf = null;
                } else if (FileName[1].equalsIgnoreCase("GetTime")) {
                    SimpleDateFormat SDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    StringBuffer Sb = new StringBuffer();
                    for (int i = 0; i < AppSet.AllFiles.length; i++) {
                        if (new File(new StringBuffer().append(FullServerPath).append(AppSet.AllFiles[i]).toString()).exists()) {
                            // Truncates to whole seconds, e.g. 1700000000123 becomes
                            // 1700000000000, so clients comparing times are not thrown off by
                            // millisecond precision.
                            long LastModify = new File(new StringBuffer().append(FullServerPath).append(AppSet.AllFiles[i]).toString()).lastModified() /
                                    1000 * 1000;
                            long FileLength = new File(new StringBuffer().append(FullServerPath).
                                    append(AppSet.AllFiles[i]).toString()).length();
                            Sb.append(new StringBuffer().append(AppSet.AllFiles[i]).append(":").append(LastModify).append(",").append(FileLength).toString());
                            logger.info(new StringBuffer().append("subServer.run() - 來源:").append(Client.getInetAddress().getHostAddress()).append(" 檔名:").append(AppSet.AllFiles[i]).append(" 版本:").append(SDF.format(new Date(LastModify))).append(" 長度：").append(FileLength).toString());
                        } else {
                            logger.error(new StringBuffer().append(AppSet.AllFiles[i]).append(" not exist!!").toString());
                            // A missing file is reported with a formatted date rather than
                            // milliseconds, so clients see a different field shape for it than for
                            // present files.
                            Sb.append(new StringBuffer().append(AppSet.AllFiles[i]).append(":").append(SDF.format(new Date(0))).append(",0").toString());
                        }
                        // Entries are separated by "|"; the last one has none after it.
                        if (i != AppSet.AllFiles.length - 1) {
                            Sb.append("|");
                        }
                    }
                    out.write(Sb.toString().getBytes());
                    Sb = null;
                    SDF = null;
                }
            }
            // Streams are closed only on success; on an exception the socket close below still
            // ends the connection.
            is.close();
            out.close();
        } catch (Exception Ex) {
            logger.error(new StringBuffer().append("subServer.run() - 上傳檔案錯誤:").append(Ex.getMessage()).toString());
            Ex.printStackTrace();
            System.out.println(new StringBuffer().append("subServer.run() - 上傳檔案錯誤:").append(Ex.getMessage()).toString());
        }

        // Runs whether or not the transfer failed, so getClose() turns true once the socket is
        // shut.
        try {
            Client.close();
            setClose(true);
        } catch (Exception Ex) {
        }

        FileBuf = null;
        Buff = null;
        BAOS = null;
    }

    public void setClose(boolean Closed) {
        isClose = Closed;
    }

    public boolean getClose() {
        return isClose;
    }
}
