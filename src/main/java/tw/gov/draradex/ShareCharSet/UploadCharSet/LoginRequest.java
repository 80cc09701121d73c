package tw.gov.draradex.ShareCharSet.UploadCharSet;

/**
 * Holds the username and the hashed, encoded password of a login request.
 */
public class LoginRequest {
  /**
   * password holds a value that is already hashed and encoded; this class does no hashing.
   */
  private String username;
  private String password;
  
  public LoginRequest() {   
  }
  
  public LoginRequest(String username, String password) {
    this.username = username;
    this.password = password;
  }
  
  public void setUsername(String username) {
    this.username = username;
  }
  
  public String getUsername() {
    return username;
  }
  
  public void setPassword(String password) {
    this.password = password;
  }
  
  public String getPassword() {
    return password;
  }
}
