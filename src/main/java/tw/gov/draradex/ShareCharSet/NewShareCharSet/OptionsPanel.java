/*
 * Shows a settings panel for sharing custom characters over a local network, and runs the worker
 * thread for the mode that was in effect when the panel was built. The constructor draws the
 * controls, copies the live NewVerSetting into a backup, fills the controls from the settings, and
 * then starts a ClientSide thread plus a UI monitor thread in client mode, or a ServerSide thread
 * in server mode. Saving reads the controls back into the shared settings object, validates them
 * first, and persists them. Cancelling copies the backup over the live settings and refreshes the
 * controls. The backup and rollback copy lists must name the same fields.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import tw.gov.draradex.util.RestrictedTextFieldDoc;

/**
 * <p>Title: OptionsPanel - 工作模式設定</p>
 *
 */
//工作模式：0=Client、1=Server、2=Disabled
public class OptionsPanel extends JPanel implements ActionListener {
	//Setting資訊
	NewVerSetting Setting;
	//Setting備份
	NewVerSetting BackupSetting;

    /**
     * Holds this panel so the anonymous Runnable in WaitComplete can use it as the dialog parent,
     * because `this` inside that Runnable refers to the Runnable.
     */
    JPanel parentPanel;

    //Client/Server mode設定
    JComboBox cbDays = new JComboBox();
    /**
     * Index 0 to 11 of this list shows "01:00" to "12:00", and cbDesignator picks AM or PM. The
     * stored hour is the index, so stored hour 2 with designator 1 shows "03:00" PM.
     */
    JComboBox cbHours = new JComboBox();
    JLabel lblClientServer = new JLabel();
    /**
     * The three role buttons share bgRole, so exactly one is selected. GetUISetting treats any
     * state that is not server or disabled as client.
     */
    JRadioButton rbServer = new JRadioButton();
    JRadioButton rbClient = new JRadioButton();
    JRadioButton rbDisabled = new JRadioButton();
    JPanel ClientPanel = new JPanel();
    JLabel lblAddr = new JLabel();
    JTextField txtAddr = new JTextField();
    JLabel lblUpdateCycle = new JLabel();
    ButtonGroup bgRole = new ButtonGroup();
    /**
     * rbStartup and rbPeriod are check boxes outside any button group, so both may be on at once,
     * or neither.
     */
    JCheckBox rbStartup = new JCheckBox();
    JCheckBox rbPeriod = new JCheckBox();
    JComboBox cbDesignator = new JComboBox();
    JLabel lblAvaible = new JLabel();
    /**
     * The selected index (0, 1 or 2) is stored directly as the update prompt setting.
     */
    JComboBox cbHint = new JComboBox();
    JLabel lblBackup = new JLabel();
    JLabel lblCounter = new JLabel();
    JPanel ServerPanel = new JPanel();
    JLabel lblPort = new JLabel();
    JTextField txtPort = new JTextField();

    //按鈕
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();

    //備份個數
    JComboBox cbCounter = new JComboBox();

    //Client端Port元件
    JLabel lblConnPort = new JLabel();
    /**
     * Port the client connects to, validated in GetUISetting to the range 1 to 65535.
     */
    JTextField txtConnPort = new JTextField();

    //立即更新
    JButton btnUpdate = new JButton();

    //關閉視窗狀態
    public boolean isExit = false;

    //更新Client物件
    private ClientSide clientThread;

    //監聽Server物件
    private ServerSide serverThread;
	
	//logger
	private static Logger logger = Logger.getLogger(OptionsPanel.class);
	
	/**
	 * 建構子
	 * @param Configs NewVerSetting - 參數設定物件
	 */
    public OptionsPanel(NewVerSetting Configs) {
        //指定Panel
        parentPanel = this;

        //取得設定檔
        Setting = Configs;

        //參數設定備份物件
        BackupSetting = new NewVerSetting();

        //Paint應用程式表單
        paintOptionsPanel();

        // The backup must be taken before any control can edit Setting, so that Cancel can return
        // to the values loaded at startup.
        BackupSetting();

        //對UI設定資訊
        SetUISetting();

        //請求更新Thread
        if (Setting.getAppMode() == NewVerSetting.Mode_Client) {
            //執行緒
            clientThread = new ClientSide(Setting);
            // The thread is created only for the mode read at construction. A mode changed later
            // through OK takes effect only when the panel is built again.
            clientThread.start();

            //UI控制執行緒
            WaitComplete();
        }
        else if (Setting.getAppMode() == NewVerSetting.Mode_Server) {
            //執行緒
            serverThread = new ServerSide(Setting);
            // Server mode gets no monitor thread. btnUpdate is hidden in this mode, because
            // SetUISetting shows it only for client mode.
            serverThread.start();
        }
    }

