/*
 * Spring Boot entry point; scheduling is enabled so that the fixed-rate account cache refresh the
 * tests look for is registered and runs.
 */
package com.zendefen.nros.oss.server;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class OssServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(OssServerApplication.class, args);
    }
}
