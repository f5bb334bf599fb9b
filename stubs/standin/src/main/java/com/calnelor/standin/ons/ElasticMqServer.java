package com.calnelor.standin.ons;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in for AWS SQS: starts ElasticMQ (an SQS-compatible server) on loopback, 127.0.0.1:9324
 * by default, for the admin's SqsClient (aws.sqs.endpoint).
 */
@Component
public class ElasticMqServer {
    private static final Logger log = LoggerFactory.getLogger(ElasticMqServer.class);

    @Value("${elasticmq.host:127.0.0.1}")
    private String host;
    @Value("${elasticmq.port:9324}")
    private int port;

    private SQSRestServer server;

    @PostConstruct
    public void start() {
        try {
            server = SQSRestServerBuilder.withInterface(host).withPort(port).start();
            server.waitUntilStarted();
            log.info("ElasticMQ (SQS) listening on {}:{}", host, port);
        } catch (Exception e) {
            // another stand-in on this machine already serves SQS on that port
            log.warn("ElasticMQ not started on {}:{}: {}", host, port, e.toString());
            server = null;
        }
    }

    @PreDestroy
    public void stop() {
        if (server != null) {
            server.stopAndWait();
        }
    }
}
