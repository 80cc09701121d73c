/*
 * Starts the platform's URL opener without waiting for it, rundll32's FileProtocolHandler on
 * Windows and xdg-open elsewhere; failing to start is only printed.
 */
package tw.gov.draradex.util;

/**
 * Opens a URL in the system browser.
 */
public class BrowserControl {

    public static void displayURL(String url) {
        String[] cmdArray;
        if (System.getProperty("os.name").startsWith("Windows")) {
            cmdArray = new String[] {"rundll32", "url.dll,FileProtocolHandler", url};
        } else {
            cmdArray = new String[] {"xdg-open", url};
        }
        try {
            // The array form passes the URL as one argument.
            Runtime.getRuntime().exec(cmdArray);
        } catch (Exception e) {
            System.out.println("BrowserControl.displayURL() - 開啟瀏覽器("+url+")失敗: "+e.getMessage());
            e.printStackTrace();
        }
    }
}
