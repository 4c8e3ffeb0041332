/*
 * Holds a search response: a status code, an error message and a List of matches, each a DataBean
 * with a Symbol, a Code and a Name stored as Strings.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

public class SearchData {

    private String ErrorMessage;
    private int Status;
    private List<DataBean> Data;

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

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Stores the caller's list reference directly; null is accepted and returned as is, so callers
     * must check before iterating.
     */
    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * Symbol and Code are stored separately; nothing here derives one from the other.
         */
        private String Symbol;
        private String Code;
        private String Name;

        public String getSymbol() {
            return Symbol;
        }

        public void setSymbol(String Symbol) {
            this.Symbol = Symbol;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
