/*
 * Rows live only in this process's memory, so they are lost on restart. putLogs creates a logstore
 * on its first write, and getLogs answers an unknown logstore with an empty page, whereas the real
 * service rejects a logstore that was never created. No request signature is checked, unlike the
 * real service, which requires signed requests.
 */
package com.calnelor.standin.sls;

import com.aliyun.openservices.log.common.Logs;
import com.aliyun.openservices.log.util.LZ4Encoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.zip.Inflater;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stands in for Aliyun Log Service (not the real service): PutLogs and GetLogs of the aliyun-log client.
 * The client fixes the paths (/logstores/...), so they are mapped at the root; the project is the first
 * label of the Host header. PutLogs bodies (protobuf LogGroup, lz4 or deflate compressed) are decoded with
 * the client's own classes and kept in memory per project/logstore; GetLogs answers from what is held,
 * filtered by time range, topic and the query's words (all must occur in a value; "" or "*" match all).
 */
@RestController
public class SlsLogController {

    private final Map<String, List<Map<String, String>>> stores = new ConcurrentHashMap<>();

    @PostMapping({"/logstores/{logstore}/shards/lb", "/logstores/{logstore}/shards/route"})
    public ResponseEntity<Object> putLogs(@PathVariable String logstore, @RequestHeader(HttpHeaders.HOST) String host,
                                          @RequestHeader(value = "x-log-compresstype", required = false) String compress,
                                          @RequestHeader(value = "x-log-bodyrawsize", defaultValue = "0") int rawSize,
                                          @RequestBody byte[] body) {
        Logs.LogGroup group;
        try {
            group = Logs.LogGroup.parseFrom(decompress(body, compress, rawSize));
        } catch (Exception e) {
            return error(HttpStatus.BAD_REQUEST, "InvalidLogGroup", e.getMessage());
        }
        List<Map<String, String>> store = stores.computeIfAbsent(project(host) + "/" + logstore, k -> new CopyOnWriteArrayList<>());
        for (Logs.Log log : group.getLogsList()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("__time__", String.valueOf(log.getTime()));
            row.put("__source__", group.getSource());
            row.put("__topic__", group.getTopic());
            group.getLogTagsList().forEach(t -> row.put("__tag__:" + t.getKey(), t.getValue()));
            log.getContentsList().forEach(c -> row.put(c.getKey(), c.getValue()));
            store.add(row);
        }
        return ResponseEntity.ok().header("x-log-requestid", UUID.randomUUID().toString()).build();
    }

    @GetMapping("/logstores/{logstore}/index")
    public ResponseEntity<Object> getLogs(@PathVariable String logstore, @RequestHeader(HttpHeaders.HOST) String host,
                                          @RequestParam int from, @RequestParam int to,
                                          @RequestParam(defaultValue = "") String topic,
                                          @RequestParam(defaultValue = "") String query,
                                          @RequestParam(defaultValue = "0") int offset,
                                          @RequestParam(defaultValue = "100") int line,
                                          @RequestParam(defaultValue = "false") boolean reverse) {
        // Each remaining word must be a case-sensitive substring of some value, and nothing else
        // in the query is parsed: the real service's operators and analytic statements after "|"
        // are not handled here, so a query like "a or b" requires all three words.
        List<String> words = Arrays.stream(query.trim().split("\\s+"))
                .filter(w -> !w.isEmpty() && !w.equals("*") && !w.equalsIgnoreCase("and")).collect(Collectors.toList());
        List<Map<String, String>> hits = stores.getOrDefault(project(host) + "/" + logstore, Collections.emptyList()).stream()
                .filter(r -> {
                    int t = Integer.parseInt(r.get("__time__"));
                    return t >= from && t < to;
                })
                .filter(r -> topic.isEmpty() || topic.equals(r.get("__topic__")))
                .filter(r -> words.stream().allMatch(w -> r.values().stream().anyMatch(v -> v.contains(w))))
                .collect(Collectors.toList());
        if (reverse) {
            Collections.reverse(hits);
        }
        List<Map<String, String>> page = hits.stream().skip(offset).limit(line).map(r -> {
            Map<String, String> out = new LinkedHashMap<>(r);
            out.remove("__topic__");
            return out;
        }).collect(Collectors.toList());
        return ResponseEntity.ok().header("x-log-requestid", UUID.randomUUID().toString())
                .header("x-log-progress", "Complete").header("x-log-count", String.valueOf(page.size()))
                .header("x-log-processed-rows", String.valueOf(hits.size())).body(page);
    }

    private static String project(String host) {
        int dot = host.indexOf('.');
        return dot < 0 ? "" : host.substring(0, dot);
    }

    private static byte[] decompress(byte[] body, String compress, int rawSize) throws Exception {
        if (compress == null || compress.isEmpty()) {
            return body;
        }
        if ("lz4".equalsIgnoreCase(compress)) {
            return LZ4Encoder.decompressFromLhLz4Chunk(body, rawSize);
        }
        if ("deflate".equalsIgnoreCase(compress)) {
            Inflater inflater = new Inflater();
            inflater.setInput(body);
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(rawSize, 64));
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && inflater.needsInput()) {
                    break;
                }
                out.write(buf, 0, n);
            }
            inflater.end();
            return out.toByteArray();
        }
        throw new IllegalArgumentException("unsupported compress type " + compress);
    }

    private static ResponseEntity<Object> error(HttpStatus status, String code, String message) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("errorCode", code);
        body.put("errorMessage", String.valueOf(message));
        return ResponseEntity.status(status).header("x-log-requestid", UUID.randomUUID().toString()).body(body);
    }
}
