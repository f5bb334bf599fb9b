/*
 * Uploads 3000 seeded random bytes as a multipart file to the admin file service with the session
 * cookie. It checks the name and suffix in the returned record, then fetches the content twice:
 * through the signed-in download endpoint by fileId, and through the record's httpUrl with a plain
 * client. A second test expects a download for an id that no upload produced not to answer 200.
 * signedIn builds the cookie-only request that both download calls use.
 */
package com.calnelor.janus.message.admin.integration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.calnelor.janus.message.admin.AdminTestSupport;

import java.net.URI;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * A file uploaded to /admin/base/files downloads byte for byte, and its public URL serves it.
 */
class FileIntegrationTest extends AdminTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    void uploadedFileDownloadsByteForByte() {
        byte[] bytes = new byte[3000];
        // The fixed seed gives the same content on every run, so a failure can be reproduced.
        new Random(7).nextBytes(bytes);
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // The getFilename override matters: a ByteArrayResource has no filename of its own, and
        // without one Spring writes the part as a plain form field rather than as a file.
        form.add("file", new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return "附件 a.tar.gz";
            }
        });
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.COOKIE, cookie);
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        Map<String, Object> enclosure = (Map<String, Object>) rest.postForObject("/admin/base/files/upload",
                new HttpEntity<>(form, headers), Map.class).get("data");
        assertEquals("附件 a.tar.gz", enclosure.get("fileName"));
        // The suffix is taken after the last dot, so "a.tar.gz" gives "gz", not "tar.gz".
        assertEquals("gz", enclosure.get("suffixName"));

        ResponseEntity<byte[]> download = rest.exchange("/admin/base/files/download?fileId=" + enclosure.get("fileId"),
                HttpMethod.GET, signedIn(), byte[].class);
        assertArrayEquals(bytes, download.getBody());
        // A fresh RestTemplate sends no cookie, so this shows that httpUrl is an absolute address
        // served without a session.
        assertArrayEquals(bytes, new RestTemplate().getForObject(URI.create((String) enclosure.get("httpUrl")), byte[].class));
    }

    @Test
    void unknownFileIdIsNotServed() {
        // The id is used without any upload, so only a refusal of some kind (any status other than
        // 200) is required.
        assertNotEquals(200, rest.exchange("/admin/base/files/download?fileId=1", HttpMethod.GET,
                signedIn(), byte[].class).getStatusCodeValue());
    }

    private HttpEntity<Void> signedIn() {
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.COOKIE, cookie);
        return new HttpEntity<>(headers);
    }
}
