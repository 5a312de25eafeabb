package net.evnotro.xmzj.http;

/**
 * A failure that the server reported with its own code and description.
 */
public class CommitException extends Exception {
    private final String code;
    private final String desc;

    public CommitException(String code, String desc) {
        super(desc);
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
