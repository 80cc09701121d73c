/*
 * Builds the Swing panel shown when the server cannot be reached. The constructor reads the title
 * image path and its size from the init resource bundle, then paint() places the scaled image
 * above a bold red error message.
 */
package tw.gov.draradex.ShareCharSet.Common;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Title:NoConnect
 * Description:無法與Server連線時候顯示的panel
 */
public class NoConnect extends JPanel implements ActionListener{

	private static final long serialVersionUID = 1L;
	
	protected String DownloadTitleImage = new String("");
	protected int DownloadTitleImageWidth= 0;
	protected int DownloadTitleImageHeight= 0;
	
	/**
	 * Constructor.
	 *
	 */
	public NoConnect(){
		//ResourceBundle init初始設定檔.
		ResourceBundle resource = null;

		try{
			// If the bundle cannot be loaded, the constructor returns early and the panel stays
			// empty. A missing key or a non-numeric size is not caught here and throws out of the
			// constructor.
			resource = ResourceBundle.getBundle("init");	//init.properties
		}catch(Exception e){
			System.out.println("NoConnect.DownloadCharSet() - 讀取init.properties失敗: "+e.getMessage());
			e.printStackTrace();
			return;
		}
		
		DownloadTitleImage = resource.getString("DownloadTitleImage");
		DownloadTitleImageWidth = Integer.parseInt(resource.getString("DownloadTitleImageWidth"));
		DownloadTitleImageHeight = Integer.parseInt(resource.getString("DownloadTitleImageHeight"));
		
		paint();
	}
	
	/**
	 * This no-argument paint() does not override Component.paint(Graphics), so Swing never calls
	 * it during repaint. Each explicit call adds another image and message to the panel.
	 */
	public void paint(){
		System.out.println("NoConnect.paint()");
		// Only two components go into this three-row grid, so its bottom third stays blank.
		this.setLayout(new GridLayout(3,1));
		
		ImageIcon imageicon = new ImageIcon(DownloadTitleImage);
		imageicon.setImage(imageicon.getImage().getScaledInstance(DownloadTitleImageWidth, DownloadTitleImageHeight, Image.SCALE_DEFAULT));
		
		this.add(new JLabel(imageicon));
		
		JPanel SubPanel = new JPanel();
		
		SubPanel.setLayout(new GridLayout(2,1));
		
		// The blank label fills the top half of the sub-panel, so the message sits in the lower
		// half, aligned to its top.
		SubPanel.add(new JLabel(""));
		
		JLabel tempLabel = new JLabel();
		SubPanel.add(tempLabel = new JLabel("ERROR : 無法連線至全字庫伺服器!!"));
		
		tempLabel.setFont(new Font(null,Font.BOLD,22));
		tempLabel.setHorizontalAlignment(JLabel.CENTER);
		tempLabel.setVerticalAlignment(JLabel.TOP);
		tempLabel.setForeground(Color.red);
		
		
		this.add(SubPanel);
		
		tempLabel = null;
		SubPanel = null;
	}

	public void actionPerformed(ActionEvent evt){
		
	}

}
