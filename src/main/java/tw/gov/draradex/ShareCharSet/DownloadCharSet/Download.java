/*
 * Downloads a user's character set from a SOAP web service through Apache Axis and installs it
 * under a local font directory read from the init resource bundle. downloadCharSet drives the
 * flow. It looks for an existing folder named user_..., renames that folder to temp as a backup,
 * and calls recieve to fetch and write the new set. On failure it restores the backup; on success
 * it deletes the backup and, when the active set matches, replaces the active files. Methods share
 * state through fields: downloadResponse carries the result code and message, and newCharSetName,
 * set by recieve, names the folder that downloadCharSet later deletes or copies. Code 0 marks a
 * cancel, -301 to -307 mark local failures, and non-negative server codes are kept.
 */
package tw.gov.draradex.ShareCharSet.DownloadCharSet;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

import tw.gov.draradex.ShareCharSet.Common.CharSet;
import tw.gov.draradex.util.FileIO;
import tw.gov.draradex.util.Registry;
import tw.gov.draradex.util.ZipWriter;

public class Download {

	/**
	 * Base URL of the web service, used both as the Axis target address and in error messages; it
	 * stays empty if the bundle fails to load.
	 */
	private String DownloadEndpoint = new String("");
	/**
	 * Call timeout in seconds, multiplied by 1000 in recieve. It is static, so every constructor
	 * that reads the bundle overwrites it for all instances.
	 */
	private static int timeout = 30;
	/**
	 * Root directory holding one folder per character set alongside the active files; every path
	 * in this class is built from it.
	 */
	private String DirCNSFonts = new String("");
	/**
	 * Holds the latest outcome. A successful invoke in recieve replaces this object with the
	 * server's reply, so codes set earlier on the old object are dropped.
	 */
	private DownloadResponse downloadResponse = new DownloadResponse();
	private String errMsg = new String("");
	/**
	 * Set by recieve as username_description and then read by downloadCharSet to delete, copy or
	 * report the new set; it stays empty until a call reaches that step.
	 */
	private String newCharSetName = new String("");

	public Download() {

		ResourceBundle resource = null;

		try {

			resource = ResourceBundle.getBundle("init");

		} catch (Exception e) {

			System.out.println("Download.Download() - 讀取init.properties失敗: " + e.getMessage());
			e.printStackTrace();

			// Returning here leaves DownloadEndpoint empty, so a later recieve fails with -303
			// when the empty string is parsed as a URL.
			return;

		}

		DownloadEndpoint = resource.getString("DownloadEndpoint").trim();
		// getString throws MissingResourceException for a missing key and parseInt throws
		// NumberFormatException for a non-numeric value; neither is caught here, so the
		// constructor fails.
		timeout = Integer.parseInt(resource.getString("timeout"));

		if (System.getProperty("os.name").startsWith("Windows")) {
			
			DirCNSFonts = resource.getString("DirCNSFonts");
						
		} else {
			
			// Off Windows the directory sits under the home directory, e.g. HOME /home/u1 with
			// DirCNSFontsUser fonts gives /home/u1/fonts.
			DirCNSFonts = System.getenv("HOME").concat("/").concat(resource.getString("DirCNSFontsUser"));
			
		} // if ~ else

	}

