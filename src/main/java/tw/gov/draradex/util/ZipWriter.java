/*
 * Writes files into a new zip archive. Construct it with the target path, add entries in the order
 * they should appear, then call finish to write the central directory. If the file cannot be
 * created, zos stays null and later calls throw. Read failures are swallowed, and finish does not
 * close the underlying file stream.
 */
package tw.gov.draradex.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipWriter {
	
	private ZipOutputStream zos = null;
	
	public ZipWriter(String zipFile) {
	   try{
	   	   zos = new ZipOutputStream(new FileOutputStream(zipFile));
       }catch (FileNotFoundException e) {
	   }
	}
	
	/**
	 * Copies filename into an entry called name, byte by byte. A missing source throws before
	 * putNextEntry, so no entry is added.
	 */
	public void addFileContent(String filename, String name) {
		try{
			FileInputStream fis = new FileInputStream(filename);
			  int data = 0;
			  zos.putNextEntry(new ZipEntry(name));
			  while((data = fis.read()) > -1){
				zos.write(data);
			  }
			  zos.closeEntry();			
			  fis.close();
		}catch (FileNotFoundException e) {
		}catch (IOException e) {
		}
	}

        /**
         * Like addFileContent, but the entry's stored time is set from lastmodified, in
         * milliseconds.
         */
        public void addFileContentAndTime(String filename, String name, long lastmodified) {
		try{
			FileInputStream fis = new FileInputStream(filename);
  			ZipEntry ZE = new ZipEntry(name);
			ZE.setTime(lastmodified);

			  int data = 0;
			  zos.putNextEntry(ZE);
			  while((data = fis.read()) > -1){
				zos.write(data);
			  }
			  zos.closeEntry();
			  fis.close();
		}catch (FileNotFoundException e) {
  	    }catch (IOException e) {
  	    }
	}
	
	/**
	 * Writes the archive's central directory. Entries added after this call fail silently.
	 */
	public void finish() {
	   try{
	   	   zos.finish();
	   }catch (IOException e) {
	   }
	}
	
}
