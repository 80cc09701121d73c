/*
 * Fetches character-set categories from a SOAP service through Axis and keeps the reply plus a
 * sorted list of every item in static fields, shared by all instances. The constructor loads the
 * endpoint and a timeout in seconds from the "init" bundle. Then derive must return true before
 * the getters are used: getAllCategory and getItem read the stored reply, and getAllSortedItem
 * returns the sorted list. derive records -1 when the call cannot be set up, -2 when the
 * invocation fails, and otherwise uses the result code returned by the server.
 */
package tw.gov.draradex.ShareCharSet.ServerCharSet;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * 取出造字集
 */
public class ServerCharSet {
    /**
     * These defaults remain in effect if the bundle cannot be loaded; because the fields are
     * static, each constructor that loads the bundle overwrites them for all instances.
     */
    private static String CategoryEndpoint = new String("");
    private static int timeout = 30;
    private static CategoryResponse categoryResponse = null;
    private static String[] AllSortedItem = null;

    public ServerCharSet() {
        ResourceBundle resource = null;
        try {
            resource = ResourceBundle.getBundle("init");
        } catch (Exception Ex) {
            System.out.println("ServerCharSet.ServerCharSet() - 讀取init.properties失敗: " + Ex.getMessage());
            Ex.printStackTrace();
            return;
        }
        CategoryEndpoint = resource.getString("CategoryEndpoint");
        // A missing key or a non-numeric timeout throws out of the constructor, unlike a missing
        // bundle, which only logs and returns.
        timeout = Integer.parseInt(resource.getString("timeout"));
    }

    public boolean derive() {
        System.out.println("ServerCharSet.derive()");
        Service service = new Service();
        Call call = null;
        try {
            call = (Call) service.createCall();
            call.setTargetEndpointAddress(new URL(CategoryEndpoint));
            // The timeout is configured in seconds and Axis expects milliseconds, e.g. 30 becomes
            // 30000.
            call.setTimeout(1000 * timeout);
            call.setOperationName("CharSetCategory");
        } catch (Exception Ex) {
            // On a setup failure, an earlier response is reused, so its category arrays stay
            // readable even though its result becomes -1.
            if (categoryResponse == null) {
                categoryResponse = new CategoryResponse();
            }
            categoryResponse.setResult(-1);
            categoryResponse.setErrMsg("連線到" + CategoryEndpoint + "錯誤: " + Ex.getMessage());
            System.out.println("ServerCharSet.derive() - 連線到" + CategoryEndpoint + "錯誤: " + Ex.getMessage());
            Ex.printStackTrace();
            return false;
        }

        // A new empty response is created before invoking, so an invocation failure records -2 on
        // an object with no category data.
        categoryResponse = new CategoryResponse();
        QName out = new QName("urn:CharSetCategory", "CategoryResponse");
        // Binds the QName urn:CharSetCategory/CategoryResponse to this bean for both directions,
        // so the reply is deserialized as a CategoryResponse.
        call.registerTypeMapping(CategoryResponse.class, out, new BeanSerializerFactory(CategoryResponse.class, out), new BeanDeserializerFactory(
                CategoryResponse.class, out));
        try {
            call.setReturnType(out);
            categoryResponse = (CategoryResponse) call.invoke(new Object[]{
            });
        } catch (Exception Ex) {
            categoryResponse.setResult(-2);
            categoryResponse.setErrMsg("呼叫WebService(" + CategoryEndpoint + ")失敗: " + Ex.getMessage());
            System.out.println("ServerCharSet.derive() - 呼叫WebService(" + CategoryEndpoint + ")失敗: " + Ex.getMessage());
            Ex.printStackTrace();
            return false;
        } finally {
            service = null;
            call = null;
            out = null;
        }

        // A non-negative result code means success.
        if (categoryResponse.getResult() >= 0) {
            String[] each = categoryResponse.getEachCategory();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < each.length; i++) {
                // Null or blank entries are skipped, and each remaining entry is trimmed.
                if (each[i] == null || each[i].toString().trim().length() == 0) {
                    continue;
                }
                // "@@@" is added only between non-empty pieces, e.g. ["a@@@b", " c "] joins to
                // "a@@@b@@@c".
                if (sb.toString().trim().length() != 0) {
                    sb.append("@@@");
                }
                sb.append(each[i].toString().trim());
            }
            each = null;

            System.out.println("ServerCharSet.derive() - 伺服器端上所有的使用者造字集(未排序): " + sb.toString());

            // StringTokenizer treats each '@' as a delimiter character and drops empty tokens, so
            // "a@@@b@@@c" yields a, b, c, and any '@' inside an item also splits it.
            StringTokenizer st = new StringTokenizer(sb.toString(), "@@@");
            ArrayList AllSortedArrayList = new ArrayList();
            while (st.hasMoreTokens()) {
                AllSortedArrayList.add(st.nextToken());
            }
            sb = null;
            st = null;

            // Sorting uses natural String order (by UTF-16 code unit), and duplicates are kept.
            Collections.sort(AllSortedArrayList);

            System.out.println("ServerCharSet.derive() - 伺服器端上所有的使用者造字集(已排序): " + AllSortedArrayList);

            // The shared array is replaced only on success; on any failure path it keeps the value
            // from the last successful derive.
            AllSortedItem = new String[AllSortedArrayList.size()];
            for (int i = 0; i < AllSortedItem.length; i++) {
                AllSortedItem[i] = (String) AllSortedArrayList.get(i);
            }

            return true;
        } else {
            System.out.println("ServerCharSet - categoryResponse.getResult() : " + categoryResponse.getResult());
            System.out.println("ServerCharSet - categoryResponse.getErrMsg() : " + categoryResponse.getErrMsg());
            return false;
        }
    }

    public String[] getAllCategory() {
        // This needs derive to have assigned a response first, since categoryResponse starts as
        // null.
        return categoryResponse.getAllCategory();
    }

    public String[] getItem(int index) {
        String[] temp = categoryResponse.getEachCategory();
        // index must be within the eachCategory array, and the entry is split on '@' characters in
        // the same way as in derive.
        StringTokenizer st = new StringTokenizer(temp[index], "@@@");
        ArrayList eachArrayList = new ArrayList();
        while (st.hasMoreTokens()) {
            eachArrayList.add(st.nextToken());
        }
        temp = null;
        st = null;

        String[] each = new String[eachArrayList.size()];
        for (int i = 0; i < each.length; i++) {
            each[i] = (String) eachArrayList.get(i);
        }
        return each;
    }

    public String[] getAllSortedItem() {
        // Returns the shared static array itself, which is null until a derive call succeeds.
        return AllSortedItem;
    }
}
