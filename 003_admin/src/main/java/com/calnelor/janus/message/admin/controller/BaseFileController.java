/*
 * Handles admin file upload and download under /admin/base/files. Upload hands the multipart part
 * to BaseFileServiceImpl and returns the EnclosureDTO it produces. Download asks the same service
 * for an InputStream by file id, writes the response headers, then copies the bytes into the
 * servlet response in 1 KB chunks. The input stream is closed at the end.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.dto.EnclosureDTO;
import com.calnelor.janus.message.admin.service.impl.BaseFileServiceImpl;
import com.calnelor.janus.message.common.dto.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 项目附件表 前端控制器
 * </p>
 *
 */
@RestController
@Api(tags = {"附件相关"})
@RequestMapping("/admin/base/files")
public class BaseFileController {
    private static final Logger log = LoggerFactory.getLogger(BaseFileController.class);

    @Autowired
    private BaseFileServiceImpl fileService;

    @PostMapping("/upload")
    @ApiOperation(value = "上传文件")
    public Result uploadFile(@RequestParam("file") MultipartFile file) {
        // With @RequestParam the part is required by default, so Spring rejects a request that
        // lacks it before this method runs. This null check is a second guard that returns an
        // invalid-param Result.
        if (file != null) {
            EnclosureDTO enclosure = fileService.uploadFile(file);
            return Result.ok(enclosure);
        }
        return Result.invalidParam("请选择上传文件！");
    }

    @GetMapping("/download")
    @ApiOperation(value = "下载文件")
    public void downloadFile(Long fileId, String openStyle, String fileName, HttpServletResponse response) throws IOException {
        openStyle = openStyle == null ? "inline" : "attachment";
        if (StringUtils.isBlank(fileName)) {

            // A blank or missing name falls back to a fixed default, so the Content-Disposition
            // header always carries a filename.
            fileName = "aaa.pdf";
        }
        InputStream inputStream = fileService.download(fileId);
        // reset clears any headers or buffered body already on the response, so only the download
        // headers below are sent.
        response.reset();
        response.setContentType("application/octet-stream");
        // The name is URL-encoded as UTF-8 so non-ASCII characters can travel in the header value.
        // openStyle supplies the disposition type in front of it.
        response.addHeader("Content-Disposition", openStyle + "; filename=" + URLEncoder.encode(fileName, "UTF-8"));
        ServletOutputStream outputStream = response.getOutputStream();
        byte[] b = new byte[1024];
        int len;
        //从输入流中读取一定数量的字节，并将其存储在缓冲区字节数组中，读到末尾返回-1
        try {
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the len
            // bytes actually read, so a final partial read of 300 bytes writes exactly 300 and not
            // the whole 1024-byte buffer.
            while ((len = inputStream.read(b)) > 0) {
                outputStream.write(b, 0, len);
            }
        } finally {
            // The finally block closes the service-provided stream even when writing to the client
            // fails partway.
            inputStream.close();
        }
    }
}
