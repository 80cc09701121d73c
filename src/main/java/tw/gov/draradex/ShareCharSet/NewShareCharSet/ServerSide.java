/*
 * Listens on the configured server port and hands each accepted connection to a new thread running
 * subServer with the shared settings. If the port cannot be bound, run logs and returns.
 * ExitThread, also reached through setPortChanged(true), sets isExit and closes the socket.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Server端: 監聽Setting的Server port，每個Client連線交給一個subServer處理。
 *
 */
public class ServerSide extends Thread {
    private NewVerSetting Setting;
    private volatile ServerSocket Server;
    private volatile boolean isExit;

    // 監聽的位址; null為所有網路介面 (區域網路分享需要), 測試時設為loopback
    InetAddress BindAddress = null;

    private static Logger logger = Logger.getLogger(ServerSide.class);

    public ServerSide(NewVerSetting Configs) {
        Setting = Configs;
        isExit = false;
    }

    public void run() {
        try {
            Server = new ServerSocket(Setting.getServerPort(), 50, BindAddress);
            logger.info("ServerSide.run() - 監聽Port:" + Setting.getServerPort());
        } catch (Exception Ex) {
            logger.error("ServerSide.run() - 無法監聽Port " + Setting.getServerPort() + ":" + Ex.getMessage());
            return;
        }

        // ExitThread() closes the socket, so a waiting accept() throws and the loop ends.
        while (!isExit) {
            try {
                Socket Client = Server.accept();
                new Thread(new subServer(Client, Setting)).start();
            } catch (Exception Ex) {
                // An exception after ExitThread is the expected result of the close and is not
                // logged.
                if (!isExit) {
                    logger.error("ServerSide.run() - 接受連線錯誤:" + Ex.getMessage());
                }
            }
        }
        try {
            Server.close();
        } catch (Exception Ex) {
        }
        logger.info("ServerSide.run() - 停止監聽Port:" + Setting.getServerPort());
    }

    /**
     * 監聽port改變時停止監聽, 由OptionsPanel以新的port重新啟動ServerSide。
     */
    public void setPortChanged(boolean isChanged) {
        if (isChanged) {
            ExitThread();
        }
    }

    public void ExitThread() {
        isExit = true;
        try {
            // Null if run has not bound yet; run then sees isExit right after binding, skips the
            // loop and closes the socket itself.
            if (Server != null) {
                Server.close();
            }
        } catch (Exception Ex) {
        }
    }
}
