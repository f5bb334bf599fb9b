/*
 * Provides admin endpoints for interface filter rules, where each rule owns detail rows linked
 * into a tree by parent id. Add, modify and open go through IFilterRuleService and then call
 * refreshCache on the detail service so that the cached rules are rebuilt after the write. Listing
 * adds each rule's app environment, looked up in one batch by app key. findById loads a rule and
 * its flat details and rebuilds them into a nested tree rooted at parent id "0".
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.admin.dto.FilterRuleListRepDTO;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.FilterRuleDetailDto;
import com.calnelor.janus.message.common.dto.admin.FilterRuleDto;
import com.calnelor.janus.message.common.dto.admin.SubFilterRuleDTO;
import com.calnelor.janus.message.common.dto.query.QFilterRuleDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.IFilterRuleDetailService;
import com.calnelor.janus.message.core.service.IFilterRuleService;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.entity.FilterRule;
import com.calnelor.janus.message.entity.FilterRuleDetail;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *  接口过滤规则控制层
 */
@Slf4j
@RestController
@RequestMapping("/admin/filter")
public class AdminFilterController {

    @Autowired
    private IFilterRuleService filterRuleService;

    @Autowired
    private IFilterRuleDetailService filterRuleDetailService;

    /**
     * Used only by list, to map app keys to AppToken records for their environment.
     */
    @Autowired
    private IAppTokenService appTokenService;


    @ApiOperation(value = "列表", nickname = "list")
    @RequiresPermissions("app:filter:list")
    @RequiresPermissionsDesc(menu = {"应用管理", "过滤管理"}, button = "查找")
    @GetMapping
    public Result list(QFilterRuleDTO query, QueryPage queryPage) {
        // The page list holds FilterRule entities at this point; the same PageUtils is later given
        // response DTOs instead.
        PageUtils pageUtils = filterRuleService.queryPage(queryPage, query);
        List<FilterRule> list = pageUtils.getList();
        // An empty page is returned untouched, which skips the app-token lookup.
        if (CollectionUtils.isEmpty(list)) {
            return Result.ok(pageUtils);
        }
        // App keys are gathered so that all tokens are fetched in one call instead of one per
        // rule; duplicate keys stay in the list.
        List<String> appKeys =
                list.stream().map(FilterRule::getAppKey).collect(Collectors.toList());
        Map<String, AppToken> appKey2App = appTokenService.findMapByAppKeys(appKeys);

        List<FilterRuleListRepDTO> filterRuleListRepDTOS = new ArrayList<>();
        for (FilterRule pub : list) {
            // A rule whose app key has no token still appears in the result, only without env.
            AppToken byAppKey = appKey2App.get(pub.getAppKey());
            FilterRuleListRepDTO repDTO = XBeanUtils.copyBeanNoException(pub, FilterRuleListRepDTO.class);
            if (byAppKey != null) {
                repDTO.setEnv(byAppKey.getEnv());
            }
            filterRuleListRepDTOS.add(repDTO);
        }

        // Swapping the list keeps the page's totals and paging fields from the query.
        pageUtils.setList(filterRuleListRepDTOS);
        return Result.ok(pageUtils);
    }

    @ApiOperation(value = "新增", nickname = "add")
    @RequiresPermissions("app:filter:add")
    @RequiresPermissionsDesc(menu = {"应用管理", "过滤管理"}, button = "添加")
    @PostMapping
    public Result add(@RequestBody FilterRuleDto filterRuleDto) {
        filterRuleService.saveOrUpdate(filterRuleDto);
        // The refresh follows the save so that the cached detail rules are rebuilt after the write
        // is done.
        filterRuleDetailService.refreshCache();
        return Result.ok();
    }

    @ApiOperation(value = "更新", nickname = "modify")
    @RequiresPermissions("app:filter:modify")
    @RequiresPermissionsDesc(menu = {"应用管理", "过滤管理"}, button = "编辑")
    @PutMapping
    public Result modify(@RequestBody FilterRuleDto filterRuleDto) {
        // The same save-then-refresh order as add; saveOrUpdate serves both endpoints.
        filterRuleService.saveOrUpdate(filterRuleDto);
        filterRuleDetailService.refreshCache();
        return Result.ok();
    }

