/*
 * Signs a user in through a SOAP call made with Apache Axis. The constructor reads the endpoint
 * and timeout from the init resource bundle, sign() transforms the password, sends a LoginRequest
 * and stores the reply, and getUserInfo() returns that stored LoginResponse. Call sign() before
 * getUserInfo(). A false return comes with a negative result code and a message on the stored
 * response.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

import java.util.ResourceBundle;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

import tw.gov.draradex.util.Encrypt;
import tw.gov.draradex.util.Hash;

public class Login {
  
  /**
   * Stays empty if the bundle cannot be read; sign() then fails to build the URL and reports -103.
   */
  private String LoginEndpoint = new String("");
  /**
   * This is static, so every Login instance shares it and each constructor run overwrites it. It
   * is in seconds.
   */
  private static int timeout = 30;
  // 此變數用來儲存傳回的使用者資訊
  private LoginResponse loginResponse = new LoginResponse();
  
  public Login() {
    ResourceBundle resource = null;
    try {
      resource = ResourceBundle.getBundle("init");
    }
    catch (Exception e) {
      System.out.println("Login.Login() - 讀取init.properties失敗: " + e.getMessage());
      e.printStackTrace();
      // Returning here leaves the endpoint empty and the timeout at its current value.
      return;
    }
    LoginEndpoint = resource.getString("LoginEndpoint").trim();
    timeout = Integer.parseInt(resource.getString("timeout"));
  }
  
  public boolean sign(String Username, String Password) {
    try {
      // The request carries the result of Hash.Digest with "SHA-1", then of Encrypt.encode, not
      // the typed password.
      Password = Hash.Digest(Password, "SHA-1");
    }
    catch (Exception e) {
      loginResponse.setResult(-101);
      loginResponse.setErrMsg("使用者的密碼進行hash時發生錯誤: "+e.getMessage());
      System.out.println("Login.sign() - 使用者的密碼進行hash時發生錯誤: "+e.getMessage());
      e.printStackTrace();
      return false;
    }
    
    try {
      Password = Encrypt.encode(Password);
    }
    catch (Exception e) {
      loginResponse.setResult(-102);
      loginResponse.setErrMsg("使用者的密碼進行加密時發生錯誤: "+e.getMessage());
      System.out.println("Login.sign() - 使用者的密碼進行加密時發生錯誤: "+e.getMessage());
      e.printStackTrace();
      return false;
    }
    
    LoginRequest loginRequest = new LoginRequest(Username, Password);
    
    Service  service = new Service();
    Call     call = null;
    try {
      call = (Call) service.createCall();
      call.setTargetEndpointAddress( new java.net.URL(LoginEndpoint) );
      // Axis takes milliseconds, so the default of 30 becomes 30000.
      call.setTimeout(1000 * timeout);
      call.setOperationName( "Login" );
    }
    catch (Exception e) {
      loginResponse.setResult(-103);
      loginResponse.setErrMsg("連線到"+LoginEndpoint+"錯誤: "+e.getMessage());
      System.out.println("Login.sign() - 連線到"+LoginEndpoint+"錯誤: "+e.getMessage());
      e.printStackTrace();
      return false;
    }
    
    QName in = new QName("urn:Login", "LoginRequest");
    call.registerTypeMapping(LoginRequest.class, 
        in, 
        new BeanSerializerFactory(LoginRequest.class,
            in), 
        new BeanDeserializerFactory(LoginRequest.class, 
            in));
    
    QName out = new QName("urn:Login", "LoginResponse");
    call.registerTypeMapping(LoginResponse.class,
        out, 
        new BeanSerializerFactory(LoginResponse.class,
            out), 
        new BeanDeserializerFactory(LoginResponse.class, 
            out));
    
    try {
      call.addParameter( "arg1", in, ParameterMode.IN );
      call.setReturnType( out );
      // On success the reply replaces the stored response. If invoke throws, the earlier object is
      // kept and only its result and message are overwritten.
      loginResponse = (LoginResponse) call.invoke( new Object[] { loginRequest } );
    }
    catch (Exception e) {
      loginResponse.setResult(-104);
      loginResponse.setErrMsg("呼叫WebService("+LoginEndpoint+")發生Exception: "+e.getMessage());
      System.out.println("Login.sign() - 呼叫WebService("+LoginEndpoint+")發生Exception: "+e.getMessage());
      e.printStackTrace();
      return false;
    }
    finally {
      service = null;
      call = null;
      in = null;
      out = null;
    }
      
    // A result of zero or more means success. The local codes -101 to -104 and any negative server
    // result give false.
    return (loginResponse.getResult() >= 0) ? true : false;
  }
  
  public LoginResponse getUserInfo() {
    return loginResponse;
  }
  
}