	/**
	 * @param username
	 *            下載的使用者名稱
	 * @param syncTime
	 *            資料更新時間(空字串表示無)
	 * @param showMsg
	 *            是否顯示訊息
	 * @return 下載是否成功
	 */
	public boolean downloadCharSet(String username, String syncTime, boolean showMsg) {

		System.out.println("Download.downloadCharSet() - 將下載的" + username + "的造字集");

		// 確定user是否要下載新造字集
		int sure = 0;

		// Confirmations appear only when showMsg is true and syncTime is empty; a non-empty
		// syncTime skips both, while the error dialogs below depend on showMsg alone.
		if (showMsg && syncTime.length() == 0) {

			// Only NO stops here. Closing the dialog returns CLOSED_OPTION, which counts as yes
			// and continues.
			sure = JOptionPane.showConfirmDialog(null, "您確定要下載" + username + "的造字集嗎?",
					"Question?", JOptionPane.YES_NO_OPTION);

			if (sure == JOptionPane.NO_OPTION) {

				// Result 0 marks a cancel by the user, distinct from the negative error codes.
				downloadResponse.setResult(0);
				return false;

			}

		}

		boolean result = false;

		// 找出有無舊造字集，若有則進行備份
		String oldCharSetName = getUserCharSet(username);

		// getUserCharSet returns a folder name, the literal None, or an Error: message, so both
		// markers must be excluded before the value is treated as a folder.
		if (!oldCharSetName.equals("None")
				&& !oldCharSetName.startsWith("Error: ")) {

			if (showMsg && syncTime.length() == 0) {

				sure = JOptionPane.showConfirmDialog(null, "您所要下載的使用者("
						+ username + ")造字集已經存在您的電腦，\n若要下載新的造字集，將會刪除您電腦中舊有的造字集("
						+ oldCharSetName + ")，\n您確定要繼續?", "Questino?", JOptionPane.YES_NO_OPTION);

				if (sure == JOptionPane.NO_OPTION) {

					downloadResponse.setResult(0);
					return false;

				}

			}

			// The old folder is renamed to temp before downloading so that a failed download can
			// be undone by restore; temp is the only backup slot.
			result = backup(oldCharSetName);

			if (!result) {

				errMsg = "無法備份舊的造字集(" + oldCharSetName + ")資料!";
				downloadResponse.setResult(-301);
				downloadResponse.setErrMsg(errMsg);

				if (showMsg) {

					JOptionPane.showMessageDialog(null, "無法備份舊的造字集("
							+ oldCharSetName + ")資料!", "Backup Error!", JOptionPane.ERROR_MESSAGE);

				}

				return false;

			}

		} else if (oldCharSetName.startsWith("Error: ")) {

			errMsg = "於您的電腦中搜尋是否有使用者(" + username + ")的造字集時發生錯誤: "
					+ oldCharSetName;
			downloadResponse.setResult(-302);
			downloadResponse.setErrMsg(errMsg);

			if (showMsg) {

				JOptionPane.showMessageDialog(null, "於您的電腦中搜尋是否有使用者("
						+ username + ")的造字集時發生錯誤:\n"
						+ oldCharSetName, "Search Error!", JOptionPane.ERROR_MESSAGE);

			}

			return false;

		}

		// 下載新造字集
		result = recieve(username, syncTime);

		// recieve leaves its code and message in downloadResponse, which the dialog below reads
		// through getDownloadResult.
		if (!result) {

			errMsg = "下載(" + username + ")的造字集發生錯誤:\n"
					+ getDownloadResult().getErrMsg();

			if (showMsg) {

				JOptionPane.showMessageDialog(null, "下載(" + username
						+ ")的造字集發生錯誤:\n" + getDownloadResult().getErrMsg(),
						"Download Error!", JOptionPane.ERROR_MESSAGE);

			}

			// 下載新造字集錯誤，刪除新造字集資料及還原舊造字集
			if (!oldCharSetName.equals("None")
					&& !oldCharSetName.startsWith("Error: ")) {

				// 刪除下載新造字集資料
				deleteFolder(newCharSetName);

				// 還原舊造字集
				restore(oldCharSetName);

			}

		} else if (downloadResponse.getResult() == 3002) {

			// 伺服器端未傳回新的造字集(3002)，還原舊造字集
			if (!oldCharSetName.equals("None")) {

				// recieve returns true for 3002 without writing anything, so the renamed old
				// folder is simply moved back.
				restore(oldCharSetName);

			}

		} else {

			// 下載新造字集成功，刪除temp資料夾
			if (!deleteFolder("temp")) {
				System.out.println("刪除temp資料夾失敗");
			}

			// The active files are replaced only when the current path contains the old folder's
			// name; otherwise the download just adds a new folder and result stays true.
			String currentCharSet = Registry.getCurrentCharSetPath();

			// current user成功下載自己的造字集，更換造字集(先刪除舊的造字集再copy新造字集)
			if (currentCharSet.indexOf(oldCharSetName) >= 0) {

				// The active files sit directly in DirCNSFonts, so they are cleared first and then
				// the new set's folder is copied over them.
				CharSet charset = new CharSet();

				// 刪除CNSFonts目錄下的檔案
				if (charset.deleteFiles(DirCNSFonts)) {

					if (charset.copy(DirCNSFonts + File.separator
							+ newCharSetName, DirCNSFonts)) {

						result = true;

						// On Windows the generated setup.reg is merged with regedit, and the
						// thread waits for it to finish. The logout notice appears even when
						// showMsg is false, and any exception here is only printed, leaving result
						// true.
						if (System.getProperty("os.name").startsWith("Windows"))
						{
							try {

								Runtime rt = Runtime.getRuntime();
								String cmdArray[] = { "C:\\WINDOWS\\regedit.exe",
										DirCNSFonts + File.separator + "setup.reg" };

								// 執行setup.reg
								Process proc = rt.exec(cmdArray);
								proc.waitFor();

								JOptionPane
										.showMessageDialog(
												null,
												"覆蓋舊有的造字集，需登出系統之後，新的設定值才會生效!",
												"Information!",
												JOptionPane.INFORMATION_MESSAGE);

							} catch (Exception e) {

								e.printStackTrace();

							}
						}

					} else {

						errMsg = "將新的造字集資料複製到CNSFonts目錄下失敗";
						// -306: the copy failed after the old active files had already been
						// deleted.
						downloadResponse.setResult(-306);
						downloadResponse.setErrMsg(errMsg);
						result = false;

					}

				} else {

					errMsg = "刪除CNSFonts目錄下的檔案失敗";
					// -307: clearing the active files failed, so nothing was copied.
					downloadResponse.setResult(-307);
					downloadResponse.setErrMsg(errMsg);

					result = false;

				}

			}

			if (result && showMsg) {

				JOptionPane.showMessageDialog(null, "成功下載所選擇的造字集("
						+ newCharSetName + ")!", "Information!",
						JOptionPane.INFORMATION_MESSAGE);

			}

		}

		// True when recieve succeeded, including a 3002 reply. If the active set was being
		// replaced, both the delete and the copy must also have worked.
		return result;

	}

