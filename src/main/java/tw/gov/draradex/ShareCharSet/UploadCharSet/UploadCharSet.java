/*
 * Builds a Swing panel that first asks for an account and password, then, once login succeeds,
 * shows a form for choosing a category, entering a short description and uploading. The
 * constructor reads the title image path, its size and the password-change URL from the init
 * resource bundle, then picks which form to build from the static Username. actionPerformed
 * handles every button and the category box. callLogin stores Username on success, and rePaint
 * clears the panel and rebuilds it. login, Username, warn, currentCategoryName and category are
 * static, so all instances share one session: a panel created after a successful login opens
 * directly on the upload form.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import tw.gov.draradex.ShareCharSet.ServerCharSet.ServerCharSet;
import tw.gov.draradex.util.BrowserControl;
import tw.gov.draradex.util.RestrictedTextFieldDoc;

public class UploadCharSet extends JPanel implements ActionListener{	
	private static final long serialVersionUID = 1L;
    private JButton btnUploadCharSet;
    private JButton btnLogin;
    private JButton btnClear;
    private JTextField usernameField;
    private JPasswordField passwordField;
    private JTextField descriptionField;
    private JComboBox categoryList;
    /**
     * Shared login session. After sign succeeds, its getUserInfo holds the result code, category,
     * description and date that paintUploadCharSet displays and actionPerformed updates.
     */
    private static Login login=new Login();
    /**
     * Empty until callLogin succeeds. While it is empty, the constructor and rePaint build the
     * login form instead of the upload form.
     */
    private static String Username=new String("");
    /**
     * Once true, the 1001 overwrite warning is not shown again by any instance in this JVM.
     */
    private static boolean warn = false;
	protected String DirCNSFonts=new String("");
	protected String UploadTitleImage=new String("");
	protected int UploadTitleImageWidth, UploadTitleImageHeight;  	
	protected String ChangePasswdURL=new String("");
	/**
	 * Kept in step with the combo box so that a rebuilt upload form reselects the same category.
	 */
	private static String currentCategoryName;
	private static String []category;
	/**
	 * Set to true after a successful upload; this class never sets it back to false.
	 */
	public boolean isExcute=false;
	
    public UploadCharSet() {
        //Read init properties file.
		ResourceBundle resource=null;
        // If the init bundle cannot be loaded, the constructor returns early and the panel stays
        // empty, because neither form is built.
        try {
            resource = ResourceBundle.getBundle("init"); 
		} catch(Exception e){
			System.out.println("UploadCharSet.UploadCharSet() - 讀取init.properties失敗: "+e.getMessage());
			e.printStackTrace();
			return;
		}	       
		// On Windows the directory is DirCNSFonts as given. Elsewhere it is HOME plus
		// DirCNSFontsUser, e.g. HOME /home/u and value fonts give /home/u/fonts.
		if(System.getProperty("os.name").startsWith("Windows")) {			
			DirCNSFonts    = resource.getString("DirCNSFonts"); 
		} else {
			DirCNSFonts    = System.getenv("HOME").concat("/").concat(resource.getString("DirCNSFontsUser"));
		}
		UploadTitleImage       = resource.getString("UploadTitleImage");
		// Width and height must be integer strings; otherwise parseInt throws
		// NumberFormatException, which is not caught here.
		UploadTitleImageWidth  = Integer.parseInt(resource.getString("UploadTitleImageWidth"));
		UploadTitleImageHeight = Integer.parseInt(resource.getString("UploadTitleImageHeight"));
		ChangePasswdURL  = resource.getString("ChangePasswdURL").trim();
		if(Username==null || Username.length()==0) {
			paintLogin();
		}	else {
			paintUploadCharSet();
		}
    }
    
	public void paintLogin() {
		System.out.println("UploadCharSet.paintLogin()");
		// Three rows: the scaled title image, the 2x2 account/password grid, and the button row.
		setLayout(new GridLayout(3,1));
		
		//顯示系統名稱圖示
		ImageIcon imageicon = new ImageIcon(UploadTitleImage);
		// The image is rescaled to the configured width and height with SCALE_DEFAULT before it is
		// wrapped in its own label.
		imageicon.setImage(imageicon.getImage().getScaledInstance(UploadTitleImageWidth,UploadTitleImageHeight,Image.SCALE_DEFAULT));
		add(new JLabel(imageicon));	
		
	    //使用者帳號與密碼欄位
		JPanel SubPanel = new JPanel();
		SubPanel.setLayout(new GridLayout(2,2));
		
		JLabel tempLabel = new JLabel();
		SubPanel.add(tempLabel = new JLabel("使用者帳號 :  "));
		tempLabel.setFont(new Font(null, Font.BOLD, 18));
		tempLabel.setHorizontalAlignment(JLabel.RIGHT);
		tempLabel.setVerticalAlignment(JLabel.TOP);
			
		JPanel tempPanel = new JPanel();
		tempLabel = new JLabel();
		tempPanel.add(usernameField = new JTextField(15));
		usernameField.setFont(new Font(null, Font.PLAIN, 14));
		usernameField.setHorizontalAlignment(JTextField.LEFT);
		// The label beside the field advertises a 15-character maximum, matching the argument
		// passed to RestrictedTextFieldDoc.
		usernameField.setDocument(new RestrictedTextFieldDoc(15));
		tempPanel.add(tempLabel = new JLabel("(最大長度15)                "));
		SubPanel.add(tempPanel);
		
		tempLabel = new JLabel();
		SubPanel.add(tempLabel = new JLabel("使用者密碼 :   "));
		tempLabel.setFont(new Font(null, Font.BOLD, 18));
		tempLabel.setHorizontalAlignment(JLabel.RIGHT);
		tempLabel.setVerticalAlignment(JLabel.TOP);
			
		tempPanel = new JPanel();
		tempLabel = new JLabel();
		tempPanel.add(passwordField = new JPasswordField(15));
		passwordField.setHorizontalAlignment(JTextField.LEFT);
		passwordField.setDocument(new RestrictedTextFieldDoc(15));
		tempPanel.add(tempLabel = new JLabel("(最大長度15)               "));
		SubPanel.add(tempPanel);
		add(SubPanel);

		//登入/清除按鈕	    
		SubPanel = new JPanel();
		tempPanel = new JPanel();
		tempPanel.add(btnLogin = new JButton("登入"));
		tempPanel.add(btnClear = new JButton("清除"));
		SubPanel.add(tempPanel);	
		btnLogin.setToolTipText("登入全字庫伺服器，以上傳您的造字集。");
		btnLogin.setHorizontalAlignment(JButton.CENTER);
		btnLogin.setVerticalAlignment(JButton.TOP);
		// Both buttons route to actionPerformed, which tells them apart by event source.
		btnLogin.addActionListener(this);
		btnClear.setToolTipText("清除帳號與密碼欄位。");
		btnClear.setHorizontalAlignment(JButton.CENTER);
		btnClear.setVerticalAlignment(JButton.TOP);
		btnClear.addActionListener(this);		
		add(SubPanel);
		                
		//回收記憶體
        tempLabel=null;
        SubPanel=null;
        tempPanel=null;
	}
	
	public void paintUploadCharSet(){
		System.out.println("UploadCharSet.paintUploadCharSet()");
		// This is only reached when Username is set, and callLogin sets it only after sign
		// succeeds, so getUserInfo holds that login's response.
		LoginResponse loginResponse = login.getUserInfo();
		currentCategoryName=loginResponse.getCategory();
		boolean isAdd=false;
		// Four rows: the title image, the explanation and category panel, the description/date
		// grid, and the upload button.
		setLayout(new GridLayout(4,1));
		// Result 0 marks an account with nothing uploaded yet. Result 1001 shows the overwrite
		// warning, and the static warn flag keeps later rebuilds of the form from repeating it.
		if(loginResponse.getResult() == 0){
			isAdd=true;
		}else if(loginResponse.getResult() == 1001 && !warn){
			warn=true;
			JOptionPane.showMessageDialog(null, "伺服器上已有您所分享的造字集，若繼續上傳將會覆蓋原先的造字集!", "Warning!", JOptionPane.WARNING_MESSAGE); 
		}
		//顯示系統名稱圖示
		ImageIcon imageicon = new ImageIcon(UploadTitleImage);
		imageicon.setImage(imageicon.getImage().getScaledInstance(UploadTitleImageWidth,UploadTitleImageHeight,Image.SCALE_DEFAULT));
		add(new JLabel(imageicon));	
		//顯示上傳造字集功能說明
		JPanel SubPanel = new JPanel();
		SubPanel.setLayout(new GridLayout(2,1));
		JLabel tempLabel = new JLabel();
		SubPanel.add(tempLabel = new JLabel("此程式會將您電腦目前所使用的造字集檔案上傳至伺服器端"));
		tempLabel.setFont(new Font(null, Font.BOLD, 16));
		tempLabel.setHorizontalAlignment(JLabel.CENTER);
		tempLabel.setVerticalAlignment(JLabel.CENTER);

		//造字集系列選單
		JPanel tempPanel = new JPanel();
		tempPanel.setLayout(new GridLayout(1,2));
		tempLabel = new JLabel();
		tempPanel.add(tempLabel = new JLabel("請選擇造字集的類別 : "));
		tempLabel.setFont(new Font(null, Font.PLAIN, 16));
		tempLabel.setHorizontalAlignment(JLabel.RIGHT);
		tempLabel.setVerticalAlignment(JLabel.TOP);
		tempLabel.setForeground(Color.BLUE);
		
		ServerCharSet serverCharSet = new ServerCharSet();
		// Categories are read after derive(). A null array leaves the combo box empty.
		serverCharSet.derive();
		category=serverCharSet.getAllCategory();
		serverCharSet=null;
		Vector data = new Vector();
		if(category!=null){
			for(int i=0;i<category.length;i++)
				data.add(category[i]);
		}
		categoryList = new JComboBox(data);
		// Selecting before addActionListener keeps this programmatic selection from reaching
		// actionPerformed. If the name is not in the list, the non-editable box keeps its first
		// item selected.
		categoryList.setSelectedItem(currentCategoryName);
		categoryList.setAlignmentY(Component.TOP_ALIGNMENT);
		categoryList.addActionListener(this);
		data=null;
		JScrollPane scrollPane = new JScrollPane(categoryList);
		JPanel tempPanel2 = new JPanel();
		tempPanel2.add(scrollPane);
		tempPanel.add(tempPanel2);
		SubPanel.add(tempPanel);
		add(SubPanel);
			
	    //造字集簡要描述
		SubPanel = new JPanel();
		SubPanel.setLayout(new GridLayout(2,2));
		tempLabel = new JLabel();
		SubPanel.add(tempLabel = new JLabel("所要上傳的造字集簡要描述 :  "));
		tempLabel.setFont(new Font(null, Font.PLAIN, 16));
		tempLabel.setHorizontalAlignment(JLabel.RIGHT);
		tempLabel.setVerticalAlignment(JLabel.TOP);
		tempLabel.setForeground(Color.BLUE);
			
		tempPanel = new JPanel();
		tempLabel = new JLabel();
		tempPanel.add(descriptionField = new JTextField(20));
		descriptionField.setHorizontalAlignment(JTextField.LEFT);
		descriptionField.setDocument(new RestrictedTextFieldDoc(20));
		// Prefilled from the login response, so after an upload the rebuilt form shows the text
		// just sent.
		descriptionField.setText(loginResponse.getDescription());
		// The label marks the field as required with a 20-character maximum. The required rule is
		// enforced in actionPerformed, not by the field.
		tempPanel.add(tempLabel = new JLabel("(必填、最大長度20)"));
		tempLabel.setForeground(Color.RED);
		SubPanel.add(tempPanel);

		//最近一次上傳日期
		tempLabel = new JLabel();
		SubPanel.add(tempLabel = new JLabel("最近一次上傳造字集的時間 :  "));
		tempLabel.setFont(new Font(null, Font.PLAIN, 16));
		tempLabel.setHorizontalAlignment(JLabel.RIGHT);
		tempLabel.setVerticalAlignment(JLabel.TOP);
		tempLabel.setForeground(Color.BLUE);
		tempLabel = new JLabel();
		// Any result other than 0 shows the stored modify date, e.g. 1001 after a completed
		// upload. Result 0 shows the not-yet-uploaded text instead.
		if(!isAdd)
			SubPanel.add(tempLabel = new JLabel("   "+loginResponse.getModifyDate()));
		else
			SubPanel.add(tempLabel = new JLabel("   "+"尚未上傳過造字集"));
		tempLabel.setFont(new Font(null, Font.BOLD, 16));
		tempLabel.setHorizontalAlignment(JLabel.LEFT);
		tempLabel.setVerticalAlignment(JLabel.TOP);
		add(SubPanel);
		
	    //上傳造字集按鈕
		SubPanel = new JPanel();
		SubPanel.add(btnUploadCharSet = new JButton("上傳造字集"));	
		btnUploadCharSet.setToolTipText("上傳您系統的造字集至全字庫伺服器。");
		btnUploadCharSet.setHorizontalAlignment(JButton.CENTER);
		btnUploadCharSet.setVerticalAlignment(JButton.TOP);
		btnUploadCharSet.addActionListener(this);
		add(SubPanel);
		                
		//回收記憶體
		loginResponse=null;
        tempLabel=null;
        SubPanel=null;
        tempPanel=null;
	}
	
	 /**
	  * Username is stored only when sign() succeeds, so rePaint and later panels show the upload
	  * form only after a successful login.
	  */
	 private void callLogin(String UserName, String Password){	
		if(login.sign(UserName, Password)){
			Username=UserName;
			rePaint();
		}else if(login.getUserInfo().getResult()==-1004){
			int sure = JOptionPane.showConfirmDialog(null, "需要變更密碼後才能進行登入，您確定要連線至網頁進行密碼變更嗎?", "Questino?", JOptionPane.OK_CANCEL_OPTION);			
			if(sure==JOptionPane.OK_OPTION){
				BrowserControl.displayURL(ChangePasswdURL);
			}
		}else{
			// Any other failure reports the result code and message taken from the login info.
			JOptionPane.showMessageDialog(null, "登入失敗(" + login.getUserInfo().getResult() + "): " + login.getUserInfo().getErrMsg(), "Login Error!", JOptionPane.ERROR_MESSAGE); 
		}
	 }
	 
    /**
     * Handles the login, clear and upload buttons and the category box. Any exception is printed
     * and swallowed, so a failing login or upload leaves the current form in place.
     */
    public void actionPerformed(ActionEvent evt) {
        try{
        	if (evt.getSource() == btnLogin) { 
	        	// Emptiness is tested on trimmed text, but callLogin receives the untrimmed
	        	// username and password.
	        	if (usernameField.getText().trim().equals("")) {
	        		JOptionPane.showMessageDialog(null, "登入錯誤: 請輸入使用者帳號!", "Login Error!", JOptionPane.WARNING_MESSAGE); 
	        	    return;
	        	} else if (String.valueOf(passwordField.getPassword()).trim().equals("")) {	            	
	            	JOptionPane.showMessageDialog(null, "登入錯誤: 請輸入使用者密碼!", "Login Error!", JOptionPane.WARNING_MESSAGE);
	            	return;
	            } else {
	            	callLogin(usernameField.getText(),String.valueOf(passwordField.getPassword()));
	            }	            	            
        	} else if (evt.getSource() == btnClear) {
        		// Clearing only empties the two fields; no login state changes.
        		usernameField.setText("");
        		passwordField.setText("");
        	} else if (evt.getSource() == btnUploadCharSet){     
	        	// The description is required. A blank or whitespace-only value stops the upload
	        	// before any Upload is created.
	        	if(descriptionField.getText().trim().equals("")) {
	        		JOptionPane.showMessageDialog(null, "輸入錯誤: 請輸入所要上傳的造字集簡要描述", "Input Error!", JOptionPane.WARNING_MESSAGE);
	        		return;
	        	}	        		        	
	        	Upload upload= new Upload();	     
        		 
	            // The last argument is the current result code from the login info, e.g. 0 before
	            // the first upload and 1001 afterwards, because a success sets it to 1001 below.
	            if(upload.send(Username, descriptionField.getText(), (String)categoryList.getSelectedItem(), login.getUserInfo().getResult())){
	            	JOptionPane.showMessageDialog(null, "造字集上傳完成!", "Upload Successfully!", JOptionPane.INFORMATION_MESSAGE);
	            	// Copies the upload into the cached login info so the repainted form shows the
	            	// new category, description, date and uploaded state without logging in again.
	            	login.getUserInfo().setCategory((String)categoryList.getSelectedItem());
	            	login.getUserInfo().setDescription(descriptionField.getText());
	            	login.getUserInfo().setModifyDate(upload.getUploadResult().getModifyDate());
	            	// 伺服器上已有此造字集: 之後的上傳為覆蓋(1001), 覆蓋警告不必再顯示
	            	login.getUserInfo().setResult(1001);
	            	warn=true;
	            	isExcute=true;
	            	rePaint();
	            } else {
	            	// On failure the cached login info is left unchanged, so the form keeps its
	            	// previous values and warn state.
	            	JOptionPane.showMessageDialog(null, "上傳失敗(" + upload.getUploadResult().getResult() + "): " + upload.getUploadResult().getErrMsg(), "Upload Error!", JOptionPane.ERROR_MESSAGE);
	            }
        	} else if(evt.getSource() == categoryList){
				// Tracks the user's choice so that rePaint restores it. The cached login info
				// changes only after a successful upload.
				currentCategoryName=(String)categoryList.getSelectedItem();
	        }
       } catch(Exception e){
    	   e.printStackTrace();   	   
       }
    }
    
    /**
     * Discards every child and rebuilds whichever form matches Username. revalidate and repaint
     * are needed for Swing to lay out and draw the new components.
     */
    public void rePaint(){
		removeAll();
		if(Username==null || Username.length()==0){
			paintLogin();
		} else {
			paintUploadCharSet();
		}	
		revalidate();
		repaint();
	}
		
}