    @ApiOperation(value = "删除", nickname = "delete")
    @RequiresPermissions("app:filter:delete")
    @RequiresPermissionsDesc(menu = {"应用管理", "过滤管理"}, button = "删除")
    @DeleteMapping(value = "/{id}")
    public Result delete(@PathVariable("id") String id) {
        filterRuleService.deleteById(id);
        return Result.ok();
    }

    @ApiOperation(value = "根据ID获取", nickname = "info")
    @GetMapping(value = "findById/{id}")
    public Result<FilterRuleDto> findById(@PathVariable("id") String id) {
        FilterRule filterRule = filterRuleService.getById(id);
        // Details are fetched as a flat list; the nesting is rebuilt below from their pid values.
        List<FilterRuleDetail> filterRuleDetails = filterRuleDetailService.findByRuleId(id,0);
        FilterRuleDto filterRuleDto = XBeanUtils.copyBeanNoException(filterRule, FilterRuleDto.class);
        try {
            // The synthetic root's id "0" matches the pid of top-level detail rows, so
            // buildSonFilterDto starts from them.
            SubFilterRuleDTO parent = new SubFilterRuleDTO();
            parent.setId("0");
            List<SubFilterRuleDTO> filterRuleDTOS
                    = XBeanUtils.copyListBean(filterRuleDetails, SubFilterRuleDTO.class);
            // Groups the detail DTOs by pid, so each parent id maps to its direct children;
            // Collectors.groupingBy throws if any pid is null.
            Map<String, List<SubFilterRuleDTO>> pid2MsgTagFilters =
                    filterRuleDTOS.stream().collect(Collectors.groupingBy(FilterRuleDetailDto::getPid));
            // If no row has pid "0", the tree is set to null rather than to an empty list.
            filterRuleDto.setFilterRuleDTOS(buildSonFilterDto(parent, pid2MsgTagFilters));

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return Result.ok(filterRuleDto);
    }

    /**
     * Recursively collects the children of parent from the pid map and returns null when there are
     * none, so leaves get null children. Example: with rows 1 (pid 0), 2 (pid 1) and 3 (pid 1),
     * the root yields [1], row 1 gets children [2, 3], and rows 2 and 3 get null.
     */
    private List<SubFilterRuleDTO> buildSonFilterDto(SubFilterRuleDTO parent, Map<String, List<SubFilterRuleDTO>> pid2MsgTagFilters) {
        List<SubFilterRuleDTO> sonDTOs = new ArrayList<>();
        List<SubFilterRuleDTO> sons = pid2MsgTagFilters.get(parent.getId());
        if (CollectionUtils.isEmpty(sons)) {
            return null;
        }

        for (SubFilterRuleDTO son: sons) {
            SubFilterRuleDTO sonDTO = new SubFilterRuleDTO();
            // Copying into a new DTO leaves the map's entries unchanged while children are
            // attached to the copy.
            BeanUtils.copyProperties(son, sonDTO);
            sonDTO.setAttrName(sonDTO.getAttrName());

            // Recursion descends by son's own id, looking up rows whose pid equals it.
            sonDTO.setChildren(buildSonFilterDto(son, pid2MsgTagFilters));
            sonDTOs.add(sonDTO);
        }

        // Siblings are sorted by id read as a decimal number, so "10" comes after "9"; an id that
        // is not numeric makes BigDecimal throw NumberFormatException.
        sonDTOs.sort((h1,  h2) -> new BigDecimal(h1.getId()).compareTo(new BigDecimal(h2.getId())));
        return sonDTOs;
    }
    @ApiOperation(value = "启用/禁用", nickname = "open")
    @RequiresPermissions("app:filter:open")
    @RequiresPermissionsDesc(menu = {"应用管理", "过滤管理"}, button = "开启/锁定")
    @PostMapping("open/{id}/{isLock}")
    public Result open(@PathVariable("id") String id, @PathVariable("isLock") Integer isLock) {
        // The service applies the lock flag, and the cache refresh follows so the new state is
        // picked up.
        filterRuleService.open(id, isLock);
        filterRuleDetailService.refreshCache();
        return Result.ok();
    }

}
