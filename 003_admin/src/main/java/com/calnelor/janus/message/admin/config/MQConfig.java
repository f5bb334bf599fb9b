/*
 * Builds the SQS client bean for queue messaging, with its endpoint taken from aws.sqs.endpoint.
 */
package com.calnelor.janus.message.admin.config;

import java.net.URI;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;

@Configuration
public class MQConfig {

    @Bean
    public SqsClient build(@Value("${aws.sqs.endpoint}") String endpoint){
        AwsBasicCredentials awsCreds = AwsBasicCredentials.create("YOUR_AWS_ACCESS_KEY_ID"
                , "YOUR_AWS_SECRET_ACCESS_KEY");
        // Region is fixed at us-east-2, and endpointOverride sends every request to the configured
        // endpoint instead of the region's default; a value that is not a valid URI makes
        // URI.create throw, and the bean fails to build.
        SqsClient sqsClient = SqsClient.builder()
                .region(Region.US_EAST_2)
                .endpointOverride(URI.create(endpoint))
                .credentialsProvider(StaticCredentialsProvider.create(awsCreds))
                .build();
        return  sqsClient;
    }
}
