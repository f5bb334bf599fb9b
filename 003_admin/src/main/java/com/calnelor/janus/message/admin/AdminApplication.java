/*
 * Starts the admin Spring Boot app. It scans all of com.calnelor.janus.message for components,
 * registers MyBatis mappers from its mapper package and enables @Scheduled jobs.
 */
package com.calnelor.janus.message.admin;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = "com.calnelor.janus.message")
@MapperScan("com.calnelor.janus.message.mapper")
@EnableScheduling
public class AdminApplication {

    public static void main(String[] args) {
        SpringApplication.run(AdminApplication.class, args);
    }
}
