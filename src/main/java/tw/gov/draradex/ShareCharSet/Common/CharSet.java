/*
 * Switches the font files in a CNSFonts directory from one named character set to another. Each
 * set is kept in its own subfolder, or off Windows in a zip beside it. change() calls the other
 * methods in a fixed order: back up the current files, clear the directory, then copy the new set
 * in. It copies the backup back when a later step fails. Names with two or more dots count as
 * leftovers: the copies skip them, and deleteFiles() renames undeletable files into that form. The
 * only instance state is errMsg, which only deleteDirectory() writes.
 */
package tw.gov.draradex.ShareCharSet.Common;

import java.io.File;

import org.apache.log4j.Logger;

import tw.gov.draradex.ShareCharSet.NewShareCharSet.NewVerSetting;
import tw.gov.draradex.util.FileIO;
import tw.gov.draradex.util.ZipReader;
import tw.gov.draradex.util.ZipWriter;

/**
 * 造字集的切換、備份與複製.
 * -在這邊不判斷字集到底存在不存在,不存在或是不完全也沒有關係.
 */
public class CharSet {

	private static Logger logger = Logger.getLogger(CharSet.class);
	/**
	 * Holds the text of the last failure in deleteDirectory(). A later successful call does not
	 * clear it, so read it right after a false return.
	 */
	private String errMsg = new String("");	//Get error message.
		
	/**
	 * 切换到defaultCharSet or newCharSet
	 * 
	 * @param DirCNSFonts CNSFonts目錄.
	 * @param oldCharSet 切换前的charSet.
	 * @param newCharSet 切换后的charSet.
	 * 
	 * @return 处理结果:
	 * 			1: 不需切換 (原本與新的造字集相同)
	 *  		0: 切换成功
	 * 			-1: 备份目前所使用造字集的资料失败
	 * 			-2: 将旧的造字集档案回复至CNSFonts目錄下成功
	 * 			-3: 将新的造字集资料复制到CNSFonts目录下失败 (旧的造字集档案已回复)
	 * 			-4: 将旧的造字集档案回复至CNSFonts目录下失败
	 */
	public int change(String DirCNSFonts, String oldCharSet, String newCharSet){

		// Only "default" is matched in any case; other names are compared exactly. So old
		// "Default" to new "DEFAULT" returns 1, but old "A" to new "a" runs a full switch.
		if(oldCharSet.toLowerCase().equals("default")){ //Original is DefaultCharSet.	原本为缺省造字集
			if(newCharSet.toLowerCase().equals("default")){
				logger.info("CharSet.change() - 原本為系統預設的造字集, 轉換到系統預設的造字集");
				return 1;
			}else{
				logger.info("CharSet.change() - 原本為系統預設的造字集, 轉換到"+newCharSet+"的造字集");
			}
		}else{	//original is other CharSet.
			if(newCharSet.toLowerCase().equals("default")){ //由其他造字集轉至DefaultCharSet.
				logger.info("CharSet.change() - 原本為"+oldCharSet+"的造字集, 轉換到系統預設的造字集");
			}else{ //由其他造字集轉至另一個造字集
				logger.info("CharSet.change() - 原本為"+oldCharSet+"的造字集, 轉換到"+newCharSet+"的造字集");
				if(oldCharSet.equals(newCharSet)){
					//如果原来造字集和新的造字集相同,就不再做任何处理了!!
					return 1;
				}
			}
		}
		
		// 先备份
		if(copy(DirCNSFonts, DirCNSFonts + File.separator + oldCharSet)){
			// 再删除
			if(deleteFiles(DirCNSFonts)){
				// 再复制
				if(!copy(DirCNSFonts + File.separator + newCharSet, DirCNSFonts)){
					// The restore reads from the backup just written to DirCNSFonts/oldCharSet.
					// Off Windows, copy() finds that path is not a directory and extracts
					// oldCharSet.zip instead.
					logger.info("CharSet.change() - 將新的造字集資料("+newCharSet+")複製到CNSFonts目錄下失敗");
					// 因為切換失敗, 所以將舊的字集檔案還原
					if(!copy(DirCNSFonts + File.separator + oldCharSet, DirCNSFonts)){
						logger.info("CharSet.change() - 將舊的造字集("+oldCharSet+")檔案回復至CNSFonts目錄下失敗");
						return -4;
					}
					// -3 means the new set could not be copied but the old files were copied back.
					// -4 means that restore also failed.
					return -3;
				}
			}else{
				// Reached when some file could neither be deleted nor renamed, or an exception
				// occurred. The backup is copied back over what remains, and success gives -2.
				logger.info("CharSet.change() - 刪除CNSFonts目錄下的檔案失敗");
				// 因為切換失敗, 所以將舊的字集檔案還原
				if(!copy(DirCNSFonts + File.separator + oldCharSet, DirCNSFonts)){
					logger.info("CharSet.change() - 將舊的造字集("+oldCharSet+")檔案回復至CNSFonts目錄下失敗");
					return -4;
				}else{
					logger.info("CharSet.change() - 將舊的造字集("+oldCharSet+")檔案回復至CNSFonts目錄下成功");
					return -2;
				}
			}
		}else{
			logger.info("CharSet.change() - 備份目前所使用造字集的資料失敗");
			return -1;
		}
		logger.info("CharSet.change() - 造字集"+oldCharSet+"切換至"+newCharSet+"成功");
		return 0;
	}
	
