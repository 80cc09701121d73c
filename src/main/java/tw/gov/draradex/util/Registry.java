/*
 * Reads or writes the "CharSet" setting. On Windows, getCurrentCharSetPath looks it up among the
 * values of the HKEY_CURRENT_USER CurrentVersion key through the ca.beq registry library.
 * Elsewhere, it parses a setup.reg text file in the user's CNS font directory, named by the init
 * bundle. Both paths fall back to "Default" when nothing is found or reading fails.
 * setCurrentCharSetPath writes only to the Windows registry and does no OS check, so it is meant
 * for Windows callers only. RegistryKey.initialize is called before any key is built in both
 * methods.
 */
package tw.gov.draradex.util;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;
import ca.beq.util.win32.registry.RootKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.ResourceBundle;

public class Registry {

	public static String getCurrentCharSetPath() {
		String currentCharSet = new String("Default");

		// The OS is detected by the "os.name" prefix, so every Windows version takes the registry
		// branch.
		if (System.getProperty("os.name").startsWith("Windows"))
		{
			RegistryKey.initialize();
			RegistryKey registryKey = new RegistryKey(RootKey.HKEY_CURRENT_USER,"Software\\Microsoft\\Windows\\CurrentVersion");
			RegistryValue registryvalue = null;		
			// All values are scanned, and the one named exactly "CharSet" sets the result. If it
			// is absent, "Default" is kept.
			Iterator iterator = registryKey.values();
			while (iterator.hasNext()) {
				registryvalue = (RegistryValue)iterator.next();				
				if (registryvalue.getName().equals("CharSet")) {
					currentCharSet = registryvalue.getStringValue();
				}
				
			}
			registryKey = null;
			registryvalue = null;
			iterator = null;
                }
                else
                {
                	ResourceBundle resource = null;
	            try {
        	            resource = ResourceBundle.getBundle("init");
	            } catch(Exception e) {
        	            System.out.println("Registry() - 讀取init.properties失敗: "+e.getMessage());
                	    e.printStackTrace();
	                    return currentCharSet;// fail
        	    }
                // The path is built as HOME + "/" + DirCNSFontsUser.
                String DirCNSFonts = System.getenv("HOME").concat("/").concat(resource.getString("DirCNSFontsUser"));
                try
                {
                    String filename = DirCNSFonts.concat(File.separator).concat("setup.reg");
                    File f = new File(filename);
                    if (f.exists())
                    {
	                    // setup.reg is written in MS950 (SetupReg)
	                    BufferedReader in = new BufferedReader(new FileReader(f, Charset.forName("MS950")));
                        int data = 0;
                        String buffer = "";
                        // Reads one char at a time into a String, so the whole file ends up in
                        // buffer.
                        while((data = in.read()) > -1) {
                            buffer = buffer + (char)data;
                        }
                        in.close();
                        // . does not cross line breaks, so the greedy group captures up to the
                        // last quote on the CharSet line. getLastResult gives group 1 of the last
                        // match. If there is no match, it throws, and the catch returns "Default".
                        SearchText st = new SearchText("\"CharSet\"=\"(.*)\"", buffer);
                        currentCharSet = st.getLastResult();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    return currentCharSet;// fail
                }
                }                	
                return currentCharSet;
        }
	
	  
	/**
	 * Stores newCharSetName as the CharSet value under the same key that getCurrentCharSetPath
	 * reads on Windows.
	 */
	public static void setCurrentCharSetPath(String newCharSetName) {
           RegistryKey.initialize();
           RegistryKey registryKey = new RegistryKey(RootKey.HKEY_CURRENT_USER,"Software\\Microsoft\\Windows\\CurrentVersion");
           RegistryValue registryvalue = new RegistryValue();		
		
                   registryvalue.setName("CharSet");
                   registryvalue.setData(newCharSetName);
                   registryKey.setValue(registryvalue);
                 		
                   registryKey = null;
                   registryvalue = null;		
	}

}
