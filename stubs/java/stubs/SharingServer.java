/*
 * Stand-in for the character-set sharing server, which can't be had here: its four SOAP services
 * (CharSetCategory, Login, UploadCharSet, DownloadCharSet) on Axis's own SimpleAxisServer, as
 * sharing-server.wsdd declares them, with the project's own request and response beans. Every
 * answer is computed from what it was sent and what it stored in its data folder:
 *   accounts      name=password lines, written by hand; a password that starts with "!" is one
 *                 to be changed (Login answers -1004 when it is right)
 *   categories    one category a line (UTF-8)
 *   sets/NAME/    the user's uploaded files, and set.properties with the description, the
 *                 category and the modify date
 * Start: java stubs.SharingServer DATA_FOLDER PORT (it listens on localhost only).
 */
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

import tw.gov.draradex.ShareCharSet.DownloadCharSet.DownloadRequest;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.DownloadResponse;
import tw.gov.draradex.ShareCharSet.ServerCharSet.CategoryResponse;
import tw.gov.draradex.ShareCharSet.UploadCharSet.LoginRequest;
import tw.gov.draradex.ShareCharSet.UploadCharSet.LoginResponse;
import tw.gov.draradex.ShareCharSet.UploadCharSet.UploadRequest;
import tw.gov.draradex.ShareCharSet.UploadCharSet.UploadResponse;
import tw.gov.draradex.util.Encrypt;
import tw.gov.draradex.util.Hash;

public class SharingServer {
    /** The seven files of a set, in the order of the beans' fields. */
    public static final String[] FILES = {"CHAJEI.TBL", "EUDC_LOG.CSV", "EUDCKAI.EUF", "EUDCKAI.TTF",
            "EUDCMING.EUF", "EUDCMING.TTF", "PHON.TBL"};

    /** Axis makes a new service object for each call, so the data folder is shared. */
    private static File data;

    public static SimpleAxisServer start(File dataFolder, int port, boolean daemon) throws Exception {
        dataFolder.mkdirs();
        data = dataFolder;
        SimpleAxisServer server = new SimpleAxisServer();
        server.setMyConfig(new FileProvider(SharingServer.class.getResourceAsStream("/sharing-server.wsdd")));
        server.setServerSocket(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        server.start(daemon);
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), Integer.parseInt(args[1]), false);
        System.out.println("SharingServer: data in " + data.getAbsolutePath()
                + ", services at http://localhost:" + args[1] + "/axis/services/");
    }

    public CategoryResponse CharSetCategory() throws Exception {
        List<String> categories = new ArrayList<>();
        File file = new File(data, "categories");
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().length() > 0) {
                    categories.add(line.trim());
                }
            }
        }
        String[] each = new String[categories.size()];
        Arrays.fill(each, "");
        String[] users = new File(data, "sets").list();
        if (users != null) {
            Arrays.sort(users);
            for (String user : users) {
                Properties set = set(user);
                int index = set == null ? -1 : categories.indexOf(set.getProperty("category"));
                if (index >= 0) {
                    each[index] += (each[index].length() == 0 ? "" : "@@@") + user + "_" + set.getProperty("description");
                }
            }
        }
        return new CategoryResponse(0, "", categories.toArray(new String[0]), each);
    }

    public LoginResponse Login(LoginRequest request) throws Exception {
        LoginResponse response = new LoginResponse();
        String password = accounts().getProperty(String.valueOf(request.getUsername()));
        boolean mustChange = password != null && password.startsWith("!");
        if (mustChange) {
            password = password.substring(1);
        }
        if (password == null) {
            response.setResult(-1001);
            response.setErrMsg("帳號(" + request.getUsername() + ")不存在");
        } else if (!Encrypt.decode(String.valueOf(request.getPassword())).equals(Hash.Digest(password, "SHA-1"))) {
            response.setResult(-1002);
            response.setErrMsg("密碼錯誤");
        } else if (mustChange) {
            response.setResult(-1004);
            response.setErrMsg("需要變更密碼");
        } else {
            Properties set = set(request.getUsername());
            if (set != null) {
                response.setResult(1001);
                response.setDescription(set.getProperty("description"));
                response.setCategory(set.getProperty("category"));
                response.setModifyDate(set.getProperty("modifyDate"));
            }
        }
        return response;
    }

    public UploadResponse UploadCharSet(UploadRequest request) throws Exception {
        String user = request.getUsername();
        if (accounts().getProperty(String.valueOf(user)) == null) {
            return new UploadResponse(-2001, "帳號(" + user + ")不存在", null);
        }
        File folder = new File(new File(data, "sets"), user);
        folder.mkdirs();
        byte[][] contents = {request.getCHAJEI(), request.getEUDCLOG(), request.getEUDCKAIEUF(),
                request.getEUDCKAITTF(), request.getEUDCMINGEUF(), request.getEUDCMINGTTF(), request.getPHON()};
        for (int i = 0; i < FILES.length; i++) {
            Files.write(new File(folder, FILES[i]).toPath(), contents[i] == null ? new byte[0] : contents[i]);
        }
        Properties set = new Properties();
        set.setProperty("description", String.valueOf(request.getDescription()));
        set.setProperty("category", String.valueOf(request.getCategory()));
        set.setProperty("modifyDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        try (OutputStream out = new FileOutputStream(new File(folder, "set.properties"))) {
            set.store(out, request.getAction());
        }
        return new UploadResponse(0, "", set.getProperty("modifyDate"));
    }

    public DownloadResponse DownloadCharSet(DownloadRequest request) throws Exception {
        String user = request.getUsername();
        Properties set = set(user);
        DownloadResponse response = new DownloadResponse();
        if (set == null) {
            response.setResult(-3001);
            response.setErrMsg("使用者(" + user + ")沒有分享造字集");
            return response;
        }
        response.setDescription(set.getProperty("description"));
        String syncTime = request.getSyncTime();
        // "yyyy/MM/dd HH:mm:ss" compares in time order as text
        if (syncTime != null && syncTime.length() > 0 && syncTime.compareTo(set.getProperty("modifyDate")) >= 0) {
            response.setResult(3002);
            return response;
        }
        File folder = new File(new File(data, "sets"), user);
        byte[][] contents = new byte[FILES.length][];
        for (int i = 0; i < FILES.length; i++) {
            contents[i] = Files.readAllBytes(new File(folder, FILES[i]).toPath());
        }
        response.setCHAJEI(contents[0]);
        response.setEUDCLOG(contents[1]);
        response.setEUDCKAIEUF(contents[2]);
        response.setEUDCKAITTF(contents[3]);
        response.setEUDCMINGEUF(contents[4]);
        response.setEUDCMINGTTF(contents[5]);
        response.setPHON(contents[6]);
        response.setInfo(("使用者: " + user + "\r\n造字集描述: " + set.getProperty("description")
                + "\r\n造字集類別: " + set.getProperty("category")
                + "\r\n上傳時間: " + set.getProperty("modifyDate") + "\r\n").getBytes(StandardCharsets.UTF_8));
        return response;
    }

    private static Properties accounts() throws Exception {
        return load(new File(data, "accounts"));
    }

    /** The stored set of a known user, or null. */
    private static Properties set(String user) throws Exception {
        File file = new File(new File(new File(data, "sets"), String.valueOf(user)), "set.properties");
        if (accounts().getProperty(String.valueOf(user)) == null || !file.exists()) {
            return null;
        }
        return load(file);
    }

    private static Properties load(File file) throws Exception {
        Properties properties = new Properties();
        if (file.exists()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                properties.load(in);
            }
        }
        return properties;
    }
}