	/**
	 * @param CharSetName
	 *            刪除此造字集
	 * @return 是否成功
	 */
	public boolean deleteFolder(String CharSetName) {

		System.out.println("Download.deleteFolder() - 所要刪除的造字集目錄: " + CharSetName);

		// The check lets only a direct child of DirCNSFonts be removed; names such as .. or a/b
		// are refused before anything is deleted.
		if (!isCharSetFolder(CharSetName)) {

			System.out.println("Download.deleteFolder() - 刪除造字集目錄("
					+ CharSetName + ")失敗: 目錄不在" + DirCNSFonts + "之下");
			return false;

		}

		CharSet charset = new CharSet();
		// CharSet does the removal and keeps the error text; here that text is only logged, not
		// stored in errMsg or the response.
		boolean result = charset.deleteDirectory(DirCNSFonts + File.separator
				+ CharSetName);

		if (result) {

			System.out.println("Download.deleteFolder() - 刪除造字集目錄("
					+ CharSetName + ")成功!");
			return true;

		} else {

			System.out.println("Download.deleteFolder() - 刪除造字集目錄("
					+ CharSetName + ")失敗: " + charset.getErrMsg());
			return false;

		}

	}

	/**
	 * @param Username
	 *            取得此使用者的造字集
	 * @return 使用者舊的造字集名稱，無則為"None"，錯誤時以"Error: "開頭
	 */
	private String getUserCharSet(String Username) {

		System.out.println("Download.getUserCharSet() - 使用者名稱: " + Username);

		File dir = null;
		File[] filelist = null;
		int FileNum = 0;

		try {

			// 取得CNSFonts資料夾的檔案資訊
			dir = new File(DirCNSFonts);

			// If the path is missing or is not a directory, FileNum stays 0 and the loop below
			// returns None.
			if (dir.isDirectory()) {

				filelist = dir.listFiles();
				FileNum = filelist.length;

			}

			dir = null;

		} catch (Exception e) {

			e.printStackTrace();
			FileNum = 0;
			dir = null;

		} finally {

			dir = null;

		} // try-catch-finally

		// 搜尋CNSFonts目錄下是否有其使用者之造字集
		for (int i = 0; i < FileNum; i++) {

			try {

				// Returns the first match in listFiles order, which is not guaranteed. For
				// example, user u1 matches folder u1_v2 but not u1b_v1, and a plain file u1_v3 is
				// skipped.
				if (filelist[i].isDirectory()
						&& filelist[i].getName().trim()
								.startsWith(Username + "_")) {

					return filelist[i].getName().trim();

				} // if

			} catch (Exception e) {

				System.out.println("Download.getUserCharSet() - 於您的電腦中搜尋是否有使用者("
						+ Username + ")的造字集時發生錯誤: " + e.getMessage());
				e.printStackTrace();

				// The Error: prefix lets the caller tell this result apart from a real folder
				// name.
				return new String("Error: " + e.getMessage());

			} // try-catch

		} // for

		return "None";

	}