	/**
	 * Paint應用程式表單
	 */
    public void paintOptionsPanel() {
        // The null layout means every control below is placed by its absolute Rectangle bounds
        // inside its container.
        this.setLayout(null);
        lblClientServer.setFont(new Font("Dialog", Font.PLAIN, 14));
        lblClientServer.setText("區域網路造字分享");
        lblClientServer.setBounds(new Rectangle(80, 15, 124, 28));
        rbServer.setFont(new Font("Dialog", Font.PLAIN, 14));
        rbServer.setText("Server端");
        rbServer.setBounds(new Rectangle(209, 18, 91, 25));
        rbServer.addActionListener(this);
        rbClient.setFont(new Font("Dialog", Font.PLAIN, 14));
        rbClient.setText("Client端");
        rbClient.setBounds(new Rectangle(311, 18, 91, 25));
        rbClient.addActionListener(this);
        rbDisabled.setFont(new Font("Dialog", Font.PLAIN, 14));
        // Starts with the disabled role selected. SetUISetting later clicks the role stored in
        // Setting.
        rbDisabled.setSelected(true);
        rbDisabled.setText("關閉造字分享");
        rbDisabled.setBounds(new Rectangle(413, 18, 111, 25));
        rbDisabled.addActionListener(this);
        ClientPanel.setBorder(BorderFactory.createEtchedBorder());
        ClientPanel.setBounds(new Rectangle(24, 47, 514, 212));
        ClientPanel.setLayout(null);
        lblAddr.setFont(new Font("Dialog", Font.PLAIN, 14));
        lblAddr.setText("造字伺服器位址：");
        lblAddr.setBounds(new Rectangle(17, 15, 120, 27));
        txtAddr.setFont(new Font("Dialog", Font.PLAIN, 14));
        txtAddr.setBounds(new Rectangle(133, 15, 175, 26));
        txtAddr.setDocument(new RestrictedTextFieldDoc(50));
        lblUpdateCycle.setFont(new Font("Dialog", Font.PLAIN, 14));
        lblUpdateCycle.setText("更新週期：");
        lblUpdateCycle.setBounds(new Rectangle(17, 55, 107, 25));
        cbDays.setFont(new Font("Dialog", Font.PLAIN, 14));
        // Index 0 means every day, and indices 1 to 7 mean Monday to Sunday. The selected index is
        // stored as the update day of week.
        cbDays.setModel(new DefaultComboBoxModel(new String[] {
				   "每天", "每星期一", "每星期二", "每星期三", "每星期四",
				   "每星期五", "每星期六", "每星期日" }));
        cbDays.setBounds(new Rectangle(213, 81, 93, 23));
        cbHours.setBounds(new Rectangle(402, 81, 83, 23));
        cbHours.setFont(new Font("Dialog", Font.PLAIN, 14));
        cbHours.setModel(new DefaultComboBoxModel(new String[] {
				   "01:00", "02:00", "03:00", "04:00", "05:00",
				   "06:00", "07:00", "08:00", "09:00", "10:00",
				   "11:00", "12:00"}));
        rbStartup.setFont(new Font("Dialog", Font.PLAIN, 14));
        rbStartup.setText("開機時更新");
        rbStartup.setBounds(new Rectangle(138, 55, 107, 25));
        rbStartup.addActionListener(this);
        rbPeriod.setFont(new Font("Dialog", Font.PLAIN, 14));
        // The default checked state here is replaced by Setting.IsUpdatePeriod() in SetUISetting.
        rbPeriod.setSelected(true);
        rbPeriod.setText("週期性更新");
        rbPeriod.setBounds(new Rectangle(275, 55, 109, 25));
        rbPeriod.addActionListener(this);
        cbDesignator.setFont(new Font("Dialog", Font.PLAIN, 14));
        cbDesignator.setModel(new DefaultComboBoxModel(new String[] { "AM", "PM"}));
        cbDesignator.setBounds(new Rectangle(318, 81, 73, 23));
        lblAvaible.setFont(new Font("Dialog", Font.PLAIN, 14));
        lblAvaible.setText("新造字可供下載更新時：");
        lblAvaible.setBounds(new Rectangle(17, 129, 160, 26));
        cbHint.setFont(new Font("Dialog", Font.PLAIN, 14));
        cbHint.setModel(new DefaultComboBoxModel(new String[] {
				   "下載前提示我", "安裝前提示我", "不提示"}));
        cbHint.setBounds(new Rectangle(181, 132, 165, 23));
        lblBackup.setFont(new Font("Dialog", Font.PLAIN, 14));
        lblBackup.setText("備份造字檔：");
        lblBackup.setBounds(new Rectangle(17, 170, 88, 24));
        lblCounter.setFont(new Font("Dialog", Font.PLAIN, 14));
        lblCounter.setText("筆，最多20筆");
        lblCounter.setBounds(new Rectangle(171, 171, 105, 23));
        ServerPanel.setBorder(BorderFactory.createEtchedBorder());
        ServerPanel.setBounds(new Rectangle(27, 45, 514, 57));
        ServerPanel.setLayout(null);
        // Only ServerPanel starts hidden. The doClick in SetUISetting then sets the visibility of
        // both panels for the stored mode.
        ServerPanel.setVisible(false);
        lblPort.setFont(new Font("Dialog", Font.PLAIN, 14));
        lblPort.setText("PORT：");
        lblPort.setBounds(new Rectangle(18, 14, 66, 28));
        txtPort.setFont(new Font("Dialog", Font.PLAIN, 14));
        // This placeholder text is overwritten with the stored server port by SetUISetting.
        txtPort.setText("8080");
        txtPort.setBounds(new Rectangle(83, 14, 78, 28));
        //btnOK
        btnOK.setBounds(new Rectangle(168, 278, 124, 32));
        btnOK.setFont(new Font("Dialog", Font.PLAIN, 14));
        btnOK.setText("儲存");
        btnOK.addActionListener(this);
        //btnCancel
        btnCancel.setBounds(new Rectangle(347, 278, 124, 32));
        btnCancel.setFont(new Font("Dialog", Font.PLAIN, 14));
        btnCancel.setText("取消");
        btnCancel.addActionListener(this);
        //備份個數
        cbCounter.setFont(new Font("Dialog", Font.PLAIN, 14));
        cbCounter.setBounds(new Rectangle(106, 171, 54, 23));
        // Adds the texts "1" through "20", so the item at index i reads i+1.
        for (int i = 1; i < 21; i++) {
            cbCounter.addItem(Integer.toString(i));
        }
        // Index 9 shows "10". The stored backup count is the index, so a stored value of 9 means
        // ten copies shown.
        cbCounter.setSelectedIndex(9);
        //Client端Port
        lblConnPort.setFont(new Font("Dialog", Font.PLAIN, 14));
        lblConnPort.setText("Port");
        lblConnPort.setBounds(new Rectangle(325, 18, 41, 23));
        txtConnPort.setFont(new Font("Dialog", Font.PLAIN, 14));
        txtConnPort.setBounds(new Rectangle(373, 15, 73, 26));
        txtConnPort.setText("8080");
        //立即更新
        btnUpdate.setBounds(new Rectangle(340, 171, 140, 32));
        btnUpdate.setFont(new Font("Dialog", Font.PLAIN, 14));
        btnUpdate.setText("立即更新造字");
        btnUpdate.addActionListener(this);
        // Grouping makes selecting one role deselect the other two.
        bgRole.add(rbServer);
        bgRole.add(rbClient);
        bgRole.add(rbDisabled);
        ClientPanel.add(txtAddr, null);
        ClientPanel.add(lblAddr, null);
        ClientPanel.add(lblConnPort, null);
        ClientPanel.add(txtConnPort, null);
        ClientPanel.add(lblBackup, null);
        ClientPanel.add(cbCounter, null);
        ClientPanel.add(lblCounter, null);
        ClientPanel.add(lblAvaible, null);
        ClientPanel.add(cbHint, null);
        ClientPanel.add(cbDesignator, null);
        ClientPanel.add(cbHours, null);
        ClientPanel.add(lblUpdateCycle, null);
        ClientPanel.add(rbStartup, null);
        ClientPanel.add(rbPeriod, null);
        ClientPanel.add(cbDays, null);
        // btnUpdate is added without a layout constraint, unlike its siblings. Its visibility is
        // toggled in SetUISetting.
        ClientPanel.add(btnUpdate);
        ServerPanel.add(lblPort, null);
        ServerPanel.add(txtPort, null);
        this.add(btnCancel, null);
        this.add(btnOK, null);
        this.add(ClientPanel, null);
        this.add(rbClient, null);
        this.add(rbServer, null);
        this.add(rbDisabled, null);
        this.add(lblClientServer, null);
        this.add(ServerPanel, null);
    }

