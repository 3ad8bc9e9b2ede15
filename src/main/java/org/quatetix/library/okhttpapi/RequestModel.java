/*
 * Carries one request's settings: the action id and encryption mode fixed at construction, a
 * session id, and upload options such as the files, the form key names and the upload type.
 */
package org.quatetix.library.okhttpapi;

import java.io.File;
import java.util.List;

import org.quatetix.library.json.JsonColunm;

public class RequestModel {

    public static enum UploadType {
        FILE, BITMAP
    }

    /**
     * Only action and sessionId carry JsonColunm names; ServerAPI fills action from actionId
     * before sending.
     */
    @JsonColunm(name = "action")
    public Integer action;
    @JsonColunm(name = "session")
    public String sessionId;
    public short actionId;
    public byte encryptMode;

    public List<File> uploadFiles;
    public String fileKeyName = "file";
    public String jsonKeyName = "json";
    public UploadType uploadType = UploadType.BITMAP;
    public boolean isGoJson = true;

    public RequestModel(short actionId, byte encryptMode) {
        this.actionId = actionId;
        this.encryptMode = encryptMode;
    }
}
