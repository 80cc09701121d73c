/*
 * Serves one client connection: it reads a single request of the form "x:name" and either sends
 * back the named file from the download home directory or, for "GetTime", sends a listing of every
 * file in NewVerSetting.AllFiles with its last-modified time and length. The request is taken from
 * one read of at most 10240 bytes, so it must arrive in that read. After replying, or after any
 * error, the socket is closed and the closed flag is set, which other code can poll through
 * getClose.
 */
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

    public subServer(Socket socket, NewVerSetting ApSet) {
        Client = socket;
        AppSet = ApSet;
        // The trailing "/" lets a bare file name be appended directly to build the full path.
        FullServerPath = AppSet.getDownloadHomePath() + "/";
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
            // If the client closes without sending, read returns -1 and the write below throws,
            // which lands in the outer catch and closes the socket.
            Count = is.read(Buff);
            BAOS.write(Buff, 0, Count);
            BAOS.close();
            // The request must split into exactly two parts, e.g. "GET:a.jar" gives
            // ["GET","a.jar"]; the first part is never checked.
            String[] FileName = (new String(BAOS.toByteArray())).split(":");

            // Names containing "\" or "/" are refused, so only files directly inside
            // FullServerPath can be served.
            if ((FileName.length == 2) && FileName[1].indexOf("\\") < 0 && FileName[1].indexOf("/") < 0) {
                // 若檔案存在
                if (new File(FullServerPath + FileName[1]).exists()) {
                    // read the file
                    FileBuf = FileIO.readFromFile(FullServerPath + FileName[1]);
                    logger.info("subServer.run() - 來源:" + Client.getInetAddress().getHostAddress() + " 上傳檔案:" + FullServerPath + FileName[1]);
                    out.write(FileBuf);
                    FileBuf = null;
                } else if (FileName[1].equalsIgnoreCase("GetTime")) {
                    SimpleDateFormat SDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    StringBuffer Sb = new StringBuffer();
                    for (int i = 0; i < NewVerSetting.AllFiles.length; i++) {
                        if (new File(FullServerPath + NewVerSetting.AllFiles[i]).exists()) {
                            // Integer division drops the milliseconds, e.g. 1234567 becomes
                            // 1234000, so times are whole seconds.
                            long LastModify = new File(FullServerPath + NewVerSetting.AllFiles[i]).lastModified() /
                                    1000 * 1000;
                            long FileLength = new File(FullServerPath + NewVerSetting.AllFiles[i]).length();
                            Sb.append(NewVerSetting.AllFiles[i] + ":" + LastModify + "," + FileLength);
                            logger.info("subServer.run() - 來源:" + Client.getInetAddress().getHostAddress() + " 檔名:" + NewVerSetting.AllFiles[i] + " 版本:" + SDF.format(new Date(LastModify)) + " 長度：" + FileLength);
                        } else {
                            logger.error(NewVerSetting.AllFiles[i] + " not exist!!");
                            // A missing file is reported with a formatted date string instead of a
                            // millisecond count, plus a length of 0.
                            Sb.append(NewVerSetting.AllFiles[i] + ":" + SDF.format(new Date(0)) + ",0");
                        }
                        // Entries are separated by "|"; the last one has none after it.
                        if (i != NewVerSetting.AllFiles.length - 1) {
                            Sb.append("|");
                        }
                    }
                    out.write(Sb.toString().getBytes());
                    Sb = null;
                    SDF = null;
                }
            }
            is.close();
            out.close();
        } catch (Exception Ex) {
            logger.error("subServer.run() - 上傳檔案錯誤:" + Ex.getMessage());
            Ex.printStackTrace();
            System.out.println("subServer.run() - 上傳檔案錯誤:" + Ex.getMessage());
        }

        try {
            Client.close();
            // The flag is set only if close succeeds; if close throws, getClose stays false.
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
