/*
 * Checks that an anonymous Config subclass picks up edits to its file, both through the background
 * refresh and through direct reloadFile calls after the file is deleted and written again.
 */
package com.calnelor.apollo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigRefreshThreadTest {

    @Test
    void changedFileIsReloadedByRefreshThread(@TempDir Path dir) throws Exception {
        File file = dir.resolve("a.properties").toFile();
        Files.writeString(file.toPath(), "k=1\n");
        Config config = new Config(file.getPath()) {
        };
        assertEquals(1, config.getIntProperty("k"));

        Files.writeString(file.toPath(), "k=2\n");
        // Moving the time 5 seconds ahead makes the change visible even where timestamps are too
        // coarse to tell two quick writes apart.
        file.setLastModified(file.lastModified() + 5000);
        // The test polls for up to 10 seconds, well past the 3-second check interval, before the
        // final assertion.
        long end = System.currentTimeMillis() + 10000;
        while (config.getIntProperty("k") != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(2, config.getIntProperty("k"));
    }

    @Test
    void fileBackAfterBeingMissingIsLoadedAgain(@TempDir Path dir) throws Exception {
        File file = dir.resolve("b.properties").toFile();
        Files.writeString(file.toPath(), "k=1\n");
        Config config = new Config(file.getPath()) {
        };
        Files.delete(file.toPath());
        config.reloadFile(file.getPath());
        Files.writeString(file.toPath(), "k=3\n");
        config.reloadFile(file.getPath());
        assertEquals(3, config.getIntProperty("k"));
    }
}
