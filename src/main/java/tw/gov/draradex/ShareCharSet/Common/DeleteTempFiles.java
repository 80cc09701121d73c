/*
 * Deletes, inside its constructor, the files in one directory whose names have two or more dots,
 * such as the files renamed by CharSet.renameFile().
 */
package tw.gov.draradex.ShareCharSet.Common;

import java.io.File;

public class DeleteTempFiles {
	public DeleteTempFiles(String path){
		try{
			File directory = new File(path);
			File[] children = directory.listFiles();
					
			System.out.println("DeleteTempFiles.delete() - 將要刪除目錄("+path+")下的所有暫存檔案");
			
			if(children == null){
				return;
			}
			
			for(int i=0;i<children.length;i++){
				boolean result = true;
				// A result above zero needs a dot after the first one, so "A.TTF.123" is deleted
				// while "A.TTF" and names without dots stay. A missing directory returns at once,
				// and the first failed delete ends the run.
				if(children[i].isFile()&&children[i].getName().indexOf(".",children[i].getName().indexOf(".")+1)>0){//暫存檔名稱會像 EUDCMING.TTF.1234567890
					result = children[i].delete();
					System.out.println("DeleteTempFiles.delete() - 刪除檔案"+children[i].getName()+"的結果: "+result);
				}
				
				if(!result){
					// 無法去除暫存檔就停止, 其餘的放著就好
					return;
				}
			}
		}catch(Exception e){
			System.out.println("DeleteTempFiles.delete() - 刪除目錄("+path+")下的所有暫存檔案時, 發生Exception: "+e.getMessage());
			e.printStackTrace();
		}
	}
}
