/*
 * Carries the outcome of a download: an int result code, an error message, a description and eight
 * byte arrays for file contents. DownloadCharSet reads getResult and getErrMsg after a failed
 * download and shows a dialog when the code is non-zero. The setters and getters store and return
 * each field as given, with no checks or conversion.
 */
package tw.gov.draradex.ShareCharSet.DownloadCharSet;

public class DownloadResponse {
  /**
   * DownloadCharSet treats a non-zero value as a failure to report, together with errMsg.
   */
  private int result;
  private String errMsg;
  private String description;
  /**
   * Each byte array field keeps the same array object it was given and returns it unchanged, so a
   * caller that changes the array also changes what this response returns.
   */
  private byte[] CHAJEI;
  private byte[] EUDCLOG;
  private byte[] EUDCKAIEUF;
  private byte[] EUDCKAITTF;
  private byte[] EUDCMINGEUF;
  private byte[] EUDCMINGTTF;
  private byte[] PHON;
  private byte[] info;
  
  public DownloadResponse() {    
  }
  
  /**
   * Parameters follow the field order; any of them may be null, since none is checked.
   */
  public DownloadResponse(int result, String errMsg, String description, byte[] CHAJEI, byte[] EUDCLOG,
      byte[] EUDCKAIEUF, byte[] EUDCKAITTF, byte[] EUDCMINGEUF, byte[] EUDCMINGTTF, 
      byte[] PHON, byte[] info) {
    this.result = result;
    this.errMsg = errMsg;
    this.description = description;
    this.CHAJEI = CHAJEI;
    this.EUDCLOG = EUDCLOG;
    this.EUDCKAIEUF = EUDCKAIEUF;
    this.EUDCKAITTF = EUDCKAITTF;
    this.EUDCMINGEUF = EUDCMINGEUF;
    this.EUDCMINGTTF = EUDCMINGTTF;
    this.PHON = PHON;
    this.info = info;
  }
  
  public void setResult(int result) {
    this.result = result;
  }
  
  public int getResult() {
    return result;
  }
  
  public void setErrMsg(String errMsg) {
    this.errMsg = errMsg;
  }
  
  public String getErrMsg() {
    return errMsg;
  }

  public void setDescription(String description) {
    this.description = description;
  }
  
  public String getDescription() {
    return description;
  }
  
  public void setCHAJEI(byte[] CHAJEI) {
    this.CHAJEI = CHAJEI;
  }
  
  public byte[] getCHAJEI() {
    return CHAJEI;
  }
  
  public void setEUDCLOG(byte[] EUDCLOG) {
    this.EUDCLOG = EUDCLOG;
  }
  
  public byte[] getEUDCLOG() {
    return EUDCLOG;
  }
  
  public void setEUDCKAIEUF(byte[] EUDCKAIEUF) {
    this.EUDCKAIEUF = EUDCKAIEUF;
  }
  
  public byte[] getEUDCKAIEUF() {
    return EUDCKAIEUF;
  }
  
  public void setEUDCKAITTF(byte[] EUDCKAITTF) {
    this.EUDCKAITTF = EUDCKAITTF;
  }
  
  public byte[] getEUDCKAITTF() {
    return EUDCKAITTF;
  }

  public void setEUDCMINGEUF(byte[] EUDCMINGEUF) {
    this.EUDCMINGEUF = EUDCMINGEUF;
  }
  
  public byte[] getEUDCMINGEUF() {
    return EUDCMINGEUF;
  }
  
  public void setEUDCMINGTTF(byte[] EUDCMINGTTF) {
    this.EUDCMINGTTF = EUDCMINGTTF;
  }

  public byte[] getEUDCMINGTTF() {
    return EUDCMINGTTF;
  }      
  
  public void setPHON(byte[] PHON) {
    this.PHON = PHON;
  }
  
  public byte[] getPHON() {
    return PHON;
  }

  public void setInfo(byte[] info) {
    this.info = info;
  }
  
  public byte[] getInfo() {
    return info;
  }
}
