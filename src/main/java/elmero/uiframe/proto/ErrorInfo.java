package elmero.uiframe.proto;

/**
 * An error a list data factory reports after reading a page: a code and a message.
 */
public class ErrorInfo {
    public int errorCode;
    public String errorMsg;
}
