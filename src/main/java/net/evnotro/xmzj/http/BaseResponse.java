package net.evnotro.xmzj.http;

/**
 * The server's answer: code "200" carries data, any other code a description of the failure.
 */
public class BaseResponse<T> {
    private String code;
    private String description;
    private T data;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public T getData() {
        return data;
    }
}
