/*
 * Paging parameters bound from the request and converted into a MyBatis-Plus Page.
 */
package com.calnelor.janus.message.common.dto;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import lombok.Data;

/**
 * 分页查询参数，由请求参数绑定
 */
@Data
public class QueryPage<T> {

    /** 当前页，从1开始 */
    private Integer page = 1;
    /** 每页条数 */
    private Integer limit = 10;
    /** 排序 */
    private String order;

    public Page<T> getPageDTO() {
        // Null or below-1 values fall back to page 1 and 10 rows; for example, page=0 with
        // limit=-5 gives Page(1, 10). The order field is not applied here.
        return new Page<>(page == null || page < 1 ? 1 : page, limit == null || limit < 1 ? 10 : limit);
    }
}