	/**
	 * @param CharSetName
	 *            備份此造字集
	 * @return 是否將目錄更名成功
	 */
	private boolean backup(String CharSetName) {

		File orgFile = new File(DirCNSFonts + File.separator + CharSetName);
		File newFile = new File(DirCNSFonts + File.separator + "temp");
		System.out.println("Download.backup() - 將會把造字集目錄("
				+ orgFile.getName() + ")改名成(" + newFile.getName() + ")");

		// renameTo reports failure by returning false rather than throwing; downloadCharSet maps
		// false to -301.
		return orgFile.renameTo(newFile);

	}

	/**
	 * @param CharSetName
	 *            還原此造字集
	 * @return 是否將目錄更名成功
	 */
	private boolean restore(String CharSetName) {

		File orgFile = new File(DirCNSFonts + File.separator + "temp");
		File newFile = new File(DirCNSFonts + File.separator + CharSetName);
		System.out.println("Download.restore() - 將會把造字集目錄("
				+ orgFile.getName() + ")改名成(" + newFile.getName() + ")");

		// Reverse of backup: temp gets the old folder name back. downloadCharSet does not check
		// this return value.
		return orgFile.renameTo(newFile);

	}

	/**
	 * @param Filename
	 *            xxx_yyy形式的造字集名稱
	 * @return 取得xxx的username
	 */
	private String getUsername(String Filename) {

		// Takes the text before the first underscore, e.g. u1_v2 gives u1; with no underscore,
		// indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		return Filename.substring(0, Filename.indexOf("_"));

	}

	/**
	 * @param CharSetName
	 *            造字集名稱
	 * @return 此名稱是否為CNSFonts目錄下的一個目錄
	 */
	private boolean isCharSetFolder(String CharSetName) {

		try {

			File base = new File(DirCNSFonts + File.separator).getCanonicalFile();
			File dir = new File(DirCNSFonts + File.separator + CharSetName).getCanonicalFile();
			// Canonical paths resolve . and .. and extra separators, so this holds only for a
			// single plain name directly under the base. u1_v2 passes, while ../x, a/b and the
			// empty name fail. The folder need not exist, and an IOException counts as invalid.
			return base.equals(dir.getParentFile());

		} catch (IOException e) {

			return false;

		}

	}

	/**
	 * @param username
	 *            下載的使用者名稱
	 * @param syncTime
	 *            資料更新時間(空字串表示無)
	 * @return 下載結果
	 */
	public boolean recieve(String username, String syncTime) {

		System.out.println("Download.recieve() - 將下載的" + username + "的造字集");

		DownloadRequest downloadRequest = new DownloadRequest();
		downloadRequest.setUsername(username); // 下載的使用者
		downloadRequest.setSyncTime(syncTime); // 資料更新時間

		Service service = new Service();
		Call call = null;

		try {

			// 建立新的Web Service
			call = (Call) service.createCall();

			// 設定endpoint URL
			call.setTargetEndpointAddress(new URL(DownloadEndpoint));

			// 設定連結timeout
			call.setTimeout(1000 * timeout);

			// 設定operation name
			call.setOperationName("DownloadCharSet");

		} catch (Exception e) {

			// -303: the call could not be set up, for example because DownloadEndpoint is empty or
			// not a valid URL.
			downloadResponse.setResult(-303);
			downloadResponse.setErrMsg("連線到" + DownloadEndpoint + "錯誤: "
					+ e.getMessage());

			System.out.println("Download.recieve() - 連線到" + DownloadEndpoint
					+ "錯誤: " + e.getMessage());

			e.printStackTrace();
			return false;

		}

		QName in = new QName("urn:DownloadCharSet", "DownloadRequest");
		// Both bean types are mapped under the urn:DownloadCharSet namespace so Axis can serialize
		// the request bean and decode the reply into a DownloadResponse.
		call.registerTypeMapping(DownloadRequest.class, in,
				new BeanSerializerFactory(DownloadRequest.class, in),
				new BeanDeserializerFactory(DownloadRequest.class, in));

		QName out = new QName("urn:DownloadCharSet", "DownloadResponse");
		call.registerTypeMapping(DownloadResponse.class, out,
				new BeanSerializerFactory(DownloadResponse.class, out),
				new BeanDeserializerFactory(DownloadResponse.class, out));

		try {

			// The request goes out as one IN parameter named arg1 of type in, and the reply is
			// read as type out.
			call.addParameter("arg1", in, ParameterMode.IN);
			call.setReturnType(out);

			// 傳送request
			downloadResponse = (DownloadResponse) call
					.invoke(new Object[] { downloadRequest });

		} catch (Exception e) {

			// -304 is set on the previous response object, because invoke did not get to replace
			// it.
			downloadResponse.setResult(-304);
			downloadResponse.setErrMsg("呼叫WebService(" + DownloadEndpoint
					+ ")發生Exception: " + e.getMessage());

			System.out.println("Download.recieve() - 呼叫WebService("
					+ DownloadEndpoint + ")發生Exception: " + e.getMessage());

			e.printStackTrace();

			return false;

		} finally {

			service = null;
			call = null;
			in = null;
			out = null;

		} // try-catch-finally

		// The folder name comes from the server's description, e.g. user u1 and description v2
		// give u1_v2. It is therefore validated before any file is written, and before the
		// server's result is even checked.
		newCharSetName = username + "_" + downloadResponse.getDescription();

		if (!isCharSetFolder(newCharSetName)) {

			// Rejects descriptions that would place the folder outside DirCNSFonts or nest it,
			// such as ../x.
			downloadResponse.setResult(-305);
			downloadResponse.setErrMsg("造字集名稱(" + newCharSetName + ")不正確");
			return false;

		}

		if (downloadResponse.getResult() >= 0) {

			// Web Service Server端程式正確執行
			if (downloadResponse.getResult() == 3002) {

				// 3002 means the server sent no new set; nothing is written, and downloadCharSet
				// restores the backup.
				return true;

			} else {

				// 儲存所下載的造字集資料
				System.out.println(newCharSetName);
				return writeFile(newCharSetName);

			}

		} else {

			// A negative server result is replaced by -305, while the server's own message stays
			// in the response.
			downloadResponse.setResult(-305);
			return false;

		}

	}

