package com.calnelor.janus.message.admin.service;

import com.calnelor.janus.message.admin.dto.EnclosureDTO;

import java.io.InputStream;

import org.springframework.web.multipart.MultipartFile;

/**
 * File storage for enclosures, addressed by the storage file id (EnclosureDTO.fileId).
 */
public interface IFileService {

    EnclosureDTO uploadFile(MultipartFile multipartFile);

    /**
     * 根据文件ID获取文件流
     * @param fileId
     * @return
     */
    InputStream download(Long fileId);

    /**
     * 根据文件ID删除文件
     * @param fileId
     */
    void deleteFile(Long fileId);
}
