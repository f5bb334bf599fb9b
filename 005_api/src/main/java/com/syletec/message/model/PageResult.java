/*
 * With the no-arg constructor, the primitive total starts at 0 but contents stays null.
 */
package com.syletec.message.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 分页结果：本页内容和总条数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PageResult<T> {

    private List<T> contents;

    private long total;
}
