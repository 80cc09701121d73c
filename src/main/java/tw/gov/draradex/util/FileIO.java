/*
 * Whole-file byte helpers: a static read that returns null on any problem, and an instance write
 * that truncates the target and reports success as a boolean.
 */
package tw.gov.draradex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileIO
{
	public static byte[] readFromFile(String filename)
	{
	    RandomAccessFile sfile = null;
		File sf=new File(filename);
		if(!sf.exists())
		{
			System.out.println("FileIO.readFromFile() - 檔案("+filename+")不存在");
			// Callers must handle null both here, when the file is missing, and on an IOException.
			return null;
		}
		try
		{
			sfile=new RandomAccessFile(filename,"r");
			// The array is sized from the length reported by File, and a single read call fills
			// it.
			int fileSize=(int) sf.length();
			byte dataArray[]=new byte[fileSize];
			sfile.read(dataArray);
			sfile.close();
			return dataArray;
		}
		catch(IOException ioe)
		{
			if(sfile != null)
			{
				try
				{
					sfile.close();
				}
				catch(Exception e)
				{}				
			}
			System.out.println("FileIO.readFromFile() - 讀取檔案("+filename+")失敗: "+ioe.getMessage());
			ioe.printStackTrace();
			return null;
		}
	}

	public boolean writeToFile(byte[] data, String filename)
	{
		// With append set to false, an existing file is truncated. try-with-resources closes the
		// stream on every path.
		try(FileOutputStream FOS = new FileOutputStream(filename,false))
		{
			FOS.write(data);
			return true;
		}
		catch(Exception e)
		{
			System.out.println("FileIO.writeToFile() - 寫入檔案("+filename+")失敗: "+e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
}
