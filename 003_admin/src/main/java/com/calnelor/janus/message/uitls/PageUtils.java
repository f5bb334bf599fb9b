/*
 * Flattens a result page into totals plus rows. It is built either from explicit numbers or from a
 * MyBatis-Plus IPage, whose long values are cast to int.
 */
package com.calnelor.janus.message.uitls;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 分页结果
 */
@Data
public class PageUtils implements Serializable {

    private int totalCount;
    private int pageSize;
    private int totalPage;
    private int currPage;
    private List list;

    public PageUtils(List<?> list, int totalCount, int pageSize, int currPage) {
        this.list = list;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
        this.currPage = currPage;
        // Rounds up, so 21 rows at 10 per page give 3 pages; a page size of 0 gives 0 pages
        // instead of dividing by zero.
        this.totalPage = pageSize == 0 ? 0 : (int) Math.ceil((double) totalCount / pageSize);
    }

    public PageUtils(IPage<?> page) {
        this(page.getRecords(), (int) page.getTotal(), (int) page.getSize(), (int) page.getCurrent());
    }
}
