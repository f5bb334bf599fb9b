/*
 * Reads and deletes find a file only through its index entry under the tenant it was uploaded
 * with. Ids come from one counter shared by all instances, and each new id is above the previous
 * one and at least the current epoch millisecond.
 */
package com.calnelor.tower.storage;

import com.calnelor.tower.storage.model.UploadFileRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Value;

/**
 * Stand-in for the outside file-storage client (not the real client): keeps files on local disk
 * under ${tower.storage.dir}/data/&lt;filePath&gt;/&lt;fileName&gt;, with an index
 * ${tower.storage.dir}/index/&lt;tenantId&gt;/&lt;fileId&gt; holding each file's relative path. The
 * public URL is ${tower.storage.public-url} plus that relative path (the stand-in app serves the
 * data directory there).
 */
public class StorageFactory {

    private static final AtomicLong LAST_ID = new AtomicLong();

    @Value("${tower.storage.dir:${java.io.tmpdir}/tower-storage}")
    private String dir;

    @Value("${tower.storage.public-url}")
    private String publicUrl;

    /** stores the stream and returns its file id */
    public long uploadByInputStream(UploadFileRequest request) throws IOException {
        String fileName = Paths.get(request.getFileName()).getFileName().toString();
        String relative = request.getFilePath() + "/" + fileName;
        Path target = Paths.get(dir, "data").resolve(relative);
        Files.createDirectories(target.getParent());
        if (request.isOverwrite()) {
            Files.copy(request.getInputStream(), target, StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.copy(request.getInputStream(), target);
        }
        long fileId = LAST_ID.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
        Path index = indexOf(request.getTenantId(), fileId);
        Files.createDirectories(index.getParent());
        Files.write(index, relative.getBytes(StandardCharsets.UTF_8));
        return fileId;
    }

    public String getPublicFileUrl(long userId, long tenantId, long fileId) {
        StringBuilder url = new StringBuilder(publicUrl);
        for (String segment : relativePath(tenantId, fileId).split("/")) {
            url.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return url.toString();
    }

    public InputStream downloadInputStream(long userId, long tenantId, long fileId, Object ref) {
        try {
            return Files.newInputStream(Paths.get(dir, "data").resolve(relativePath(tenantId, fileId)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void deleteFile(long tenantId, long fileId) {
        try {
            Files.deleteIfExists(Paths.get(dir, "data").resolve(relativePath(tenantId, fileId)));
            Files.delete(indexOf(tenantId, fileId));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path indexOf(long tenantId, long fileId) {
        return Paths.get(dir, "index", String.valueOf(tenantId), String.valueOf(fileId));
    }

    private String relativePath(long tenantId, long fileId) {
        try {
            return new String(Files.readAllBytes(indexOf(tenantId, fileId)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("file " + fileId + " of tenant " + tenantId + " not found", e);
        }
    }
}
