/*
 * Builds an OXIM input-method table. The chosen .cin file is copied from cinFilePath into
 * targetPath. Then one line is appended per row of EUDC_LOG.CSV: the row's Cangjie or phonetic key
 * sequence, translated through an InputMethodKeynameMap, followed by the character whose hex code
 * is in column 0. The external oxim2tab command then compiles the copy, and the copy is deleted.
 * The constructor loads the CSV directory from the "init" resource bundle. The setters only affect
 * conversions started after they are called.
 */
package tw.gov.draradex.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ResourceBundle;

public class InputMethodConverter {
    private static final long serialVersionUID = 1L;
    private String cinFilePath = "/usr/share/cnsfonttools/CNSFonts";
    private String chajeiCinFile = "CHAJEI.cin";
    private String phonCinFile = "PHON.cin";
    private String targetPath = System.getenv("HOME") + File.separator + ".oxim/tables";

    private String csvFile = "EUDC_LOG.CSV";
    private String DirCNSFonts = new String("");
    
    private String encode = "BIG5";
    
    /**
     * If the bundle cannot be loaded, DirCNSFonts stays "", so the CSV is looked up as the file
     * separator followed by EUDC_LOG.CSV.
     */
    public InputMethodConverter() {	
            ResourceBundle resource = null;
            try {
                    resource = ResourceBundle.getBundle("init");
            } catch(Exception e) {
                    System.out.println("InputMethodConverter() - 讀取init.properties失敗: "+e.getMessage());
                    e.printStackTrace();
                    return;
            }
        if (System.getProperty("os.name").startsWith("Windows"))
        {
                DirCNSFonts = resource.getString("DirCNSFonts");
        }
        else
        {
                // On non-Windows systems, the CSV directory is taken relative to HOME, using the
                // DirCNSFontsUser key.
                DirCNSFonts = System.getenv("HOME").concat("/").concat(resource.getString("DirCNSFontsUser"));
        }
    }
    
    public void convertChajei() throws Exception {
        doConvert("chajei");
    }
    public void convertPhon() throws Exception {
        doConvert("phon");
    }
    
    /**
     * Callers pass the literals "chajei" and "phon". Literals are interned, so the == checks pick
     * Cangjie only for convertChajei, and any other value selects the phonetic file.
     */
    private void doConvert(String whichOne) throws Exception {
        //copy cinFile to targetPath
        String cinFile = whichOne == "chajei" ? chajeiCinFile : phonCinFile;
        String sourceCinFile = cinFilePath + File.separator + cinFile;
        String destCinFile = targetPath + File.separator + cinFile;
        FileIO fio = new FileIO();
        // If the source .cin cannot be read, readFromFile returns null and writeToFile returns
        // false, so the conversion is skipped without an exception.
        if (fio.writeToFile(FileIO.readFromFile(sourceCinFile), destCinFile)) {
            //creating a key name mapping hash map
            //關鍵字表
            InputMethodKeynameMap imList = new InputMethodKeynameMap();	    
            // The keyname map reads its %keyname section from the source directory, not from the
            // copy. It keeps its own default file names, which the setters here do not change.
            imList.setPath(cinFilePath);
            if (whichOne == "chajei") {
                    imList.doChajeiHashMap();	
            } else {
                    imList.doPhonHashMap();	
            }
            
            //開啟csv檔，一行行的轉譯，加到上面複製過是cinFile裡面
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream( destCinFile, true )));
            // The CSV is decoded with the encode charset, which defaults to BIG5. The output
            // writer uses the platform default charset.
            BufferedReader in = new BufferedReader(new InputStreamReader(
                            new FileInputStream(DirCNSFonts + File.separator + csvFile), encode));
            String oximString = new String("");
            int i = 0;
            while (in.ready()) {
                String buffer = in.readLine();
                // Row 0 is skipped as the header.
                if (i > 0) {
                    String[] fields = buffer.split(",");
                    char[] field = null;
                    //取出注音文或是倉頡碼欄位轉為字元陣列
                    if (whichOne == "chajei") {
                            // Column 3 holds the Cangjie code, and column 4 holds the phonetic
                            // code.
                            field = fields[3].toCharArray();
                    } else {
                            field = fields[4].toCharArray();
                    }
                    for (int j = 0; j < field.length; j ++) {
                            // Each displayed key character is mapped back to its key name. A
                            // character absent from the map makes get return null, and toString
                            // then throws.
                            oximString = oximString.concat(imList.get(String.valueOf(field[j])).toString());
                    }
                    out.write(oximString);
                    out.write(" ");
                    // write(int) emits a single char. For example, "E000" parses to 57344, so the
                    // line ends with that one character, preceded by the key string and a space.
                    out.write(Integer.parseInt(fields[0], 16));
                    out.newLine();
                    // Cleared so that the next row starts a fresh key sequence.
                    oximString = "";
                }
                i ++;
            }
            out.flush();
            out.close();
            in.close();	    
            //把表形成 TAB (For OXIM)
            oxim2Tab(destCinFile);
            // This is safe to delete here because oxim2Tab waits for the process to end first.
            File f = new File(destCinFile);
            f.delete();
        }
    }
    
    private void oxim2Tab(String file) throws Exception {
        Runtime rt = Runtime.getRuntime();
        String cmdArray[] = {"oxim2tab", file};
        // The array form runs oxim2tab directly with the path as one argument, with no shell.
        // waitFor blocks until it exits, and the exit code is ignored.
        Process proc = rt.exec(cmdArray);
        proc.waitFor();
    }
	
    /**
     * These setters are plain field assignments read only by doConvert, so they must be called
     * before convertChajei or convertPhon.
     */
    public void setEncode(String encode) {
        this.encode = encode;
    }
    public void setTargetPath(String path) {
        this.targetPath = path;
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
