/*
 * Carries the fields of one upload request: an action string, username, description, category and
 * seven byte-array payloads. All are exposed through plain getters and setters that perform no
 * checks.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

public class UploadRequest {
	private String action;
	private String username;
	private String description;
	private String category;  
	/**
	 * Any of these arrays may be null; neither the constructor nor the setters check for it.
	 */
	private byte[] CHAJEI;
	private byte[] EUDCLOG;
	private byte[] EUDCKAIEUF;
	private byte[] EUDCKAITTF;
	private byte[] EUDCMINGEUF;
	private byte[] EUDCMINGTTF;
	private byte[] PHON;
	
	/**
	 * Leaves every field null until the setters are called.
	 */
	public UploadRequest(){
		
	}
	
	/**
	 * Stores each argument as given. The byte arrays are kept by reference, not copied, so later
	 * changes to a caller's array show through the getters.
	 */
	public UploadRequest(String action, String username, String description, String category, 
			byte[] CHAJEI, byte[] EUDCLOG, byte[] EUDCKAIEUF, byte[] EUDCKAITTF, byte[] EUDCMINGEUF, 
			byte[] EUDCMINGTTF, byte[] PHON){
    		this.action=action;
			this.username = username;
			this.description = description;
			this.category = category;
			this.CHAJEI = CHAJEI;
			this.EUDCLOG = EUDCLOG;
			this.EUDCKAIEUF = EUDCKAIEUF;
			this.EUDCKAITTF = EUDCKAITTF;
			this.EUDCMINGEUF = EUDCMINGEUF;
			this.EUDCMINGTTF = EUDCMINGTTF;
			this.PHON = PHON;
	}
	
	 public void setAction(String action){
    	this.action=action;
    }
	
    public String getAction(){
    	return this.action;
    }
	
	public void setUsername(String username){
		this.username=username;
	}
	
	public String getUsername(){
		return this.username;
	}
	
	public void setDescription(String description){
		this.description=description;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	public void setCategory(String category){
		this.category=category;
	}
	
	public String getCategory(){
		return this.category;
	}
	
	public void setCHAJEI(byte[] CHAJEI){
		this.CHAJEI=CHAJEI;
	}
	
	public byte[] getCHAJEI(){
		return this.CHAJEI;
	}
	
	public void setEUDCLOG(byte[] EUDCLOG){
		this.EUDCLOG=EUDCLOG;
	}
	
	public byte[] getEUDCLOG(){
		return this.EUDCLOG;
	}
	
	public void setEUDCKAIEUF(byte[] EUDCKAIEUF){
		this.EUDCKAIEUF=EUDCKAIEUF;
	}
	
	public byte[] getEUDCKAIEUF(){
		return this.EUDCKAIEUF;
	}
	
	public void setEUDCKAITTF(byte[] EUDCKAITTF){
		this.EUDCKAITTF=EUDCKAITTF;
	}
	
	public byte[] getEUDCKAITTF(){
		return this.EUDCKAITTF;
	}
	
	public void setEUDCMINGEUF(byte[] EUDCMINGEUF){
		this.EUDCMINGEUF=EUDCMINGEUF;
	}
	
	public byte[] getEUDCMINGEUF(){
		return this.EUDCMINGEUF;
	}
	
	public void setEUDCMINGTTF(byte[] EUDCMINGTTF){
		this.EUDCMINGTTF=EUDCMINGTTF;
	}
	
	public byte[] getEUDCMINGTTF(){
		return this.EUDCMINGTTF;
	}
	
	public void setPHON(byte[] PHON){
		this.PHON=PHON;
	}
	
	public byte[] getPHON(){
		return this.PHON;
	}
}
