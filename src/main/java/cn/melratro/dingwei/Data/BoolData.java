/*
 * Holds a reply made of an error message, an integer status and one boolean result, each read and
 * written through plain getter and setter pairs with no checks.
 */
package cn.melratro.dingwei.Data;

public class BoolData {
    private String ErrorMessage;
    private int Status;
    private boolean Data;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean getData() {
        return Data;
    }

    public void setData(boolean data) {
        Data = data;
    }

}