	/**
	 * 复制srcPath下的所有档案至desPath
	 */
	public boolean copy(String source,String destination) {
		// On Windows, plain files are copied from source into destination. Elsewhere a source
		// directory is zipped into destination.zip, and any other source is read as source.zip and
		// extracted into destination. Any exception, including the null from listFiles() on a
		// missing directory, is logged and yields false.
		try {
			// 判斷作業系統
			// Windows : 將"srcPath"下的檔案複製到"desPath"下
			// 其他(通常為lunix) : 將"srcPath"下的檔案先壓縮成"desPath.zip", 後者解壓縮至"desPath"下
      		if(System.getProperty("os.name").startsWith("Windows")){
				//copy in Windows
				File directory = new File(source);
				File[] children = directory.listFiles();
				
				FileIO fileio = new FileIO();
				
				logger.info("CharSet.copy() - 將要複製目錄("+source+")下的所有檔案至" + destination);
				
				// The loop stops at the first file that fails to write, so files later in
				// listFiles() order are not copied.
				for (int i = 0; i < children.length; i++){
					boolean result = true;
					// Only plain files with at most one dot pass. "EUDCMING.TTF" has no dot after
					// its first, so indexOf gives -1 and it is copied; "EUDCMING.TTF.123" is
					// skipped. The copy gets the source's modification time truncated to whole
					// seconds, e.g. 12345678 ms becomes 12345000.
					if(children[i].isFile()&&children[i].getName().indexOf(".", children[i].getName().indexOf(".")+1)<0){//排除類似.ttf.1695890778這種檔案.
						//1.先記下時間
						long modifydate = (new File(source+File.separator+children[i].getName())).lastModified()/1000*1000;
						//2.再copy
						result = fileio.writeToFile(FileIO.readFromFile(source+File.separator+children[i].getName()),destination+File.separator+children[i].getName());
						//3.最後再把時間記回來
						new File(destination+File.separator+children[i].getName()).setLastModified(modifydate);
						logger.info("CharSet.copy() - 從"+source+"複製檔案("+children[i].getName()+")到"+destination+"結果: "+result);	
					}
					if(!result){
						return false;
					}				
				}
				return true;
			} else {
				// copy in Lunix
				logger.info("source:"+source+" destination:"+destination);
				File f = new File(source);
				// A directory source is a backup: exactly nine fixed names are put into the zip,
				// so any other file there is left out. The zip gets the truncated time of
				// EUDCMING.TTF.
				if( f.isDirectory() ){
					// source是目錄
					//1.先記下時間
					long modifydate = (new File(source+File.separator+"EUDCMING.TTF")).lastModified()/1000*1000;
					//2.再壓縮
					ZipWriter zw = new ZipWriter(destination+".zip");
					zw.addFileContent(source+File.separator+""+"CHAJEI.TBL","CHAJEI.TBL");
					zw.addFileContent(source+File.separator+""+"EUDC_LOG.CSV","EUDC_LOG.CSV");
					zw.addFileContent(source+File.separator+""+"EUDCKAI.EUF","EUDCKAI.EUF");
					zw.addFileContent(source+File.separator+""+"EUDCKAI.TTF","EUDCKAI.TTF");
					zw.addFileContent(source+File.separator+""+"EUDCMING.EUF","EUDCMING.EUF");
					zw.addFileContent(source+File.separator+""+"EUDCMING.TTF","EUDCMING.TTF");
					zw.addFileContent(source+File.separator+""+"PHON.TBL","PHON.TBL");
					zw.addFileContent(source+File.separator+""+"info.txt","info.txt");
					zw.addFileContent(source+File.separator+""+"setup.reg","setup.reg");
					
					zw.finish();
					//3.最後再把時間記回來
					new File(destination+".zip").setLastModified(modifydate);
					
				}else{
					//1.解壓縮
					ZipReader zr = new ZipReader(source+".zip");
					//2.再copy
					zr.extraToDir(destination);
				}
				
				// On this branch true follows whenever no exception escapes; no per-file result is
				// checked.
				return true;
			}
		} catch(Exception e) {
			logger.info("CharSet.copy() - 複製目錄("+source+")下的所有檔案至"+destination+"時, 發生Exception: "+e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 只將NewVerSetting.AllFiles所列的字集檔案從source複製至destination
	 */
	public boolean copyForNewVer(String source,String destination) {
		// Runs like the Windows branch of copy() on every OS, but also skips each file whose name
		// matches no entry of NewVerSetting.AllFiles, ignoring case. A skipped file leaves result
		// true, so the loop goes on.
		try{		
			File directory = new File(source);
			File[] children = directory.listFiles();
			
			FileIO fileio = new FileIO();
			
			logger.info("CharSet.copy() - 將要複製目錄("+source+")下的所有檔案至"+destination);
			
			for(int i=0;i<children.length;i++){
				boolean result = true;
				if(children[i].isFile()&&children[i].getName().indexOf(".",children[i].getName().indexOf(".")+1)<0){//排除類似.ttf.1695890778這種檔案.
					boolean isNeededFile = false;
					for(int j=0;j<NewVerSetting.AllFiles.length;j++){
						if(children[i].getName().equalsIgnoreCase(NewVerSetting.AllFiles[j])){
							isNeededFile = true;
							break;
						}
					}
					
					if(!isNeededFile){
						continue;
					}
					
					//1.先記下時間
					long modifydate = (new File(source+File.separator+children[i].getName())).lastModified()/1000*1000;
					
					//2.再copy
					result = fileio.writeToFile(FileIO.readFromFile(source+File.separator+children[i].getName()),destination+File.separator+children[i].getName());
					
					//3.最後再把時間記回來
					(new File(destination+File.separator+children[i].getName())).setLastModified(modifydate);
					
					logger.info("CharSet.copy() - 從"+source+"複製檔案("+children[i].getName()+")到"+destination+"結果: "+result);	
				}
				if(!result){
					return false;
				}				
			}
		}catch(Exception e){
			logger.error("CharSet.copy() - 複製目錄("+source+")下的所有檔案至"+destination+"時, 發生Exception: "+e.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * 刪除目錄底下的所有檔案 (zip檔除外)
	 * 
	 * @param path 欲刪除檔案的目錄
	 */
	public boolean deleteFiles(String path){
		// Zip files, which hold the non-Windows backups, and subdirectories are kept. If a plain
		// file with at most one dot cannot be deleted, it is renamed with a millisecond suffix.
		// Later copy() calls then skip it, and DeleteTempFiles removes it. False comes only from a
		// failed rename or an exception such as a missing directory.
		try{
			File directory = new File(path);
			File[] children = directory.listFiles();
					
			logger.info("CharSet.deleteFiles() - 將要刪除目錄("+path+")下的所有檔案");
			
			for(int i=0;i<children.length;i++){
				boolean result = true;
				if(children[i].isFile()&&!children[i].getName().matches(".*\\.[zZ][iI][pP]")){
					result = children[i].delete();
					logger.info("CharSet.deleteFiles() - 刪除檔案"+children[i].getName()+"的結果: "+result);
				}
				
				/*由於某些檔案可能正被系統使用,而無法刪除,故將該檔案改名 (例如:CHAJEI.TBL)*/
				if(!result && children[i].getName().indexOf(".", children[i].getName().indexOf(".")+1)<0){//排除類似.ttf.1695890778這種檔案
					//重新命名檔案,改成原來名稱*.自動產生(毫秒)
					result = renameFile(path+File.separator+children[i].getName());
					if(!result){
						return false;
					}
				}
			}
		}catch(Exception e){
			logger.info("CharSet.deleteFiles() - 刪除目錄("+path+")下的檔案時, 發生Exception: "+e.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 重新命名檔案
	 * @param filePath 欲改名的檔案位置
	 * @return 是否改名成功
	 */
	public boolean renameFile(String filePath){
		// Appends "." and the current millisecond clock, e.g. CHAJEI.TBL becomes
		// CHAJEI.TBL.<millis>. That gives the two-dot form that the copy and delete filters test
		// for. The result is that of File.renameTo.
		try{
			File orgFile = new File(filePath);
			File newFile = new File(filePath+"."+System.currentTimeMillis());//要變更的檔案名稱
			
			logger.info("CharSet.renameFile() - 將會把檔案"+orgFile.getName()+"改名成"+newFile.getName());
			
			boolean result = orgFile.renameTo(newFile);
			
			logger.info("CharSet.renameFile() - 變更"+orgFile.getName()+"的檔案名稱之結果: "+result);
			
			if(result){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			logger.info("CharSet.renameFile() - 變更"+filePath+"的檔案名稱時, 發生Exception: "+e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 刪除指定目錄底下的所有檔案與該目錄
	 * 
	 * @param path 指定的目錄
	 */
	public boolean deleteDirectory(String path){
		// Deletes only files directly inside path, stopping at the first failure and putting its
		// name in errMsg. Subdirectories are not touched, so the final directory delete fails if
		// any exist. An exception returns false without setting errMsg.
		try{
			File directory = new File(path);
			File[] children = directory.listFiles();
					
			logger.info("CharSet.deleteFiles() - 將要刪除目錄("+path+")下的所有檔案以及該目錄");
			
			//將底下的檔案都刪除
			for(int i=0;i<children.length;i++){
				boolean result = true;
				if(children[i].isFile()){
					result = children[i].delete();
					logger.info("CharSet.deleteDirectory() - 刪除"+children[i].getName()+"的結果: "+result);
				}
				
				if(!result){
					errMsg = "刪除檔案"+children[i].getName()+"失敗!";
					logger.info(errMsg);
					return false;
				}
			}
			
			//再刪除該目錄
			if(directory.delete()){
				logger.info("CharSet.deleteDirectory() - 刪除目錄("+path+")成功!");
			}else{
				errMsg = "刪除目錄"+path+"失敗!";
				logger.info("CharSet.deleteDirectory() - 刪除目錄("+path+")失敗!");
				return false;
			}
		}catch(Exception e){
			logger.info("CharSet.deleteDirectory() - 刪除目錄("+path+")下的檔案時, 發生Exception: "+e.getMessage());
			return false;
		}
		
		return true;
	}
	/**
	 * Returns the message from the latest failing deleteDirectory() on this instance, or an empty
	 * string if none has failed.
	 */
	public String getErrMsg(){
		return errMsg;
	}
}