	/**
	 * @return 回傳下載結果
	 */
	public DownloadResponse getDownloadResult() {

		return downloadResponse;

	}

	/**
	 * @param newCharSetName
	 *            將下載好的造字集資料儲存
	 * @return 是否儲存成功
	 */
	private boolean writeFile(String newCharSetName) {

		String newCharSetPath = DirCNSFonts + File.separator + newCharSetName;
		boolean result = false;

		// 建立目錄
		File userDir = new File(newCharSetPath);
		// mkdir returns false if the folder already exists or its parent is missing, which stops
		// the write before any file is created.
		result = userDir.mkdir();
		System.out.println("Download.writeFile() - 建立目錄(" + newCharSetPath + ") : "
				+ result);

		if (!result) {

			downloadResponse
					.setErrMsg("儲存所下載的造字集檔案失敗: 建立目錄(" + newCharSetPath + ")失敗");
			return false;

		}

		// 產生CHAJEI.TBL檔案
		FileIO file = new FileIO();
		// Files are written in a fixed order and the first failure returns false, leaving earlier
		// files in place. Only the message is set, so the response keeps the server's non-negative
		// code.
		result = file.writeToFile(downloadResponse.getCHAJEI(),
				newCharSetPath + File.separator + "CHAJEI.TBL");
		System.out.println("Download.writeFile() - 建立檔案(" + newCharSetPath
				+ File.separator + "CHAJEI.TBL) : " + result);

		if (!result) {

			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetPath + File.separator + "CHAJEI.TBL)失敗");
			return false;

		}

		// 產生EUDC_LOG.CSV檔案
		result = file.writeToFile(downloadResponse.getEUDCLOG(),
				newCharSetPath + File.separator + "EUDC_LOG.CSV");
		System.out.println("Download.writeFile() - 建立檔案(" + newCharSetPath
				+ File.separator + "EUDC_LOG.CSV) : " + result);

