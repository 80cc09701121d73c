package tw.gov.draradex.util;

/**
 * This class uses native code to disable/enable EUDC.
 */
public class EUDCSwitch {
		
		static {
			// The native library must load before EnableEUDC is first called, so this runs once
			// when the class is initialized and fails there if the library is not on
			// java.library.path.
			System.loadLibrary("EUDCSwitcher");
		}

		/**
		 * Implemented in the native library; the meaning of the returned boolean is set there.
		 */
		public static native boolean EnableEUDC(boolean enable);
}
