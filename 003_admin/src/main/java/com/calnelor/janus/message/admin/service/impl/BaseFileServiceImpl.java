/*
 * Uploads files to a storage service under a fixed tenant and user, and also downloads and deletes
 * them by file id. uploadFile builds a dated storage path from a fresh timestamp id, uploads the
 * stream, then looks up the public URL for the returned file id. It returns an EnclosureDTO
 * holding the original name, its suffix, the file id as text and the URL. download and deleteFile
 * pass the caller's file id straight to the storage factory with the same fixed tenant.
 */
package com.calnelor.janus.message.admin.service.impl;

import com.calnelor.janus.message.admin.dto.EnclosureDTO;
import com.calnelor.janus.message.admin.service.IFileService;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.tower.file.client.model.Policy;
import com.calnelor.tower.storage.StorageFactory;
import com.calnelor.tower.storage.model.UploadFileRequest;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传实现
 */
@Service
public class BaseFileServiceImpl implements IFileService {

    private static final Logger log = LoggerFactory.getLogger(BaseFileServiceImpl.class);

    /**
     * 写死固定租户
     */
    private static final long tenantId = 123457L;

    /**
     * 固定用户
     */
    private static final long userId = 13012341234L;

    @Autowired
    private StorageFactory storageFactory;

    @Override
    public EnclosureDTO uploadFile(MultipartFile multipartFile) {
        try{
            // The timestamp id becomes the last path segment, so each upload gets its own path
            // even on the same day.
            String txId = String.valueOf(IdGenerator.generateTimestampId());
            // The path has the form year/month/day/tenant/txId; month and day carry no leading
            // zero, so month 3 and day 5 give "3/5".
            String filePath = createPath(tenantId,txId);
            UploadFileRequest uploadFileRequest = new UploadFileRequest();
            uploadFileRequest.setAppId("message-notice-admin");
            uploadFileRequest.setExpires(365);
            uploadFileRequest.setInputStream(multipartFile.getInputStream());
            uploadFileRequest.setFileName(multipartFile.getOriginalFilename());
            uploadFileRequest.setPolicy(Policy.PUBLIC_POLICY);
            uploadFileRequest.setTenantId(tenantId);
            uploadFileRequest.setUserId(userId);
            uploadFileRequest.setOverwrite(true);
            uploadFileRequest.setFilePath(filePath);
            // The returned file id is the key for the public URL lookup and for any later download
            // or delete.
            long fileId = storageFactory.uploadByInputStream(uploadFileRequest);
            String filePublicUrl = storageFactory.getPublicFileUrl(userId,tenantId,fileId);
            EnclosureDTO enclosure =  new EnclosureDTO();
            // This id is generated separately from txId, so the enclosure id and the storage path
            // segment are different values.
            enclosure.setId(IdGenerator.generateTimestampId());
            String orgName = multipartFile.getOriginalFilename();
            // The split is on a literal dot and the last piece is kept: "report.tar.gz" gives
            // "gz", while a name with no dot gives the whole name.
            String[] suffixList = orgName.split("\\.");
            String suffix = suffixList[suffixList.length-1];
            enclosure.setFileName(orgName);
            enclosure.setSuffixName(suffix);
            enclosure.setFileId(String.valueOf(fileId));
            enclosure.setHttpUrl(filePublicUrl);
            enclosure.setCreatedTime(new Date());
            return enclosure;
        }catch (Exception e){
            // Any failure, including a stream or storage error, is logged with an empty message
            // and rethrown unchecked.
            log.error("",e);
            throw new RuntimeException(e);
        }
    }




    @Override
    public InputStream download(Long fileId) {
        // The user position gets 0 here rather than the userId used for uploads.
        InputStream in = storageFactory.downloadInputStream(0, tenantId, fileId, null);
        return in;
    }

    @Override
    public void deleteFile(Long fileId) {
        storageFactory.deleteFile(tenantId, fileId);
    }

    /**
     *  构造文件路径
     */
    public String createPath(long tenantId,String txId){
        // The date comes from the server's default time zone at the moment of the call.
        LocalDate now = LocalDate.now();
        return now.getYear()+"/"+now.getMonthValue()+"/"+now.getDayOfMonth()+"/"+tenantId+"/"+txId;
    }


}
