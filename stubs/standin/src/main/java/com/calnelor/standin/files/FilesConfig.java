package com.calnelor.standin.files;

import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Stand-in for the outside file-storage service's public file host (not the real service): serves
 * the files that the local-disk StorageFactory (stubs/tower) keeps under ${tower.storage.dir}/data
 * at /files/&lt;relative path&gt;, the URL StorageFactory answers.
 */
@Configuration
public class FilesConfig implements WebMvcConfigurer {

    @Value("${tower.storage.dir:${java.io.tmpdir}/tower-storage}")
    private String dir;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        registry.addResourceHandler("/files/**").addResourceLocations("file:" + Paths.get(dir, "data").toAbsolutePath() + "/");
    }
}
