// Stands in for the host platform's kd.bos.entity.api.ApiResult: what a web API answers.
package kd.bos.entity.api;

/**
 * Fixes success, message and data at creation; only the error code, null until set, changes later.
 */
public class ApiResult {

    private final boolean success;
    private final String message;
    private final Object data;
    private String errorCode;

    private ApiResult(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static ApiResult success(Object data) {
        return new ApiResult(true, null, data);
    }

    public static ApiResult fail(String message) {
        return new ApiResult(false, message, null);
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
