/*
 * Builds a Swing panel for picking a shared character set on the server and either opening its
 * details in a browser or downloading it. The constructor reads paths, the title image size and
 * the query URL from the "init" resource bundle, then calls paint. paint asks a new ServerCharSet
 * for the categories and the items and fills two combo boxes. Picking a category stores its name
 * and ID in static fields and calls rePaint, which clears the panel and runs paint again. Because
 * those fields are static, every instance shares the selection, and a new panel opens on the last
 * chosen category.
 */
package tw.gov.draradex.ShareCharSet.DownloadCharSet;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import tw.gov.draradex.ShareCharSet.ServerCharSet.ServerCharSet;
import tw.gov.draradex.util.BrowserControl;

/**
 * 下載造字集之函式
 * 1. 挑選造字集
 * 2. 下載造字集
 */
public class DownloadCharSet extends JPanel implements ActionListener {       
  private static final long serialVersionUID = 1L;
  
  // 建立物件
  private JButton btnDownloadCharSet,btnQueryCharSet;

  // 資料區
  protected String DirCNSFonts = new String("");
  protected String DownloadTitleImage = new String("");
  /**
   * Parsed with Integer.parseInt outside the constructor's try block, so a non-numeric property
   * throws out of the constructor.
   */
  protected int DownloadTitleImageWidth, DownloadTitleImageHeight;    
  protected String QueryCharSetDataURL = new String("");
  /**
   * Static and replaced on every paint, so each instance sees the arrays from the most recent
   * rebuild.
   */
  private static String[] category;
  private static String[] item;
  /**
   * In categoryList, index 0 is the added "所有類別" entry, so combo index i stands for category i-1.
   */
  private JComboBox categoryList,dataList;
  
  // 是否有執行過"下載"功能
  public boolean isExcute=false;
    
  // 現在的分類名稱 
  public static String currentCategoryName = "所有類別";
  
  // 現在的分類ID(不存在者為-1)
  public static int currentCategoryID = -1; 

  
  public DownloadCharSet() {
    // 讀取init.properties
    ResourceBundle resource=null;    
    try {
      resource=ResourceBundle.getBundle("init");
    } catch (Exception e) {
      System.out.println("DownloadCharSet.DownloadCharSet() - 讀取init.properties失敗: " + e.getMessage());
      e.printStackTrace();
      // Returning here skips paint, so a missing bundle leaves an empty panel.
      return;
    }
       
    // CNSFonts目錄(依不同作業系統有不同路徑)
    if (System.getProperty("os.name").startsWith("Windows"))
      DirCNSFonts=resource.getString("DirCNSFonts"); 
    else
      DirCNSFonts=System.getenv("HOME").concat("/").concat(resource.getString("DirCNSFontsUser"));
    
    // 其它資料區
    DownloadTitleImage=resource.getString("DownloadTitleImage");
    DownloadTitleImageWidth=Integer.parseInt(resource.getString("DownloadTitleImageWidth"));
    DownloadTitleImageHeight=Integer.parseInt(resource.getString("DownloadTitleImageHeight"));
    // Trimmed because actionPerformed appends "?Username=" directly to this value.
    QueryCharSetDataURL=resource.getString("QueryCharSetDataURL").trim();

    // 顯示    
    paint();       
  }
  
