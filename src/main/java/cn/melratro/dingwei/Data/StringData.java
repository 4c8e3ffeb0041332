/*
 * Wraps a response whose payload is a single String: the common Status code and ErrorMessage, plus
 * a Data value returned exactly as stored, or null if never set.
 */
package cn.melratro.dingwei.Data;

public class StringData {

    private String ErrorMessage;
    /**
     * Primitive int, so 0 is both the default and a possible real status value.
     */
    private int Status;
    private String Data;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