	/**
	 * 開機更新設定
	 * @param isStartup boolean - 是否開機更新
	 */
    public void setStartupCheck(boolean isStartup) {
        // Does nothing when no client thread exists, which is the case in server or disabled mode.
        if (clientThread != null)
            clientThread.setStartupFlag(isStartup);
    }

	/**
	 * Override actionPerformed事件 - UI事件控制
	 * @param evt ActionEvent
	 */
    public void actionPerformed(ActionEvent evt) {
        // Dispatches on the event source. Each branch handles one control, and doClick calls from
        // SetUISetting also arrive here.
        if (evt.getSource() == rbServer) {
            ClientPanel.setVisible(false);
            ServerPanel.setVisible(true);
        }
        else if (evt.getSource() == rbClient) {
            ClientPanel.setVisible(true);
            ServerPanel.setVisible(false);
        }
        else if (evt.getSource() == rbDisabled) {
            ClientPanel.setVisible(false);
            ServerPanel.setVisible(false);
        }
        else if (evt.getSource() == rbPeriod) {
            // Keeps the schedule combo boxes usable only while periodic update is checked.
            if (rbPeriod.isSelected()) {
                cbDays.setEnabled(true);
                cbDesignator.setEnabled(true);
                cbHours.setEnabled(true);
            }
            else {
                cbDays.setEnabled(false);
                cbDesignator.setEnabled(false);
                cbHours.setEnabled(false);
            }
        }
        else if (evt.getSource() == btnOK) {
            // Captures the mode and server port before GetUISetting overwrites them, so a mode
            // change or port change can be detected afterwards.
            int Mode = Setting.getAppMode(), serverPort = Setting.getServerPort();
            if (GetUISetting()) {
                //儲存Setting資訊
                Setting.SaveSetting();
                // When the mode changes, the backup is not refreshed. A later Cancel restores the
                // values backed up before this save.
                if (Mode != Setting.getAppMode()) {
                    JOptionPane.showMessageDialog(this, "本次設定將於下次啟動時生效.", "Information", JOptionPane.INFORMATION_MESSAGE);
                }
                else
                    BackupSetting();
                //如果監聽port值改變造成重新監聽的作業
                if (Mode == Setting.getAppMode() && Mode == NewVerSetting.Mode_Server && serverPort != Setting.getServerPort()) {
                    // Restarts listening only when the app stays in server mode and only the port
                    // changed. For example, going from 8080 to 9090 while in server mode triggers
                    // the restart.
                    try {
                        //停止Thread運行
                        serverThread.setPortChanged(true);
                        // Gives the old ServerSide thread one second to react to the port-changed
                        // flag before a new thread is started on the new port.
                        Thread.sleep(1000);
                        serverThread = null;

                        //重新執行
                        serverThread = new ServerSide(Setting);
                        serverThread.start();
                    }
                    catch (Exception ex) {
                        // Any exception from the wait or from starting the new thread is reported
                        // by its message. The saved settings stay as they are.
                        JOptionPane.showMessageDialog(this, ex.getMessage(), "造字集分享工具 - 重新監聽時發生問題", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        else if (evt.getSource() == btnCancel) {
            // Rolls the live settings back first, so that SetUISetting redraws from the restored
            // values.
            RollbackSetting();
            //回復UI設定資訊
            SetUISetting();
        }
        else if (evt.getSource() == btnUpdate) {
            // Saves only when validation passes. The update request below is sent either way.
            if (GetUISetting()) {
                //儲存Setting資訊
                Setting.SaveSetting();
            }
            // clientThread is assigned only by the constructor in client mode. SetUISetting shows
            // this button only when the setting is client mode.
            clientThread.StartUpdate();
        }
    }

	/**
	 * 對UI設定資訊
	 */
    public void SetUISetting() {
        //Client端立即更新按鈕是否顯示
        btnUpdate.setVisible(false);

        //Client/Server mode設定
        if (Setting.getAppMode() == NewVerSetting.Mode_Server)
            rbServer.doClick();
        else if (Setting.getAppMode() == NewVerSetting.Mode_Client) {
            // doClick fires actionPerformed on this thread, so the panel visibility switches along
            // with the selection.
            rbClient.doClick();
            btnUpdate.setVisible(true);
        }
        else
            rbDisabled.doClick();

        //Server port
        txtPort.setText(Integer.toString(Setting.getServerPort()));

        //開機、週期性更新檢查
        cbDays.setSelectedIndex(Setting.getUpdateDayofWeek());
        // Each stored value is an index into the fixed item lists built in paintOptionsPanel. A
        // value outside a list's range is passed straight to setSelectedIndex.
        cbHours.setSelectedIndex(Setting.getUpdateHour());
        cbDesignator.setSelectedIndex(Setting.getUpdateDesignator());
        rbStartup.setSelected(Setting.IsUpdateStartup());
        rbPeriod.setSelected(Setting.IsUpdatePeriod());
        // setSelected does not fire an action event, so the enabling done by the rbPeriod branch
        // of actionPerformed is repeated here by hand.
        if (rbPeriod.isSelected()) {
            cbDays.setEnabled(true);
            cbDesignator.setEnabled(true);
            cbHours.setEnabled(true);
        }
        else {
            cbDays.setEnabled(false);
            cbDesignator.setEnabled(false);
            cbHours.setEnabled(false);
        }

        //備份個數
        cbCounter.setSelectedIndex(Setting.getBackupCount());

        //下載提示
        cbHint.setSelectedIndex(Setting.getUpdatePrompt());

        //Client UI
        txtAddr.setText(Setting.getConnectAddr());
        // The port is shown as decimal text. GetUISetting parses it back with Integer.parseInt.
        txtConnPort.setText(Integer.toString(Setting.getConnectPort()));
    }

	/**
	 * 取得UI設定資訊
	 * @return boolean - 是否要儲存設定資訊
	 */
    private boolean GetUISetting() {
        //解析ServerPort
        if (rbServer.isSelected()) {
            // Returns false before any setter runs, so a rejected input leaves Setting unchanged.
            int ServerPort;
            try {
                // Non-numeric text such as "80a" or an empty field throws NumberFormatException,
                // and its message is shown by the catch below.
                ServerPort = Integer.parseInt(txtPort.getText());
                // The empty branch accepts ports 1 to 65535. Values such as 0 or 70000 fall to the
                // else and are rejected.
                if (ServerPort >= 1 && ServerPort <= 65535) {}
                else {
                    txtPort.grabFocus();
                    JOptionPane.showMessageDialog(this, "請輸入1 ~ 65535", "輸入錯誤!", JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            }
            catch (Exception ex) {
                // Puts focus on the bad field so the user can correct it right after closing the
                // dialog.
                txtPort.grabFocus();
                JOptionPane.showMessageDialog(this, ex.getMessage(), "輸入錯誤!", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            //Client/Server mode
            Setting.setAppMode(NewVerSetting.Mode_Server);
            //Server port
            Setting.setServerPort(ServerPort);
        }
        else if (rbDisabled.isSelected()) {
            //Client/Server mode
            Setting.setAppMode(NewVerSetting.Mode_Disabled);
        }
        else {
            //檢查造字更新伺服器
            if (txtAddr.getText().equals("")) {
                // Only an exactly empty string is rejected. Text made only of spaces passes this
                // check.
                txtAddr.grabFocus();
                JOptionPane.showMessageDialog(this, "請輸入造字集更新伺服器位址", "輸入錯誤!", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            //解析ConnectPort
            int ConnectPort;
            try {
                // Uses the same parsing and range rules as the server port above.
                ConnectPort = Integer.parseInt(txtConnPort.getText());
                if (ConnectPort >= 1 && ConnectPort <= 65535) {}
                else {
                    txtConnPort.grabFocus();
                    JOptionPane.showMessageDialog(this, "請輸入1 ~ 65535", "輸入錯誤!", JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            }
            catch (Exception ex) {
                txtConnPort.grabFocus();
                JOptionPane.showMessageDialog(this, ex.getMessage(), "輸入錯誤!", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            //Client/Server mode
            Setting.setAppMode(NewVerSetting.Mode_Client);
            //Client UI
            Setting.setConnectAddr(txtAddr.getText());
            // Only the client branch writes the address, port, schedule, prompt and backup count.
            // The server and disabled branches leave these fields as they were.
            Setting.setConnectPort(ConnectPort);
            //開機、週期性更新檢查
            Setting.setIsUpdatePeriod(rbPeriod.isSelected());
            Setting.setIsUpdateStartup(rbStartup.isSelected());
            Setting.setUpdateDayofWeek(cbDays.getSelectedIndex());
            Setting.setUpdateDesignator(cbDesignator.getSelectedIndex());
            Setting.setUpdateHour(cbHours.getSelectedIndex());
            //下載提示
            Setting.setUpdatePrompt(cbHint.getSelectedIndex());
            //備份個數
            Setting.setBackupCount(cbCounter.getSelectedIndex());
        }
        // Reached only after every check for the selected role has passed. The caller then
        // persists Setting.
        return true;
    }

	/**
	 * 參數設定備份物件
	 */
    private void BackupSetting() {
        //Client/Server mode
        BackupSetting.setAppMode(Setting.getAppMode());
        //Server port
        BackupSetting.setServerPort(Setting.getServerPort());
        //Client UI
        BackupSetting.setConnectAddr(Setting.getConnectAddr());
        // Copies every field that RollbackSetting restores. A field added to one method must be
        // added to the other.
        BackupSetting.setConnectPort(Setting.getConnectPort());
        //開機、週期性更新檢查
        BackupSetting.setIsUpdatePeriod(Setting.IsUpdatePeriod());
        BackupSetting.setIsUpdateStartup(Setting.IsUpdateStartup());
        BackupSetting.setUpdateDayofWeek(Setting.getUpdateDayofWeek());
        BackupSetting.setUpdateDesignator(Setting.getUpdateDesignator());
        BackupSetting.setUpdateHour(Setting.getUpdateHour());
        //下載提示
        BackupSetting.setUpdatePrompt(Setting.getUpdatePrompt());
        //備份個數
        BackupSetting.setBackupCount(Setting.getBackupCount());
        //其他相關設定
        BackupSetting.setUpdateDate(Setting.getUpdateDate());
        // These last fields are not edited in this panel but are still saved, so a rollback also
        // restores them.
        BackupSetting.setIsPromptWhenFinish(Setting.IsPromptWhenFinish());
        BackupSetting.setIsUploadFont2CNS(Setting.IsUploadFont2CNS());
    }

	/**
	 * 參數設定Rollback物件
	 */
    private void RollbackSetting() {
        //Client/Server mode
        Setting.setAppMode(BackupSetting.getAppMode());
        //Server port
        Setting.setServerPort(BackupSetting.getServerPort());
        //Client UI
        Setting.setConnectAddr(BackupSetting.getConnectAddr());
        // Mirrors BackupSetting field for field, copying in the opposite direction.
        Setting.setConnectPort(BackupSetting.getConnectPort());
        //開機、週期性更新檢查
        Setting.setIsUpdatePeriod(BackupSetting.IsUpdatePeriod());
        Setting.setIsUpdateStartup(BackupSetting.IsUpdateStartup());
        Setting.setUpdateDayofWeek(BackupSetting.getUpdateDayofWeek());
        Setting.setUpdateDesignator(BackupSetting.getUpdateDesignator());
        Setting.setUpdateHour(BackupSetting.getUpdateHour());
        //下載提示
        Setting.setUpdatePrompt(BackupSetting.getUpdatePrompt());
        //備份個數
        Setting.setBackupCount(BackupSetting.getBackupCount());
        //其他相關設定
        Setting.setUpdateDate(BackupSetting.getUpdateDate());
        // Restores the fields this panel does not edit as well, undoing any change made to them
        // since the last backup.
        Setting.setIsPromptWhenFinish(BackupSetting.IsPromptWhenFinish());
        Setting.setIsUploadFont2CNS(BackupSetting.IsUploadFont2CNS());
    }

	/**
	 * 造字更新完成後的訊息提醒
	 */
    private void WaitComplete() {
        //Hook function catch close/logout event
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			// Sets the exit flag when the JVM shuts down, so the polling loop below stops.
			public void run() {
				isExit = true;
			}
		}));

        // Polls the client thread every 50 ms. When an update starts, it locks the OK, Cancel and
        // update buttons until IsFinish reports true, then unlocks them and may report the result.
        Thread waitComplete = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isExit) {
                    //等待用戶請求，否則休息50ms
                    if (!clientThread.IsStrartUpdate()) {
                        // Idle wait between checks for an update request. An interrupt is ignored
                        // and polling continues.
                        try {
                            Thread.sleep(50);
                        }
                        catch (Exception ex) {}
                        continue;
                    }

                    //重置ErrOccur
                    clientThread.ResetErrOccur();

                    //造字更新視窗控制件不可用
                    btnUpdate.setEnabled(false);
                    // OK and Cancel are disabled with btnUpdate, so the settings cannot be saved
                    // or rolled back while the client is updating.
                    btnOK.setEnabled(false);
                    btnCancel.setEnabled(false);

                    //等待Client完成請求
                    do {
                        // Waits in 50 ms steps. There is no timeout, so the buttons stay disabled
                        // until the client reports that it is finished.
                        try {
                            Thread.sleep(50);
                        }
                        catch (Exception ex) {}
                    } while (!clientThread.IsFinish());

                    //造字更新視窗控制件可用
                    btnUpdate.setEnabled(true);
                    // The buttons are re-enabled before any dialog, so they are usable again even
                    // when no message is shown.
                    btnOK.setEnabled(true);
                    btnCancel.setEnabled(true);

                    //造字更新完成
                    if (Setting.IsPromptWhenFinish()) {
                        // An error takes priority. The success dialog appears only when there was
                        // no error and the message is not "Latest Ver.", so a client that is
                        // already up to date gets no dialog.
                        if (clientThread.IsErrorOccur()) {
                            JOptionPane.showMessageDialog(parentPanel, clientThread.getErrMsg(), "造字集分享工具 - 更新時發生問題", JOptionPane.INFORMATION_MESSAGE);
                        }
                        else if (!clientThread.getErrMsg().equals("Latest Ver.")) {
                            // Formats the newest file time in the download folder with underscores
                            // between the date and time fields instead of the usual separators.
                            SimpleDateFormat SDF = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss");
                            JOptionPane.showMessageDialog(parentPanel, "最新造字集版本:" + SDF.format(new Date(Setting.getLastFileTime(Setting.getDownloadHomePath()))), "造字集分享工具 - 更新完成", JOptionPane.INFORMATION_MESSAGE);
                            SDF = null;
                        }
                    }
                }
            }
        });

        // The monitor runs beside clientThread, which the constructor started before calling this
        // method.
        waitComplete.start();
    }

	/**
	 * 程式關閉釋放物件
	 */
    public void CallExit() {
        // At most one worker exists, because the constructor creates one by mode and the port
        // restart only replaces serverThread. This method stops whichever is present.
        if (clientThread != null) {
            clientThread.ExitThread();
        }
        else if (serverThread != null) {
            serverThread.ExitThread();
        }
    }
}
