/*
 * Builds the text of Windows registry import files, starting with the "Windows Registry Editor
 * Version 5.00" header and using CRLF line endings, and returns it as bytes. get points the CHAJEI
 * and PHON user dictionaries and the EUDC font entries under key 950 to files in C:\CNSFonts, and
 * records DirName as CharSet. getUnload deletes those same values and sets the system default EUDC
 * font back to EUDC.TTE. The C:\CNSFonts paths are fixed and do not depend on DirName.
 */
package tw.gov.draradex.ShareCharSet.DownloadCharSet;

import java.nio.charset.Charset;

/**
 * 註冊表
 */
public class SetupReg {
  public static byte[] get(String DirName) {
    StringBuffer sb=new StringBuffer();

    sb.append("Windows Registry Editor Version 5.00\r\n");
    sb.append("\r\n");
    sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\CHAJEI]\r\n");
    // Each "\\\\" in the Java source becomes "\\" in the file, which the registry editor reads as
    // a single backslash inside a quoted value.
    sb.append("\"User Dictionary\"=\"C:\\\\CNSFonts\\\\CHAJEI.TBL\"\r\n");
    sb.append("\r\n");
    sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\PHON]\r\n");
    sb.append("\"User Dictionary\"=\"C:\\\\CNSFonts\\\\PHON.TBL\"\r\n");
    sb.append("\r\n");
    sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion]\r\n");
    // DirName is inserted as given between quotes; it is the only part of the output that changes
    // between calls.
    sb.append("\"CharSet\"=\"" + DirName + "\"\r\n");
    sb.append("\r\n");
    sb.append("[HKEY_CURRENT_USER\\EUDC\\950]\r\n");        
    sb.append("\"SystemDefaultEUDCFont\"=\"C:\\\\CNSFonts\\\\EUDCMING.TTF\"\r\n");
    sb.append("\"新細明體\"=\"C:\\\\CNSFonts\\\\EUDCMING.TTF\"\r\n");
    sb.append("\"細明體\"=\"C:\\\\CNSFonts\\\\EUDCMING.TTF\"\r\n");
    sb.append("\"標楷體\"=\"C:\\\\CNSFonts\\\\EUDCKAI.TTF\"\r\n");
    
    // The Chinese font names are encoded in code page 950 (MS950), which the registry editor reads,
    // whatever the platform default charset is.
    return sb.toString().getBytes(Charset.forName("MS950"));
  }

  public static byte[] getUnload() {
    StringBuffer sb=new StringBuffer();

    sb.append("Windows Registry Editor Version 5.00\r\n");
    sb.append("\r\n");
    sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\CHAJEI]\r\n");
    // In registry file syntax, "=-" deletes the named value instead of setting it.
    sb.append("\"User Dictionary\"=-\r\n");
    sb.append("\r\n");
    sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\PHON]\r\n");
    sb.append("\"User Dictionary\"=-\r\n");
    sb.append("\r\n");
    sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion]\r\n");
    sb.append("\"CharSet\"=-\r\n");
    sb.append("\r\n");
    sb.append("[HKEY_CURRENT_USER\\EUDC\\950]\r\n");        
    // Not deleted like the other values here, but reset to EUDC.TTE.
    sb.append("\"SystemDefaultEUDCFont\"=\"EUDC.TTE\"\r\n");
    sb.append("\"新細明體\"=-\r\n");
    sb.append("\"細明體\"=-\r\n");
    sb.append("\"標楷體\"=-\r\n");    

    // Encoded the same way as get, so the font names match.
    return sb.toString().getBytes(Charset.forName("MS950"));
  }



}
