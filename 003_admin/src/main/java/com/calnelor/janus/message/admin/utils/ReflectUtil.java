/*
 * Copies a property file from the classpath config folder into the JVM temp directory, then writes
 * the copy's path into a named static field by reflection. Bytes are copied in a buffered loop.
 * The streams are closed in nested finally blocks, so the output is still closed if closing the
 * input throws.
 */
package com.calnelor.janus.message.admin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.springframework.core.io.ClassPathResource;

/**
 * 获取resources下的配置文件
 * 复制到临时目录后，将文件路径写入目标类的静态字段
 */
public class ReflectUtil {

    /**
     * Read once at class load. Copies are named by configFile alone, so a second call with the
     * same name overwrites the first copy.
     */
    private static String TMP_FOLDER_PATH = System.getProperty("java.io.tmpdir");

    /**
     * Copies classpath config/<configFile> into java.io.tmpdir and writes that path into a static
     * field. A failed copy is printed and leaves the field as it was.
     */
    public static void setFieldValue(String configFile, String fieldName, Class clazz) {

        try {

            File file = new File(TMP_FOLDER_PATH);
            if (!file.exists()) {
                file.mkdir();
            }

            ClassPathResource resource = new ClassPathResource("config/" + configFile);
            // For example, a tmpdir of "/tmp" and "email.properties" give "/tmp/email.properties".
            String dest = new File(TMP_FOLDER_PATH, configFile).getPath();
            InputStream input = null;
            OutputStream output = null;
            try {
                input = resource.getInputStream();
                output = new FileOutputStream(dest);
                byte[] buf = new byte[1024];
                int bytesRead;
                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                // An exception from either close is caught by the outer IOException handler, which
                // leaves the field unset.
                try {
                    if (input != null) {
                        input.close();
                    }
                } finally {
                    if (output != null) {
                        output.close();
                    }
                }
            }
            // The field must be static, because set is given a null target. Its type must also
            // accept a String.
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(null, dest);

            System.out.println(f);
            System.out.println(dest);

        } catch (IOException | NoSuchFieldException | IllegalAccessException e) {
            // A missing field or an access failure is only printed, so the caller gets no signal
            // and the field keeps its old value.
            e.printStackTrace();
        }
    }
}
