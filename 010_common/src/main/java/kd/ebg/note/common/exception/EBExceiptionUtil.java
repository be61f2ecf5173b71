/*
 * Static factory methods that build, but do not throw, the framework's exceptions, so callers
 * write "throw EBExceiptionUtil.xxx(...)". Two helpers turn a stack trace into strings. The
 * variants without a message pass an empty string as the message, and error codes are applied only
 * by the variants that accept one.
 */
package kd.ebg.note.common.exception;

import kd.ebg.note.common.core.utils.StringUtils;

public class EBExceiptionUtil {


    public static EBServiceException serviceException() {
        return new EBServiceException("", null);
    }

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }

    public static EBServiceException serviceException(String message, String errorCode){
        EBServiceException ebServiceException = new EBServiceException(message);
        ebServiceException.setErrorCode(errorCode);
        return ebServiceException;
    }

    /**
     * Prefixes the cause's message when it has one: a cause with message "timeout" gives
     * "银企云框架捕获到异常:timeout". t must not be null, because its message is read first.
     */
    public static EBServiceException serviceException(Throwable t) {
        String errorMsg = "银企云框架捕获到异常";
        if(StringUtils.isNotEmpty(t.getMessage())){
            errorMsg = String.format("银企云框架捕获到异常:%s",t.getMessage());
        }
        return new EBServiceException(errorMsg,t);
    }

    public static EBServiceException serviceException(String message, Throwable t) {
        return new EBServiceException(message,t);
    }

    /**
     * An empty or null errorCode is not applied, so the exception keeps whatever code
     * EBServiceException starts with.
     */
    public static EBServiceException serviceException(String message, String errorCode,Throwable t){
        EBServiceException ebServiceException = new EBServiceException(message,t);
        if(StringUtils.isNotEmpty(errorCode)){
            ebServiceException.setErrorCode(errorCode);
        }
        return ebServiceException;
    }

    /**
     * Both errorCode and message are empty strings here, and the cause is null.
     */
    public static EBPreCheckException preCheckException() {
        return new EBPreCheckException("","",null);
    }

    public static EBPreCheckException preCheckException(String message) {
        return new EBPreCheckException(message);
    }

    public static EBPreCheckException preCheckException(String errorCode, String message) {
        return new EBPreCheckException(errorCode,message);
    }

    /**
     * The cause is kept, but the message is the empty string, not the cause's text.
     */
    public static EBPreCheckException preCheckException(Throwable t) {
        return new EBPreCheckException("",t);
    }

    public static EBPreCheckException preCheckException(String message, Throwable t) {
        return new EBPreCheckException(message,t);
    }

    public static EBPreCheckException preCheckException(String errorCode,String message, Throwable t) {
        return new EBPreCheckException(errorCode,message,t);
    }

    /**
     * Resolves to EBConnection's protected (message, cause) constructor.
     */
    public static EBConnection connectionException() {
        return new EBConnection("", null);
    }

    public static EBConnection connectionException(String message) {
        return new EBConnection(message);
    }

    public static EBConnection connectionException(Throwable t) {
        return new EBConnection("", t);
    }

    public static EBConnection connectionException(String message, Throwable t) {
        return new EBConnection(message,t);
    }

    public static EBLoginAccessException loginAccessException(String message, Throwable t) {
        return new EBLoginAccessException(message,t);
    }

    /**
     * Converts each frame with toString, keeping the order; an empty array yields an empty array.
     */
    public static String[] stackTrace(StackTraceElement[] stackTraceElements){
        int length = stackTraceElements.length;
        String[] stackTrace = new String[length];
        for(int i=0;i<length;i++){
            stackTrace[i] = stackTraceElements[i].toString();
        }
        return stackTrace;
    }

    /**
     * Output is a header line followed by one newline-terminated line per frame; an empty array
     * gives just the header.
     */
    public static String stackTraceString(StackTraceElement[] stackTraceElements){
        int length = stackTraceElements.length;
        StringBuilder sb = new StringBuilder();
        sb.append("错误异常堆栈：\n");
        for(int i=0;i<length;i++){
            sb.append(stackTraceElements[i].toString()).append("\n");
        }
        return sb.toString();
    }
}
