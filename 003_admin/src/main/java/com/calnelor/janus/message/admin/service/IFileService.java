package com.calnelor.janus.message.admin.service;

import com.calnelor.janus.message.admin.dto.EnclosureDTO;

import java.io.InputStream;

import org.springframework.web.multipart.MultipartFile;

/**
 * File storage for enclosures, addressed by their Long enclosureId.
 */
public interface IFileService {

    EnclosureDTO uploadFile(MultipartFile multipartFile);

    /**
     * 根据主键获取文件流
     * @param enclosureId
     * @return
     */
    InputStream download(Long enclosureId);

    /**
     * 根据主键删除文件
     * @param enclosureId
     */
    void deleteFile(Long enclosureId);
}
