/*
 * Holds a username and a sync time as strings. They are set through the two-argument constructor
 * or the setters and read back by the getters; the no-argument constructor leaves both null.
 */
package tw.gov.draradex.ShareCharSet.DownloadCharSet;

public class DownloadRequest {
  private String username;
  private String syncTime;
  
  public DownloadRequest() {   
  }
  
  public DownloadRequest(String username, String syncTime) {
    this.username = username;
    this.syncTime = syncTime;
  }
  
  public void setUsername(String username) {
    this.username = username;
  }
  
  public String getUsername() {
    return username;
  }
  
  public void setSyncTime(String syncTime) {
    this.syncTime = syncTime;
  }
  
  public String getSyncTime() {
    return syncTime;
  }
}