		if (!result) {

			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetPath + File.separator + "EUDC_LOG.CSV)失敗");
			return false;

		}

		// 產生EUDCKAI.EUF檔案
		result = file.writeToFile(downloadResponse.getEUDCKAIEUF(),
				newCharSetPath + File.separator + "EUDCKAI.EUF");
		System.out.println("Download.writeFile() - 建立檔案(" + newCharSetPath
				+ File.separator + "EUDCKAI.EUF) : " + result);

		if (!result) {

			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetPath + File.separator + "EUDCKAI.EUF)失敗");
			return false;

		}

		// 產生EUDCKAI.TTF檔案
		result = file.writeToFile(downloadResponse.getEUDCKAITTF(),
				newCharSetPath + File.separator + "EUDCKAI.TTF");
		System.out.println("Download.writeFile() - 建立檔案(" + newCharSetPath
				+ File.separator + "EUDCKAI.TTF) : " + result);

		if (!result) {

			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetPath + File.separator + "EUDCKAI.TTF)失敗");
			return false;

		}

		// 產生EUDCMING.EUF檔案
		result = file.writeToFile(downloadResponse.getEUDCMINGEUF(),
				newCharSetPath + File.separator + "EUDCMING.EUF");
		System.out.println("Download.writeFile() - 建立檔案(" + newCharSetPath
				+ File.separator + "EUDCMING.EUF) : " + result);

		if (!result) {

			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetPath + File.separator + "EUDCMING.EUF)失敗");
			return false;

		}

		// 產生EUDCMING.TTF檔案
		result = file.writeToFile(downloadResponse.getEUDCMINGTTF(),
				newCharSetPath + File.separator + "EUDCMING.TTF");
		System.out.println("Download.writeFile() - 建立檔案(" + newCharSetPath
				+ File.separator + "EUDCMING.TTF) : " + result);

		if (!result) {

			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetPath + File.separator + "EUDCMING.TTF)失敗");
			return false;

		}

		// 產生PHON.TBL檔案
		result = file.writeToFile(downloadResponse.getPHON(), newCharSetPath
				+ File.separator + "PHON.TBL");
		System.out.println("Download.writeFile() - 建立檔案(" + newCharSetPath
				+ File.separator + "PHON.TBL) : " + result);

		if (!result) {

			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetPath + File.separator + "PHON.TBL)失敗");
			return false;

		}

		// 產生info.txt檔案
		result = file.writeToFile(downloadResponse.getInfo(), newCharSetPath
				+ File.separator + "info.txt");
		System.out.println("Download.writeFile() - 建立檔案(" + newCharSetPath
				+ File.separator + "info.txt) : " + result);

		if (!result) {

			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案(" + newCharSetPath
					+ File.separator + "info.txt)失敗");
			return false;

		}

		// 產生setup.reg檔案
		result = file.writeToFile(SetupReg.get(newCharSetName), newCharSetPath
				+ File.separator + "setup.reg");
		// setup.reg content is built locally by SetupReg from the folder name rather than taken
		// from the response.
		System.out.println("Download.writeFile() - 建立檔案(" + newCharSetPath
				+ File.separator + "setup.reg) : " + result);

		if (!result) {

			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案(" + newCharSetPath
					+ File.separator + "setup.reg)失敗");
			return false;

		}
		
		// 非Windows系統: 將造字集檔案壓縮成zip後刪除原目錄
		if (!System.getProperty("os.name").startsWith("Windows")) {
			
			// Off Windows the nine files are packed into a zip beside the folder, e.g. u1_v2.zip.
			// The files and the folder itself are then deleted.
			ZipWriter zw = new ZipWriter(DirCNSFonts + File.separator + newCharSetName + ".zip");
			zw.addFileContent(newCharSetPath + File.separator + "CHAJEI.TBL", "CHAJEI.TBL");
			zw.addFileContent(newCharSetPath + File.separator + "EUDC_LOG.CSV", "EUDC_LOG.CSV");
			zw.addFileContent(newCharSetPath + File.separator + "EUDCKAI.EUF", "EUDCKAI.EUF");
			zw.addFileContent(newCharSetPath + File.separator + "EUDCKAI.TTF", "EUDCKAI.TTF");
			zw.addFileContent(newCharSetPath + File.separator + "EUDCMING.EUF", "EUDCMING.EUF");
			zw.addFileContent(newCharSetPath + File.separator + "EUDCMING.TTF", "EUDCMING.TTF");
			zw.addFileContent(newCharSetPath + File.separator + "PHON.TBL", "PHON.TBL");
			zw.addFileContent(newCharSetPath + File.separator + "info.txt", "info.txt");
			zw.addFileContent(newCharSetPath + File.separator + "setup.reg", "setup.reg");
			zw.finish();
			
			
			File fd = new File(newCharSetPath);
			File[] files = fd.listFiles();
			
			// The contents are deleted first because File.delete does not remove a non-empty
			// directory; the return values are not checked.
			for (int i=0; i < files.length; i++) {
			
				files[i].delete();
				
			}
			
			fd.delete();
			
		}

		// 儲存所下載的造字集檔案成功
		return true;

	}

	/**
	 * @return 回傳錯誤訊息
	 */
	public String getErrMsg() {
		// Only downloadCharSet sets this; recieve and writeFile report through downloadResponse,
		// so after a direct recieve call this may still hold an older message.
		return errMsg;
	}

}
