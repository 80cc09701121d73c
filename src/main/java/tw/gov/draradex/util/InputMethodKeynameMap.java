/*
 * Loads the %keyname section of a .cin input-method file into this map. The visible key name is
 * the key and the keyboard key is the value, so a line "a X" stores X→a. InputMethodConverter uses
 * it to turn a code typed as key names back into keystrokes. Call setPath before the load methods.
 * Each load replaces the previous contents.
 */
package tw.gov.draradex.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class InputMethodKeynameMap extends HashMap {

    private static final long serialVersionUID = 1L;
    private String cinFilePath = "/usr/share/cnsfonttools/CNSFonts";
    private String chajeiCinFile = "CHAJEI.cin";
    private String phonCinFile = "PHON.cin";

	public void doChajeiHashMap() throws Exception {	
	        // Clearing first keeps a Cangjie table and a phonetic table from mixing when one
	        // instance is reused.
	        this.clear();
	        doAction("chajei");
	}
	
	public void doPhonHashMap() throws Exception {
	        this.clear();
	        // Any value other than "chajei" selects the phonetic file, so the capitalised literal
	        // still works.
	        doAction("Phon");
	}

    private void doAction(String whichOne) throws Exception {
        String cinFile = whichOne == "chajei" ? chajeiCinFile : phonCinFile; 
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(cinFilePath + File.separator + cinFile)));
        boolean flag = false;
        while (in.ready()) {
                String buffer = in.readLine();
                // matches compares the whole line, so the marker must appear alone. The next line
                // is read at once, so the marker itself is never stored.
                if (buffer.matches("%keyname begin")) {
                        flag = true;
                        buffer = in.readLine();	    		
                }
                // The flag is cleared before the put below, so the end marker is not stored.
                if (buffer.matches("%keyname end")) {
                        flag = false;
                }
                if (flag) {
                        String[] tmp = buffer.split(" ");
                        // Splits on single spaces. A line with fewer than two tokens throws
                        // ArrayIndexOutOfBoundsException, which escapes as the declared Exception.
                        this.put(tmp[1], tmp[0]);
                }
        }
        in.close();
    }
    
	public void setPath(String path) {
        this.cinFilePath = path;
    }	
    public void setChajeiFileName(String filename) {
        this.chajeiCinFile = filename;
    }
    public void setPhonFileName(String filename) {
        this.phonCinFile = filename;
    }
}
