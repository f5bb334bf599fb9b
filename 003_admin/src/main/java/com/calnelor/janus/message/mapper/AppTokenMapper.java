/*
 * Maps the app_token table through BaseMapper CRUD and adds a prefix search:
 * findByRightLikeAppKey("SHOP") returns every row whose app_key starts with SHOP, such as
 * SHOP-DEV, SHOP-TEST and also SHOPX-DEV.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.AppToken;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AppTokenMapper extends BaseMapper<AppToken> {

    /** 右模糊：appKey 的所有环境 */
    @Select("SELECT * FROM app_token WHERE app_key LIKE CONCAT(#{appKey}, '%')")
    List<AppToken> findByRightLikeAppKey(@Param("appKey") String appKey);
}
