/*
 * Read-only holder for the newest version's number, name, file id, release note and force flag. It
 * has no setters or constructor arguments, so its fields are only filled reflectively.
 */
package net.evnotro.xmzj.bean;

/**
 * The newest deployment as getLastVersion answers it.
 */
public class UpdateInfo {
    private String versionNum;
    private String versionName;
    private String appFileId;
    private String deployNote;
    private boolean force;

    public String getVersionNum() {
        return versionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppFileId() {
        return appFileId;
    }

    public String getDeployNote() {
        return deployNote;
    }

    public boolean isForce() {
        return force;
    }
}
