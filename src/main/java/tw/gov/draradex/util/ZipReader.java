/*
 * Extracts every entry of a zip file into a directory, restoring each entry's modification time.
 * Construct it with the archive path, then call extraToDir once, because that call closes the
 * archive. All exceptions are swallowed. If the archive fails to open, zf stays null and
 * extraToDir silently does nothing.
 */
package tw.gov.draradex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipReader {
	
        private ZipFile  zf = null;
	public ZipReader(String zipFile){
						
	  try{
		  zf = new ZipFile(zipFile);
		  
	  }catch(IOException e){
	  }	
		
	}
	public void extraToDir(String dir){
		
		
		try{
              File f = new File(dir);
                  
		      if(!f.exists()){
	          // mkdir creates only the last directory level.
	          f.mkdir();
		      }			
		      // Entries are compared against this canonical base with a trailing separator. An
		      // entry such as "../x" resolves outside the base and is skipped.
		      String basePath = f.getCanonicalPath();
		      if (!basePath.endsWith(File.separator)) {
		          basePath = basePath + File.separator;
		      }
		      Enumeration enu = zf.entries();
		      
			while(enu.hasMoreElements()){
			  ZipEntry zipentry = (ZipEntry)enu.nextElement();
			  
			  // Truncates the entry time to whole seconds.
			  long Lastmodified = zipentry.getTime()/1000*1000;
			  String Filename = zipentry.getName();
			  String entryPath = new File(dir+File.separator+Filename).getCanonicalPath();
			  if (!entryPath.startsWith(basePath)) {
			      continue;
			  }
			  
		      // The target file is overwritten, and bytes are copied one at a time.
		      FileOutputStream fos = new FileOutputStream(dir+File.separator+zipentry.getName(),false);
		      InputStream is = zf.getInputStream(zipentry);
		      int data = 0;
		      while((data = is.read())> -1){
	  		    fos.write(data);
		      }
		      fos.close();
		      is.close();
			  // The time is set after both streams close, so the copy does not overwrite it.
			  new File(dir+File.separator+Filename).setLastModified(Lastmodified);
			}  
			// The archive is closed only when every entry succeeds. Any exception ends the loop in
			// the empty catch.
			zf.close();
			
			
		}catch(Exception e){ 
	      }
	
		
	}

}
