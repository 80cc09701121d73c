package tw.gov.draradex.ShareCharSet.UploadCharSet;

/**
 * Server reply to a login: result 0 means nothing uploaded yet, 1001 a set already on the server
 * (with its description, category and modifyDate), -1004 a password to be changed, other
 * negatives a failure explained by errMsg.
 */
public class LoginResponse {
	/**
	 * A fresh instance has result 0, which the class comment reads as "nothing uploaded yet", not
	 * as a failure.
	 */
	private int result;
	private String errMsg;
	private String category;
	private String description;
	/**
	 * Kept as the string received; it is never parsed here.
	 */
	private String modifyDate;
	
	public LoginResponse(){
		
	}

	public void setResult(int result){
		this.result=result;
	}
	
	public int getResult(){
		return this.result;
	}
	
	public void setErrMsg(String errMsg){
		this.errMsg=errMsg;
	}
	
	public String getErrMsg(){
		return this.errMsg;
	}
	
	public void setCategory(String category){
		this.category=category;
	}
	
	public String getCategory(){
		return this.category;
	}
	
	public void setDescription(String description){
		this.description=description;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	public void setModifyDate(String modifyDate){
		this.modifyDate=modifyDate;
	}
	
	public String getModifyDate(){
		return this.modifyDate;
	}
}
