/*
 * Uploads the user's current character set as seven files to a SOAP service through Apache Axis.
 * The constructor reads the endpoint, timeout and bundle from the init resources. send() picks
 * where to read the files by OS and current charset, fills an UploadRequest, and validates it with
 * check(). It then invokes the service and stores the UploadResponse that getUploadResult()
 * returns. A false return always comes with a negative result code and a message on that stored
 * response.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

import java.io.File;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

import tw.gov.draradex.util.FileIO;
import tw.gov.draradex.util.Registry;
import tw.gov.draradex.util.ZipReader;

public class Upload {
  /**
   * check() writes this field and send() reads it, so it holds the message of the most recent
   * failed check.
   */
  private String errMsg = new String("");
  private String UploadEndpoint = new String("");
  /**
   * This is static and shared by all Upload instances, and each constructor run overwrites it. It
   * is in seconds.
   */
  private static int timeout = 30;
  private UploadResponse uploadResponse = new UploadResponse();
  /**
   * send() reads DirCNSFontsUser from this bundle on non-Windows systems, so it relies on the
   * constructor having loaded it.
   */
  ResourceBundle resource = null;
  
  public Upload() {
    try {
      resource = ResourceBundle.getBundle("init");
    }
    catch (Exception e) {
      System.out.println("Upload.Upload() - 讀取init.properties失敗: " + e.getMessage());
      e.printStackTrace();
      return;
    }
    UploadEndpoint = resource.getString("UploadEndpoint").trim();
    timeout = Integer.parseInt(resource.getString("timeout"));
  }
  
  public boolean send(String Username, String Description, String Category, int isAdd) {
    System.out.println("Upload.send() - Username = "+Username+", Description = "+Description+", isAdd = "+isAdd);
    // The value is compared case-insensitively with "default" to choose which file set to read.
    String currentCharSet = Registry.getCurrentCharSetPath();
    
    UploadRequest uploadRequest = new UploadRequest();
    
    // 如果isAdd=0, 表示欲新增造字集, 1則為更新造字集
    if (isAdd == 0)
      uploadRequest.setAction("add");
    else
      uploadRequest.setAction("modify");
    
    uploadRequest.setUsername(Username);
    uploadRequest.setDescription(Description);
    uploadRequest.setCategory(Category);
    
    // 造字集的設定是放在\CNSFonts\*.*
    if (System.getProperty("os.name").startsWith("Windows")) {
      // When the current charset is "default", files come straight from C:\CNSFonts. Any other
      // name reads the Default subfolder.
      if (currentCharSet.toLowerCase().equals("default")) {
        uploadRequest.setCHAJEI(FileIO.readFromFile("C:\\CNSFonts\\CHAJEI.TBL"));
        uploadRequest.setEUDCLOG(FileIO.readFromFile("C:\\CNSFonts\\EUDC_LOG.CSV"));
        uploadRequest.setEUDCKAIEUF(FileIO.readFromFile("C:\\CNSFonts\\EUDCKAI.EUF"));
        uploadRequest.setEUDCKAITTF(FileIO.readFromFile("C:\\CNSFonts\\EUDCKAI.TTF"));
        uploadRequest.setEUDCMINGEUF(FileIO.readFromFile("C:\\CNSFonts\\EUDCMING.EUF"));
        uploadRequest.setEUDCMINGTTF(FileIO.readFromFile("C:\\CNSFonts\\EUDCMING.TTF"));
        uploadRequest.setPHON(FileIO.readFromFile("C:\\CNSFonts\\PHON.TBL"));
      }
      else {
        uploadRequest.setCHAJEI(FileIO.readFromFile("C:\\CNSFonts\\Default\\CHAJEI.TBL"));
        uploadRequest.setEUDCLOG(FileIO.readFromFile("C:\\CNSFonts\\Default\\EUDC_LOG.CSV"));
        uploadRequest.setEUDCKAIEUF(FileIO.readFromFile("C:\\CNSFonts\\Default\\EUDCKAI.EUF"));
        uploadRequest.setEUDCKAITTF(FileIO.readFromFile("C:\\CNSFonts\\Default\\EUDCKAI.TTF"));
        uploadRequest.setEUDCMINGEUF(FileIO.readFromFile("C:\\CNSFonts\\Default\\EUDCMING.EUF"));
        uploadRequest.setEUDCMINGTTF(FileIO.readFromFile("C:\\CNSFonts\\Default\\EUDCMING.TTF"));
        uploadRequest.setPHON(FileIO.readFromFile("C:\\CNSFonts\\Default\\PHON.TBL"));
      }
    }
    else {  // 非Windows下, 動態取得使用者目錄
      // For example, with HOME of /home/u and a DirCNSFontsUser of CNSFonts, this gives
      // /home/u/CNSFonts.
      String DirCNSFonts = System.getenv("HOME").concat("/").concat(resource.getString("DirCNSFontsUser"));
      
      if (currentCharSet.toLowerCase().equals("default")) {
        uploadRequest.setCHAJEI(FileIO.readFromFile(DirCNSFonts+File.separator+"CHAJEI.TBL"));
        uploadRequest.setEUDCLOG(FileIO.readFromFile(DirCNSFonts+File.separator+"EUDC_LOG.CSV"));
        uploadRequest.setEUDCKAIEUF(FileIO.readFromFile(DirCNSFonts+File.separator+"EUDCKAI.EUF"));
        uploadRequest.setEUDCKAITTF(FileIO.readFromFile(DirCNSFonts+File.separator+"EUDCKAI.TTF"));
        uploadRequest.setEUDCMINGEUF(FileIO.readFromFile(DirCNSFonts+File.separator+"EUDCMING.EUF"));
        uploadRequest.setEUDCMINGTTF(FileIO.readFromFile(DirCNSFonts+File.separator+"EUDCMING.TTF"));
        uploadRequest.setPHON(FileIO.readFromFile(DirCNSFonts+File.separator+"PHON.TBL"));
      }
      else {
    	// 造字集放在CNSFonts/Default.zip, 先解壓縮到CNSFonts/tmp讀取完後再刪除
        String tmpDir = "";
        File tmpFolder = null;
        try {
          tmpDir = DirCNSFonts + File.separator + "tmp";
          tmpFolder = new File(tmpDir);
          // Creates only the last level; the CNSFonts directory itself must already exist.
          if (!tmpFolder.exists())
            tmpFolder.mkdir();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        
        // Extracts the whole archive into tmp so the seven files can be read by path, the same as
        // in the other branches.
        ZipReader zp = new ZipReader(DirCNSFonts+File.separator+"Default.zip");
        zp.extraToDir(tmpDir);
        
        uploadRequest.setCHAJEI(FileIO.readFromFile(tmpDir+File.separator+"CHAJEI.TBL"));
        uploadRequest.setEUDCLOG(FileIO.readFromFile(tmpDir+File.separator+"EUDC_LOG.CSV"));
        uploadRequest.setEUDCKAIEUF(FileIO.readFromFile(tmpDir+File.separator+"EUDCKAI.EUF"));
        uploadRequest.setEUDCKAITTF(FileIO.readFromFile(tmpDir+File.separator+"EUDCKAI.TTF"));
        uploadRequest.setEUDCMINGEUF(FileIO.readFromFile(tmpDir+File.separator+"EUDCMING.EUF"));
        uploadRequest.setEUDCMINGTTF(FileIO.readFromFile(tmpDir+File.separator+"EUDCMING.TTF"));
        uploadRequest.setPHON(FileIO.readFromFile(tmpDir+File.separator+"PHON.TBL"));
        
        // Clears the extracted files and then the folder itself, so the next call starts from an
        // empty tmp.
        File[] children = tmpFolder.listFiles();
        for (int i=0; i<children.length; i++)
          children[i].delete();
        tmpFolder.delete();
      }
    }
        
    // Validation runs before any network work, so a missing or empty file stops the upload with
    // -201 and the message check() produced.
    if (!check(uploadRequest)) {
      uploadResponse.setResult(-201);
      uploadResponse.setErrMsg(errMsg);
      System.out.println(errMsg);
      return false;
    }
    
    Service  service = new Service();
    Call     call = null;
    try {
      call = (Call) service.createCall();
      call.setTargetEndpointAddress( new java.net.URL(UploadEndpoint) );
      // For example, the default 30 seconds becomes 30000 ms for Axis.
      call.setTimeout(1000 * timeout);
      call.setOperationName("UploadCharSet");
    }
    catch (Exception e) {
      uploadResponse.setResult(-202);
      uploadResponse.setErrMsg("連線到"+UploadEndpoint+"錯誤: "+e.getMessage());
      System.out.println("Upload.send() - 連線到"+UploadEndpoint+"錯誤: "+e.getMessage());
      e.printStackTrace();
      return false;
    }
    
    // Both beans are mapped under urn:UploadCharSet so Axis can serialize the request and turn the
    // reply into an UploadResponse.
    QName in = new QName("urn:UploadCharSet", "UploadRequest");
    call.registerTypeMapping(UploadRequest.class, 
        in, 
        new BeanSerializerFactory(UploadRequest.class,
            in), 
        new BeanDeserializerFactory(UploadRequest.class, 
            in));
    
    QName out = new QName("urn:UploadCharSet", "UploadResponse");
    call.registerTypeMapping(UploadResponse.class,
        out, 
        new BeanSerializerFactory(UploadResponse.class,
            out), 
        new BeanDeserializerFactory(UploadResponse.class, 
            out));
    
    try {
      call.addParameter( "arg1", in, ParameterMode.IN );
      call.setReturnType(out);
      // On success the service reply replaces the stored response. If invoke throws, the previous
      // object is kept and marked -203.
      uploadResponse = (UploadResponse) call.invoke( new Object[] { uploadRequest } );
    }
    catch (Exception e) {
      uploadResponse.setResult(-203);
      uploadResponse.setErrMsg("呼叫WebService("+UploadEndpoint+")發生Exception: "+e.getMessage());
      System.out.println("Upload.send() - 呼叫WebService("+UploadEndpoint+")發生Exception: "+e.getMessage());
      e.printStackTrace();
      return false;
    }
    finally {
      service = null;
      call = null;
      in = null;
      out = null;
    }
      
    // Success means a result of zero or more. The local codes -201 to -203 and any negative server
    // result return false.
    return (uploadResponse.getResult() >= 0) ? true : false;
  }
  
  public UploadResponse getUploadResult() {
    return uploadResponse;
  }
  
  /**
   * Checks the seven files in a fixed order and stops at the first one that is null or has length
   * 0. It sets errMsg to name that file and returns false. True means every file has content.
   */
  public boolean check(UploadRequest uploadRequest) {
    if ((uploadRequest.getCHAJEI() == null) || (uploadRequest.getCHAJEI().length == 0)) {
      errMsg = "造字集檔案CHAJEI.TBL的內容為空的";
      return false;
    }
    if ((uploadRequest.getEUDCLOG() == null) || (uploadRequest.getEUDCLOG().length == 0)) {
      errMsg = "造字集檔案EUDC_LOG.CSV的內容為空的";
      return false;
    }
    if ((uploadRequest.getEUDCKAIEUF() == null) || (uploadRequest.getEUDCKAIEUF().length == 0)) {
      errMsg = "造字集檔案EUDCKAI.EUF的內容為空的";
      return false;
    }
    if ((uploadRequest.getEUDCKAITTF() == null) || (uploadRequest.getEUDCKAITTF().length == 0)) {
      errMsg = "造字集檔案EUDCKAI.TTF的內容為空的";
      return false;
    }
    if ((uploadRequest.getEUDCMINGEUF() == null) || (uploadRequest.getEUDCMINGEUF().length == 0)) {
      errMsg = "造字集檔案EUDCMING.EUF的內容為空的";
      return false;
    }
    if ((uploadRequest.getEUDCMINGTTF() == null) || (uploadRequest.getEUDCMINGTTF().length == 0)) {
      errMsg = "造字集檔案EUDCMING.TTF的內容為空的";
      return false;
    }
    if ((uploadRequest.getPHON() == null) || (uploadRequest.getPHON().length == 0)) {
      errMsg = "造字集檔案PHON.TBL的內容為空的";
      return false;
    }
    
    return true;
  }
  
}
