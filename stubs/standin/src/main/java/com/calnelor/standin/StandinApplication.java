package com.calnelor.standin;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Stand-in for the outside servers the message-bus admin talks to (not the real services): the
 * message-bus API server, the Janus platform, the message centre, the WeChat official-account API,
 * the DingTalk robot webhook, Aliyun Log Service, Aliyun RocketMQ's management API, and AWS SQS
 * (ElasticMQ, started here). It keeps what it is sent in memory and answers from it. Loopback only.
 */
@SpringBootApplication
public class StandinApplication {

    public static void main(String[] args) {
        SpringApplication.run(StandinApplication.class, args);
    }
}
