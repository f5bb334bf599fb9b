/*
 * Adds MyBatis-Plus pagination to mapper queries.
 */
package com.calnelor.janus.message.admin.config;

import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;
import com.baomidou.mybatisplus.extension.plugins.pagination.optimize.JsqlParserCountOptimize;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MybatisPlusConfig {

    /**
     * 自定义分页插件
     */
    @Bean
    public PaginationInterceptor paginationInterceptor() {
        // Count queries are rewritten by JsqlParser, and a page size above 400 is capped at 400,
        // so a request for 1000 rows returns at most 400.
        PaginationInterceptor paginationInterceptor = new PaginationInterceptor();
        //使用JsqlParser优化count查询
        paginationInterceptor.setCountSqlParser(new JsqlParserCountOptimize());
        //设置最大单页限制数量
        paginationInterceptor.setLimit(400);
        return paginationInterceptor;
    }
}