  /**
   * Lays the panel out in three rows: title image, then the category and item pickers, then the
   * two buttons. It is called from the constructor and from rePaint, and it queries a fresh
   * ServerCharSet on each call.
   */
  public void paint() {
	  System.out.println("DownloadCharSet.paint()");
    this.setLayout(new GridLayout(3, 1));    
    
    // 首區
    final ImageIcon imageicon=new ImageIcon(DownloadTitleImage);
    // Scales the loaded image to the configured width and height and puts it back into the same
    // icon.
    imageicon.setImage(imageicon.getImage().getScaledInstance(
        DownloadTitleImageWidth,
        DownloadTitleImageHeight,
        java.awt.Image.SCALE_DEFAULT)
      );
    this.add(new JLabel(imageicon) );

    // 中區
    JPanel SubPanel=new JPanel();
    SubPanel.setLayout(new GridLayout(2, 2));
    JLabel tempLabel=new JLabel();
    SubPanel.add((tempLabel=new JLabel("請選擇造字集類別        ")));
    tempLabel.setFont(new java.awt.Font(null, java.awt.Font.PLAIN, 16)); // 字型
    tempLabel.setHorizontalAlignment(SwingConstants.RIGHT); // 水平靠右
    tempLabel.setVerticalAlignment(SwingConstants.TOP); // 垂直靠上    
    tempLabel.setForeground(Color.BLUE);
    // 造字集類別
    ServerCharSet serverCharSet=new ServerCharSet();
    serverCharSet.derive();
    category=serverCharSet.getAllCategory();
    Vector data = new Vector();
    data.add("所有類別");    
    for (int i=0;i<category.length;i++) {
      data.add(category[i]);
    }
    categoryList=new JComboBox(data);
    // The listener is added only after restoring the selection, so this call cannot fire
    // actionPerformed and start another rebuild.
    categoryList.setSelectedItem(currentCategoryName);
    categoryList.addActionListener(this);
    data=null;
    JScrollPane scrollPane=new JScrollPane(categoryList);
    JPanel tempPanel=new JPanel();
    tempPanel.add(scrollPane);
    // Blank label of spaces acting as a spacer beside the combo box.
    tempPanel.add((tempLabel=new JLabel("                           ")));
    SubPanel.add(tempPanel);    
    
    // 伺服器端的造字集
    tempLabel=new JLabel();
    SubPanel.add((tempLabel=new JLabel("伺服器端的造字集        ")));
    tempLabel.setFont(new java.awt.Font(null, java.awt.Font.PLAIN, 16)); // 字型
    tempLabel.setHorizontalAlignment(SwingConstants.RIGHT); // 水平靠右
    tempLabel.setVerticalAlignment(SwingConstants.TOP); // 垂直靠上
    tempLabel.setForeground(Color.BLUE);    
    // 造字集
    if (currentCategoryID==-1)
      item = serverCharSet.getAllSortedItem();
    else
      item = serverCharSet.getItem(currentCategoryID);
    serverCharSet=null;
    data = new Vector();
    for (int i=0;i<item.length;i++) {
      data.add(item[i]);
    }
    // With no items, a gray placeholder entry is shown. It has no "_", so the substring in the
    // query or download path throws, and the catch in actionPerformed prints the exception.
    if (item.length==0)
      data.add("<< 目前尚無此類相關的造字集 >>");
    dataList = new JComboBox(data);
    dataList.setFont(new java.awt.Font(null, java.awt.Font.PLAIN, 12));      
    if (item.length==0) dataList.setForeground(Color.gray);
    data=null;    
    scrollPane=new JScrollPane(dataList);
    tempPanel=new JPanel();
    tempPanel.add(scrollPane);
    tempPanel.add((tempLabel=new JLabel("                           ")));
    SubPanel.add(tempPanel);
    
    this.add(SubPanel);
    
    // 底區    
    SubPanel=new JPanel();
    tempPanel=new JPanel();
    tempPanel.add( (btnQueryCharSet=new JButton("查詢基本資料")));
    tempPanel.add( (btnDownloadCharSet=new JButton("下載造字集")));     
    SubPanel.add(tempPanel);        
    btnQueryCharSet.setToolTipText("查詢此造字集的相關基本資料。");
    btnQueryCharSet.setHorizontalAlignment(SwingConstants.CENTER); // 水平置中
    btnQueryCharSet.setVerticalAlignment(SwingConstants.TOP); // 垂直靠上 
    btnQueryCharSet.addActionListener(this);
    btnDownloadCharSet.setToolTipText("下載所選擇的造字集至您的電腦中。");
    btnDownloadCharSet.setHorizontalAlignment(SwingConstants.CENTER); // 水平置中
    btnDownloadCharSet.setVerticalAlignment(SwingConstants.TOP); // 垂直靠上
    btnDownloadCharSet.addActionListener(this);
    this.add(SubPanel);    
    tempLabel=null;
    SubPanel=null;
    tempPanel=null;
  }

  public void actionPerformed(ActionEvent evt) {
    try {
      if (evt.getSource()==btnQueryCharSet) { // 以瀏覽器查詢所選造字集的基本資料
        // Sends the part of the selected item before the first "_", for example "abc_001" gives
        // "?Username=abc".
        BrowserControl.displayURL(QueryCharSetDataURL + "?Username=" + ((String)dataList.getSelectedItem()).substring(0, ((String)dataList.getSelectedItem()).indexOf("_")));
        return;
      }
      if (evt.getSource()==btnDownloadCharSet) {
        // Blocks a download when the selected text is blank after trimming.
        if (dataList.getSelectedItem().toString().trim().length() == 0) {
          javax.swing.JOptionPane.showMessageDialog(null,
              "選擇錯誤: 請選擇所要下載的使用者造字集!",
              "Select Error!", javax.swing.JOptionPane.WARNING_MESSAGE);
          return;
        }
        // 下載
        Download download = new Download();
        if (download.downloadCharSet(getUsername((String)dataList.getSelectedItem()),"",true)) {
        	isExcute = true;
          return;
        }
        
        // 顯示下載失敗原因
        if (download.getDownloadResult().getResult()!=0)
          javax.swing.JOptionPane.showMessageDialog(null,
          "下載失敗(" + download.getDownloadResult().getResult() + "): " + download.getDownloadResult().getErrMsg(),
              "Download Error!", javax.swing.JOptionPane.ERROR_MESSAGE);        
        return;
      }
      if (evt.getSource()==categoryList) {
        // 重畫
        if (currentCategoryName != (String)categoryList.getSelectedItem()) {
          currentCategoryName = (String)categoryList.getSelectedItem();
          if (currentCategoryName.equals("所有類別")) currentCategoryID = -1;
          else currentCategoryID = categoryList.getSelectedIndex() - 1;
          System.out.println("您選擇了" + currentCategoryName + ", ID為" + currentCategoryID);
          rePaint();
        }
        return;
      }
    } catch (Exception e) {      
      e.printStackTrace();      
    }    
  }
  
  /**
   * Runs removeAll before paint so the old components are not kept next to the new ones.
   * revalidate then recomputes the layout, and repaint draws the rebuilt panel.
   */
  public void rePaint() {
    this.removeAll();
    this.paint();    
    this.revalidate();
    this.repaint();
  }

  /**
   * Returns the text before the first underscore, for example "abc_def_1" gives "abc". A name with
   * no underscore makes indexOf return -1, and substring throws.
   */
  private String getUsername(String Filename) {
    return Filename.substring(0, Filename.indexOf("_"));
  }

}
