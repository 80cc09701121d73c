/*
 * Bean that carries the reply of the CharSetCategory web service: a result code, an error message,
 * a list of all categories and, for each category, its items joined by "@@@". Its no-arg
 * constructor and getter/setter pairs let the Axis bean serializer fill it, and ServerCharSet
 * stores -1 or -2 in result for local failures.
 */
package tw.gov.draradex.ShareCharSet.ServerCharSet;

public class CategoryResponse {
    private int result;
    private String errMsg;
    private String[] allCategory;
    private String[] eachCategory;

    public CategoryResponse() {

    }

    public CategoryResponse(int result, String errMsg, String[] allCategory, String[] eachCategory) {
        this.result = result;
        this.errMsg = errMsg;
        this.allCategory = allCategory;
        this.eachCategory = eachCategory;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setAllCategory(String[] allCategory) {
        this.allCategory = allCategory;
    }

    public String[] getAllCategory() {
        return allCategory;
    }

    public void setEachCategory(String[] eachCategory) {
        this.eachCategory = eachCategory;
    }

    public String[] getEachCategory() {
        return eachCategory;
    }
}
