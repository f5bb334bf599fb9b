/*
 * Exposes the tag-rule admin endpoints under /admin/tag: paging, add, modify, delete,
 * enable/disable, and a detail read. Most handlers are thin Shiro-guarded wrappers around
 * ITagRuleService. findById does the real work: it loads the rule, its filters and its details,
 * folds the flat detail rows into one DTO per tag key, and turns the flat filter rows into a tree
 * linked by pid through the recursive buildSonFilterDto, then returns everything in one
 * TagRuleDTO.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.FilterRuleDetailDto;
import com.calnelor.janus.message.common.dto.admin.TagFilterRuleDTO;
import com.calnelor.janus.message.common.dto.api.MsgTagRuleTagSonDTO;
import com.calnelor.janus.message.common.dto.api.TagDetailDTO;
import com.calnelor.janus.message.common.dto.api.TagRuleDTO;
import com.calnelor.janus.message.common.dto.query.QTagRuleDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.ITagDetailService;
import com.calnelor.janus.message.core.service.ITagFilterService;
import com.calnelor.janus.message.core.service.ITagRuleService;
import com.calnelor.janus.message.entity.TagDetail;
import com.calnelor.janus.message.entity.TagFilter;
import com.calnelor.janus.message.entity.TagRule;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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

@RestController
@RequestMapping("/admin/tag")
public class AdminTagController {
    private static final Logger log = LoggerFactory.getLogger(AdminTagController.class);

    @Autowired
    private ITagRuleService tagRuleService;
    @Autowired
    private ITagFilterService tagFilterService;
    @Autowired
    private ITagDetailService tagDetailService;
    @Autowired
    private IAppTokenService appTokenService;

    @ApiOperation(value = "列表", nickname = "list")
    @RequiresPermissions(value = "app:tag:list")
    @RequiresPermissionsDesc(menu={"应用管理","标签管理"}, button="查找")
    @GetMapping
    public Result list(QTagRuleDTO query, QueryPage queryPage) {
        // Paging and filtering are done in the service; the controller only wraps the PageUtils
        // result.
        PageUtils pageUtils = tagRuleService.queryPage(queryPage, query);
        return Result.ok(pageUtils);
    }

    @ApiOperation(value = "新增", nickname = "add")
    @RequiresPermissions(value = "app:tag:add")
    @RequiresPermissionsDesc(menu={"应用管理","标签管理"}, button="添加")
    @PostMapping
    public Result add(@RequestBody TagRuleDTO tagRuleDTO) {
        // Add and modify call the same saveOrUpdate, so whether a row is inserted or updated is
        // decided inside the service from the DTO, not by the HTTP method.
        tagRuleService.saveOrUpdate(tagRuleDTO);
        return Result.ok();
    }

    @ApiOperation(value = "更新", nickname = "modify")
    @RequiresPermissions(value = "app:tag:modify")
    @RequiresPermissionsDesc(menu={"应用管理","标签管理"}, button="编辑")
    @PutMapping
    public Result modify(@RequestBody TagRuleDTO tagRuleDTO) {
        tagRuleService.saveOrUpdate(tagRuleDTO);
        return Result.ok();
    }

    @ApiOperation(value = "删除", nickname = "delete")
    @RequiresPermissions(value = "app:tag:delete")
    @RequiresPermissionsDesc(menu={"应用管理","标签管理"}, button="删除")
    @DeleteMapping(value = "/{id}")
    public Result delete(@PathVariable("id") String id) {
        tagRuleService.deleteById(id);
        return Result.ok();
    }

    @ApiOperation(value = "根据ID获取", nickname = "list")
    @GetMapping(value = "findById/{id}")
    public Result<TagRuleDTO> findById(@PathVariable("id") String id) throws IllegalAccessException, InstantiationException {
        // The rule, its filters and its details come from three separate reads keyed by the same
        // id and are merged into one TagRuleDTO below.
        TagRule tagRule = tagRuleService.getById(id);
        List<TagFilterRuleDTO> tagFilters = new ArrayList<>();
        List<TagDetailDTO> tagDetailDTOS = new ArrayList<>();
        List<TagFilter> filters = tagFilterService.findByRuleId(id, 1);
        // Each filter is copied into a TagFilterRuleDTO; a null or empty result just leaves
        // tagFilters empty.
        if(CollectionUtils.isNotEmpty(filters)){
            filters.forEach(o -> tagFilters.add(XBeanUtils.copyBeanNoException(o, TagFilterRuleDTO.class)));
        }
        List<TagDetail> tags = tagDetailService.findByRuleId(id, 1);
        // Details are grouped by tagKey, one group per tag; for example rows with keys A, A, B
        // become two DTOs, A with two code/value pairs and B with one. groupingBy builds a
        // HashMap, so the order of tagDetailDTOS does not follow row order.
        Map<String, List<TagDetail>> tagName2MsgTagRuleTag= tags.stream()
                .collect(Collectors.groupingBy(TagDetail::getTagKey));
        tagName2MsgTagRuleTag.keySet().forEach(tagName ->{
            List<TagDetail> items = tagName2MsgTagRuleTag.get(tagName);
            // The group's first row supplies the shared fields; groupingBy never creates an empty
            // group, so get(0) always exists.
            TagDetailDTO tagDetailDTO = XBeanUtils.copyBeanNoException(items.get(0), TagDetailDTO.class);
            List<MsgTagRuleTagSonDTO> tagSonDTOS = new ArrayList<>();
            // Every row of the group, the first included, becomes one tagCode/tagCodeVal pair in
            // vals.
            for(TagDetail son : items){
                MsgTagRuleTagSonDTO sonDTO = new MsgTagRuleTagSonDTO();
                sonDTO.setTagCode(son.getTagCode());
                sonDTO.setTagCodeVal(son.getTagCodeVal());
                tagSonDTOS.add(sonDTO);
            }
            tagDetailDTO.setVals(tagSonDTOS);
            tagDetailDTOS.add(tagDetailDTO);
        });

        TagRuleDTO tagRuleDTO = XBeanUtils.copyBeanNoException(tagRule,  TagRuleDTO.class);
        // A synthetic root with id "0" serves only as a lookup key: filters whose pid is "0"
        // become the top level of the tree.
        TagFilterRuleDTO parent = new TagFilterRuleDTO();
        parent.setId("0");
        List<TagFilterRuleDTO> filterRuleDTOS = XBeanUtils.copyListBean(tagFilters, TagFilterRuleDTO.class);
        // Collectors.groupingBy throws NullPointerException on a null key, so every filter must
        // carry a pid.
        Map<String, List<TagFilterRuleDTO>> pid2MsgTagFilters = filterRuleDTOS.stream().collect(Collectors.groupingBy(FilterRuleDetailDto::getPid));
        // Null when no filter has pid "0", so tagFilters is then null rather than an empty list.
        List<TagFilterRuleDTO> tagFilterRuleDTOS = buildSonFilterDto(parent, pid2MsgTagFilters);
        tagRuleDTO.setTagFilters(tagFilterRuleDTOS);
        tagRuleDTO.setTagDetails(tagDetailDTOS);
        return Result.ok(tagRuleDTO);
    }

    /**
     * Builds the filter tree recursively: each call looks up the children of parent in the pid
     * map, copies them, and recurses with each child as the next parent. Leaves end up with
     * children null, not an empty list, because the lookup for their id finds nothing.
     */
    private List<TagFilterRuleDTO> buildSonFilterDto(TagFilterRuleDTO parent, Map<String, List<TagFilterRuleDTO>> pid2MsgTagFilters) {
        List<TagFilterRuleDTO> sonDTOs = new ArrayList<>();
        List<TagFilterRuleDTO> sons = pid2MsgTagFilters.get(parent.getId());
        if (CollectionUtils.isEmpty(sons)) {
            return null;
        }
        for (TagFilterRuleDTO son : sons) {
            TagFilterRuleDTO sonDTO = new TagFilterRuleDTO();
            // A fresh DTO is filled by copying properties, so the nodes of the returned tree are
            // separate objects from those held in the map.
            BeanUtils.copyProperties(son, sonDTO);
            sonDTO.setAttrName(sonDTO.getAttrName());
            sonDTO.setChildren(buildSonFilterDto(son, pid2MsgTagFilters));
            sonDTOs.add(sonDTO);
        }
        // Siblings are sorted by id read as a number, so "2", "10", "9" come out as 2, 9, 10
        // rather than in string order; an id that is not numeric makes BigDecimal throw
        // NumberFormatException.
        sonDTOs.sort((h1, h2) -> new BigDecimal(h1.getId()).compareTo(new BigDecimal(h2.getId())));
        return sonDTOs;
    }

    @ApiOperation(value = "启用/禁用", nickname = "open")
    @RequiresPermissions(value = "app:tag:open")
    @RequiresPermissionsDesc(menu={"应用管理","标签管理"}, button="启用/禁用")
    @PostMapping("open/{id}/{isLock}")
    public Result open(@PathVariable("id") String id, @PathVariable("isLock") Integer isLock) {
        // isLock is passed straight to the service; its allowed values are not checked here.
        tagRuleService.open(id, isLock);
        return Result.ok();
    }


}
