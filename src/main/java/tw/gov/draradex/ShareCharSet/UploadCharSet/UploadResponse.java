/*
 * Holds the outcome of an upload: an integer result code, an error message and a modify-date
 * string, with plain getters and setters.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

public class UploadResponse {
	private int result;
	private String errMsg;
	private String modifyDate;
	
	/**
	 * Leaves result at 0 and both strings null until they are set.
	 */
	public UploadResponse(){
		
	}
	
	public UploadResponse(int result, String errMsg, String modifyDate){
		this.result=result;
		this.errMsg=errMsg;
		this.modifyDate=modifyDate;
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
	
	public void setModifyDate(String modifyDate){
		this.modifyDate=modifyDate;
	}
	
	public String getModifyDate(){
		return this.modifyDate;
	}
}
