/*
 * Main window of the charset sharing tool as a tabbed pane. The constructor picks the font folder
 * for the OS, deletes leftovers of earlier switches, loads the LAN sharing settings with that
 * folder as home and builds the four tabs; stateChanged refreshes a tab when the user arrives
 * after the other tab did work, and main shows it all in a frame.
 */
package tw.gov.draradex.ShareCharSet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tw.gov.draradex.ShareCharSet.ChangeCharSet.ChangeCharSet;
import tw.gov.draradex.ShareCharSet.Common.DeleteTempFiles;
import tw.gov.draradex.ShareCharSet.Common.NoConnect;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.DownloadCharSet;
import tw.gov.draradex.ShareCharSet.NewShareCharSet.NewVerSetting;
import tw.gov.draradex.ShareCharSet.NewShareCharSet.OptionsPanel;
import tw.gov.draradex.ShareCharSet.ServerCharSet.ServerCharSet;
import tw.gov.draradex.ShareCharSet.UploadCharSet.UploadCharSet;

/**
 * 造字集分享工具的主畫面: 下載造字集、上傳造字集、切換造字集、區域網路造字分享。
 *
 */
public class ShareCharSet extends JTabbedPane implements ChangeListener {

    private static final long serialVersionUID = 1L;
    private DownloadCharSet downloadCharSet; //無法連線至伺服器時為null
    private UploadCharSet uploadCharSet; //無法連線至伺服器時為null
    private ChangeCharSet changeCharSet;
    private OptionsPanel optionsPanel;

    public ShareCharSet() {
        //CNSFonts目錄(依不同作業系統有不同路徑)
        ResourceBundle resource = ResourceBundle.getBundle("init");
        String DirCNSFonts;
        if (System.getProperty("os.name").startsWith("Windows")) {
            DirCNSFonts = resource.getString("DirCNSFonts");
        } else {
            // Off Windows the folder is the bundle's relative name under the HOME environment
            // variable.
            DirCNSFonts = System.getenv("HOME").concat("/").concat(resource.getString("DirCNSFontsUser"));
        }

        //刪除切換造字集時留下的暫存檔
        new DeleteTempFiles(DirCNSFonts);

        //區域網路造字分享的設定
        NewVerSetting setting = new NewVerSetting();
        setting.setDownloadHomePath(DirCNSFonts);
        setting.LoadSetting();

        //無法連線至伺服器時, 下載與上傳頁顯示NoConnect
        if (new ServerCharSet().derive()) {
            addTab("下載造字集", downloadCharSet = new DownloadCharSet());
            addTab("上傳造字集", uploadCharSet = new UploadCharSet());
        } else {
            addTab("下載造字集", new NoConnect());
            addTab("上傳造字集", new NoConnect());
        }
        addTab("切換造字集", changeCharSet = new ChangeCharSet());
        addTab("區域網路造字分享", optionsPanel = new OptionsPanel(setting));
        optionsPanel.setStartupCheck(true);

        addChangeListener(this);
    }

    /**
     * 下載過造字集後切換到"切換造字集", 重新列出造字集; 上傳過造字集後切換到"下載造字集", 重新取得伺服器端的造字集。
     */
    public void stateChanged(ChangeEvent evt) {
        // The flag is cleared as the list is rebuilt, so each finished download triggers one
        // refresh, on the next visit to the switch tab.
        if (getSelectedComponent() == changeCharSet && downloadCharSet != null && downloadCharSet.isExcute) {
            downloadCharSet.isExcute = false;
            changeCharSet.rePaint();
        } else if (getSelectedComponent() == downloadCharSet && uploadCharSet.isExcute) {
            uploadCharSet.isExcute = false;
            downloadCharSet.rePaint();
        }
    }

    public static void main(String[] args) {
        final ShareCharSet shareCharSet = new ShareCharSet();
        JFrame frame = new JFrame("造字集分享工具");
        frame.getContentPane().add(shareCharSet);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Window listeners run before the frame's EXIT_ON_CLOSE handling ends the program,
                // so CallExit runs first.
                shareCharSet.optionsPanel.CallExit();
            }
        });
        // setLocationRelativeTo(null) centres the fixed-size frame on screen.
        frame.setSize(600, 420);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
