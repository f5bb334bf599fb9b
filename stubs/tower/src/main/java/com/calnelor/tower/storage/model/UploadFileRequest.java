package com.calnelor.tower.storage.model;

import com.calnelor.tower.file.client.model.Policy;

import java.io.InputStream;

/**
 * Stand-in for the outside file-storage client's upload request (not the real client): what to
 * store, under which tenant and relative path.
 */
public class UploadFileRequest {
    private String appId;
    /** days the file is meant to be kept */
    private int expires;
    private InputStream inputStream;
    private String fileName;
    private Policy policy;
    private long tenantId;
    private long userId;
    /** replace a file already stored at filePath/fileName */
    private boolean overwrite;
    /** relative directory, e.g. yyyy/M/d/tenant/txId */
    private String filePath;

    public void setAppId(String appId) { this.appId = appId; }
    public void setExpires(int expires) { this.expires = expires; }
    public InputStream getInputStream() { return inputStream; }
    public void setInputStream(InputStream inputStream) { this.inputStream = inputStream; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setPolicy(Policy policy) { this.policy = policy; }
    public long getTenantId() { return tenantId; }
    public void setTenantId(long tenantId) { this.tenantId = tenantId; }
    public void setUserId(long userId) { this.userId = userId; }
    public boolean isOverwrite() { return overwrite; }
    public void setOverwrite(boolean overwrite) { this.overwrite = overwrite; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
}
