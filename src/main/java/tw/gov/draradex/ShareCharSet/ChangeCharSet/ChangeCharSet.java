/*
 * Shows a Swing panel that lists the character sets found in a fonts directory, shows which one is
 * in use, and lets the user switch to one or delete one. The constructor reads the init resource
 * bundle for the directory and the title image, then calls paint, which builds four grid rows.
 * Button clicks reach actionPerformed, which calls change or deleteCharSet; both call rePaint on
 * success, which clears the panel and rebuilds it through paint. On Windows each character set is
 * a subdirectory and switching imports setup.reg; elsewhere each is a .zip file and switching
 * rebuilds input method tables and runs fc-cache and oxim-reload.
 */
package tw.gov.draradex.ShareCharSet.ChangeCharSet;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import tw.gov.draradex.ShareCharSet.Common.CharSet;
import tw.gov.draradex.util.InputMethodConverter;
import tw.gov.draradex.util.Registry;

/**
 * 負責顯示畫面、切換造字集、刪除造字集。
 *
 */
public class ChangeCharSet extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;
    private JButton btnChangeCharSet;
    private JButton btnDeleteCharSet;
    /**
     * Index 0 always holds the system-default entry; the other items are character-set names
     * (without ".zip" outside Windows). It is recreated on every paint.
     */
    private JComboBox dataList;
    /**
     * Only filled and used inside paint, which sets it back to null at its end.
     */
    private ArrayList arraylist;
    /**
     * Refreshed from Registry on every paint; the value "default" (any case) stands for the system
     * default. change and deleteCharSet read the value from the last paint.
     */
    private String currentCharSet = new String(""); //目前所使用的造字集
    protected String DirCNSFonts = new String(""); //CNSFonts所擺放的目錄
    protected String ChangeTitleImage = new String(""); //切換造字集介面之上方圖片的路徑
    protected int ChangeTitleImageWidth; //切換造字集介面之上方圖片的寬度
    protected int ChangeTitleImageHeight; //切換造字集介面之上方圖片的高度

    /**
     * 建構式，負責讀取init.properties，並將畫面顯示出來。
     */
    public ChangeCharSet() {
        //讀取init.properties，取得CNSFonts所在目錄
        ResourceBundle resource = null;
        // If the bundle cannot be loaded the constructor returns early, so no components are added
        // and DirCNSFonts stays empty.
        try {
            resource = ResourceBundle.getBundle("init");
        } catch (Exception e) {
            System.out.println("ChangeCharSet.ChangeCharSet() - 讀取init.properties失敗: " + e.getMessage());
            e.printStackTrace();
            return;
        }
        // Windows uses an absolute path from the bundle; other systems put the DirCNSFontsUser
        // value under the HOME directory.
        if (System.getProperty("os.name").startsWith("Windows")) {
            this.DirCNSFonts = resource.getString("DirCNSFonts");
        } else {
            this.DirCNSFonts = System.getenv("HOME").concat("/").concat(resource.getString("DirCNSFontsUser"));
        }
        this.ChangeTitleImage = resource.getString("ChangeTitleImage");
        // A non-numeric width or height makes parseInt throw NumberFormatException out of the
        // constructor.
        this.ChangeTitleImageWidth = Integer.parseInt(resource.getString("ChangeTitleImageWidth"));
        this.ChangeTitleImageHeight = Integer.parseInt(resource.getString("ChangeTitleImageHeight"));

        // A plain method that adds child components; it does not override Swing's paint(Graphics).
        this.paint();
    }

    /**
     * 繪製整個介面，包括：圖片、目前的造字集、可供選擇的造字集、按鈕等。
     */
    public void paint() {
        System.out.println("ChangeCharSet.paint()");

        File dir = null;
        File[] filelist = null;
        int FileNum = 0; //存放CNSFonts下所有檔案的個數
        try {
            dir = new File(this.DirCNSFonts); //CNSFonts所擺放的目錄
            // If the path is missing or not a directory, FileNum stays 0 and the list offers only
            // the default entry.
            if (dir.isDirectory()) {
                filelist = dir.listFiles(); //放CNSFonts下的所有檔案及目錄
                FileNum = filelist.length; //檔案及目錄的個數
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileNum = 0;
        }
        System.out.println("ChangeCharSet.paint() - 在" + DirCNSFonts + "下有" + FileNum + "個檔案");

        //Windows下放所有目錄(除Default、update、backup、server資料夾以外)，其他系統下放所有zip檔(除default.zip以外)
        arraylist = new ArrayList();
        for (int i = 0; i < FileNum; i++) {
            if (System.getProperty("os.name").startsWith("Windows")) {
                try {
                    // Reserved folder names are compared in lower case, so "Default" and "DEFAULT"
                    // are both skipped.
                    if ((filelist[i].isDirectory()) && (!filelist[i].getName().toLowerCase().equals("default")) && (!filelist[i].getName().toLowerCase().equals("update")) && (!filelist[i].getName().toLowerCase().equals("backup")) && (!filelist[i].getName().toLowerCase().equals("server"))) {
                        arraylist.add(filelist[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The regex accepts any case of the extension, for example "Set1.Zip", while
                    // "default.zip" is excluded in any case.
                    if ((!filelist[i].isDirectory()) && (filelist[i].getName().matches(".*\\.[zZ][iI][pP]")) && (!filelist[i].getName().toLowerCase().equals("default.zip"))) {

                        arraylist.add(filelist[i]);
                    }
                } catch (Exception e) {
                }
            }
        }
        System.out.println("ChangeCharSet.paint() - 在" + DirCNSFonts + "下有" + arraylist.size() + "個目錄(除Default、update、EudcFont、backup、server之外)");

        //設定GridLayout
        setLayout(new GridLayout(4, 1));

        //顯示切換造字集之上方圖片
        ImageIcon imageicon = new ImageIcon(ChangeTitleImage);
        // Scales the image to the configured width and height, whatever its own size.
        imageicon.setImage(imageicon.getImage().getScaledInstance(ChangeTitleImageWidth, ChangeTitleImageHeight, Image.SCALE_DEFAULT)); //調整圖形大小
        add(new JLabel(imageicon));

        //讀取目前使用的造字集
        currentCharSet = Registry.getCurrentCharSetPath();
        System.out.println("ChangeCharSet.paint() - 目前所使用的造字集: " + currentCharSet);

        //目前所使用的造字集
        JLabel tempLabel = new JLabel();
        // Row 2: the label text depends on a case-insensitive comparison with "default".
        if (this.currentCharSet.toLowerCase().equals("default")) {
            this.add(tempLabel = new JLabel("目前所使用的造字集 : 預設值"));
        } else {
            this.add(tempLabel = new JLabel("目前所使用的造字集 : " + this.currentCharSet));
        }

        tempLabel.setFont(new Font(null, Font.BOLD, 20));
        tempLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tempLabel.setVerticalAlignment(SwingConstants.CENTER);
        tempLabel.setForeground(Color.RED);

        //可供選擇的造字集
        JPanel SubPanel = new JPanel();
        tempLabel = new JLabel();
        SubPanel.add(tempLabel = new JLabel(" 請選擇造字集     "));
        tempLabel.setFont(new Font(null, Font.PLAIN, 16));
        tempLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        tempLabel.setVerticalAlignment(SwingConstants.TOP);
        tempLabel.setForeground(Color.BLUE);

        Vector data = new Vector(); //用來存放下拉式選單的資料
        // Fixed first item; actionPerformed maps index 0 to "Default" instead of using this text.
        data.add("系統預設的造字集");
        for (int i = 0; i < arraylist.size(); i++) {
            if (System.getProperty("os.name").startsWith("Windows")) {
                data.add(((File) arraylist.get(i)).getName());
            } else {
                String fileName = ((File) arraylist.get(i)).getName();
                // Drops the last four characters, which the filter guarantees are ".zip":
                // "set1.zip" becomes "set1".
                data.add(fileName.substring(0, fileName.length() - 4));
            }
        }
        dataList = new JComboBox(data);
        if (this.currentCharSet.toLowerCase().equals("default")) {
            dataList.setSelectedItem("系統預設的造字集");
        } else {
            // A non-editable JComboBox ignores an item that is not in its list, so if the registry
            // value matches no name the selection stays on index 0.
            dataList.setSelectedItem(this.currentCharSet);
        }
        JScrollPane scrollPane = new JScrollPane(dataList);
        SubPanel.add(scrollPane);

        // Row 3 holds the prompt label and the combo box.
        this.add(SubPanel);

        //"切換造字集"button
        JPanel tempPanel = new JPanel();
        tempPanel.add(btnChangeCharSet = new JButton("切換造字集"));

        //"刪除造字集"button
        tempPanel.add(btnDeleteCharSet = new JButton("刪除造字集"));

        //可供選擇的造字集
        SubPanel.add(tempPanel);

        //"切換造字集"button
        btnChangeCharSet.setToolTipText("進行造字集切換，切換完成之後，電腦需重新登入或開機後，新的設定值才能生效。");
        btnChangeCharSet.setHorizontalAlignment(SwingConstants.CENTER);
        btnChangeCharSet.setVerticalAlignment(SwingConstants.TOP);
        btnChangeCharSet.addActionListener(this);
        //"刪除造字集"button
        btnDeleteCharSet.setToolTipText("刪除您電腦中的造字集。");
        btnDeleteCharSet.setHorizontalAlignment(SwingConstants.CENTER);
        btnDeleteCharSet.setVerticalAlignment(SwingConstants.TOP);
        btnDeleteCharSet.addActionListener(this);

        // A Swing component has only one parent, so adding tempPanel here moves it out of
        // SubPanel; the buttons become the fourth grid row.
        this.add(tempPanel);

        tempLabel = null;
        SubPanel = null;
        tempPanel = null;
        dir = null;
        filelist = null;
        // Only dataList and the two buttons stay referenced after paint, because actionPerformed
        // needs them.
        arraylist = null;
    }

    /**
     * 進行事件的處理，包括：切換造字集、刪除造字集。
     *
     */
    public void actionPerformed(ActionEvent evt) {
        try {
            // Identity comparison against the button fields; paint replaces the buttons each time
            // and registers this listener on the new ones.
            if (evt.getSource() == btnChangeCharSet) {
                if (dataList.getSelectedIndex() == 0) {
                    change("Default");//若選取「系統預設的造字集」，則會傳來"Default"字串
                } else {
                    change((String) (dataList.getSelectedItem()));
                }
            } else if (evt.getSource() == btnDeleteCharSet) {
                if (dataList.getSelectedIndex() == 0) {
                    JOptionPane.showMessageDialog(null, "不能刪除預設的造字集!", "Error!", JOptionPane.ERROR_MESSAGE);
                } else {
                    deleteCharSet((String) (dataList.getSelectedItem()));
                }
            }
        } catch (Exception e) {
            // Any exception from change or deleteCharSet is only printed, and the panel stays as
            // it was.
            e.printStackTrace();
        }
    }

    /**
     * 重新繪製整個畫面。
     *
     */
    public void rePaint() {
        // paint adds rows without clearing, so without removeAll a rebuild would append a second
        // set of four rows.
        removeAll(); //移除原先顯示的元件
        paint(); //重新繪製
        // revalidate lays out the new children and repaint redraws them.
        revalidate(); //重新排列並顯示新的元件
        repaint();
    }

    /**
     * 進行造字集切換。
     *
     * @param newCharSet 要切換的新造字集名稱
     */
    public void change(String newCharSet) {
        System.out.println("ChangeCharSet.change() - 要切換到造字集: " + newCharSet);

        CharSet charset = new CharSet();
        // Passes the set that was in use when the panel was last painted. A result of 0 is success
        // and a negative result is an error; a positive result shows no dialog and causes no
        // repaint.
        int result = charset.change(DirCNSFonts, currentCharSet, newCharSet);//結果為0表示切換成功
        if (result == 0) {
            if (System.getProperty("os.name").startsWith("Windows")) {
                try {
                    Runtime rt = Runtime.getRuntime(); //取得目前JAVA程式所在之Runtime
                    //以regedit.exe匯入setup.reg的command
                    String[] cmdArray = {"C:\\WINDOWS\\regedit.exe", DirCNSFonts + File.separator + "setup.reg"};
                    Process proc = rt.exec(cmdArray); //執行匯入setup.reg的command
                    proc.waitFor();//等待regedit.exe結束

                    JOptionPane.showMessageDialog(null, "切換成使用其他造字集時，需登出系統之後，新的設定值才會生效!", "Information!", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Outside Windows the input method tables are converted first, then fc-cache
                    // and oxim-reload run in that order, each awaited before the next.
                    InputMethodConverter imc = new InputMethodConverter();
                    imc.convertChajei();
                    imc.convertPhon();

                    //fc-cache
                    Runtime rt = Runtime.getRuntime();
                    Process proc = null;
                    String[] cmdArray1 = {"fc-cache"};
                    proc = rt.exec(cmdArray1);
                    proc.waitFor();
                    //oxim-reload
                    String[] cmdArray2 = {"oxim-reload"};
                    proc = rt.exec(cmdArray2);
                    proc.waitFor();

                    JOptionPane.showMessageDialog(null, "已切換成使用其他造字集", "Information!", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception e) {
                    // If any step throws, the later steps and the dialog are skipped, but rePaint
                    // below still runs because it is outside this try.
                    e.printStackTrace();
                }
            }

            this.rePaint(); //切換成功，重新繪製
        } else if (result < 0) {
            JOptionPane.showMessageDialog(null, "無法完成造字集切換，建議您先重新開機之後，再進行切換!(ErrorCode=" + result + ")", "Error!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 刪除指定的造字集。
     *
     * @param CharSetName 要刪除的造字集名稱
     */
    public boolean deleteCharSet(String CharSetName) {
        //若所選擇的造字集為目前所使用的, 則顯示錯誤訊息而不刪除
        if (CharSetName.equals(this.currentCharSet)) {
            JOptionPane.showMessageDialog(null, "不能刪除目前所使用的造字集，您可以先切換至其他造字集後，再進行刪除!", "Error!", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Any answer other than Yes, including closing the dialog, ends with the false at the end
        // of the method.
        int sure = JOptionPane.showConfirmDialog(null, "您確定要刪除所選擇的造字集(" + CharSetName + ")?", "Question?", JOptionPane.YES_NO_OPTION);
        if (sure == JOptionPane.YES_OPTION) {
            CharSet charset = new CharSet();
            boolean result = false;
            if (System.getProperty("os.name").startsWith("Windows")) {
                // On Windows CharSet removes the directory; elsewhere only the single .zip file is
                // deleted, and File.delete returns false if it is missing or cannot be removed.
                result = charset.deleteDirectory(DirCNSFonts + File.separator + CharSetName); //刪除所選擇的造字集
            } else {
                File f = new File(DirCNSFonts + File.separator + CharSetName + ".zip");
                result = f.delete();
            }
            if (result) {
                System.out.println("ChangeCharSet.deleteCharSet() - 刪除所選擇的造字集(" + CharSetName + ")成功!");
                JOptionPane.showMessageDialog(null, "已成功刪除所選擇的造字集(" + CharSetName + ")!", "Information!", JOptionPane.INFORMATION_MESSAGE);
                this.rePaint(); //刪除成功, 重新顯示
                // Returns true only after a successful deletion, after the panel has been rebuilt.
                return true;
            } else {
                System.out.println("ChangeCharSet.deleteCharSet() - 刪除所選擇的造字集(" + CharSetName + ")失敗!");
                JOptionPane.showMessageDialog(null, "刪除所選擇的造字集(" + CharSetName + ")時失敗:\n" + charset.getErrMsg(), "Error!", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return false;
    }
}
