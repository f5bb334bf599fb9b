/*
 * Decides whether a JSON document satisfies a two-level tree of TagFilter conditions, and turns a
 * single condition into a Jayway JsonPath string. doFilter groups the filters by parent id. It
 * then evaluates each root either alone or as the combined result of its children, and folds those
 * results with countResult in sortNum order. A single condition is checked by building its path
 * with buildFilter and reading it from the DocumentContext; one or more hits count as a match.
 * Built paths are kept in the shared static filterCache, and the gun classes reuse buildFilter
 * with a null value to get deep-scan paths.
 */
package com.calnelor.janus.shooter.core.filter;

import com.google.common.collect.Maps;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.Filter;
import com.calnelor.janus.shooter.core.conditions.wrapper.ContainsOperatorWrapper;
import com.calnelor.janus.shooter.core.conditions.wrapper.EqOperatorWrapper;
import com.calnelor.janus.shooter.core.conditions.wrapper.GtOperatorWrapper;
import com.calnelor.janus.shooter.core.conditions.wrapper.GteOperatorWrapper;
import com.calnelor.janus.shooter.core.conditions.wrapper.HasAttrOperatorWrapper;
import com.calnelor.janus.shooter.core.conditions.wrapper.LtOperatorWrapper;
import com.calnelor.janus.shooter.core.conditions.wrapper.LteOperatorWrapper;
import com.calnelor.janus.shooter.core.conditions.wrapper.OperatorWrapper;
import com.calnelor.janus.shooter.core.conditions.wrapper.RegexOperatorWrapper;
import com.calnelor.janus.shooter.core.entity.TagFilter;
import com.calnelor.janus.shooter.core.enums.AttrTypeEnum;
import com.calnelor.janus.shooter.core.enums.LogicalOperatorEnum;
import com.calnelor.janus.shooter.core.enums.OperatorEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import net.minidev.json.JSONArray;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class FilterHandler {
    private static final ArrayBlockingQueue<Runnable> WORK_QUEUE = new ArrayBlockingQueue<>(300);
    private static final RejectedExecutionHandler HANDLER = new ThreadPoolExecutor.CallerRunsPolicy();
    /**
     * Keys are operator codes, which getCriteria looks up exactly; eight wrappers are registered
     * below.
     */
    private static final Map<String, OperatorWrapper> OPERATOR_WRAPPER_MAP = Maps.newHashMapWithExpectedSize(7);

    static {
        OPERATOR_WRAPPER_MAP.put(OperatorEnum.EQ.getCode(), new EqOperatorWrapper());
        OPERATOR_WRAPPER_MAP.put(OperatorEnum.GT.getCode(), new GtOperatorWrapper());
        OPERATOR_WRAPPER_MAP.put(OperatorEnum.GTE.getCode(), new GteOperatorWrapper());
        OPERATOR_WRAPPER_MAP.put(OperatorEnum.LT.getCode(), new LtOperatorWrapper());
        OPERATOR_WRAPPER_MAP.put(OperatorEnum.LTE.getCode(), new LteOperatorWrapper());
        OPERATOR_WRAPPER_MAP.put(OperatorEnum.REGEX.getCode(), new RegexOperatorWrapper());
        OPERATOR_WRAPPER_MAP.put(OperatorEnum.CONTAINS.getCode(), new ContainsOperatorWrapper());
        OPERATOR_WRAPPER_MAP.put(OperatorEnum.HAS_ATTR.getCode(), new HasAttrOperatorWrapper());
    }

    /**
     * Maps "operator|attrName|attrVal|attrType" to the built path; it is shared across threads,
     * and this class only ever adds entries to it.
     */
    public static ConcurrentHashMap<String, String> filterCache = new ConcurrentHashMap<>();

    /**
     * Regex for a literal dot, since String.split takes a pattern; an unescaped "." would match
     * every character.
     */
    public static String SPLIT_CHAR = "\\.";

    /**
     * Compared with a segment's first and last characters joined, to spot a "[name]" array
     * segment.
     */
    public static String ARRAY_CHAR = "[]";

    /**
     * Roots are filters whose pid is "0", and a root's children are the filters whose pid equals
     * its id, so only two levels are evaluated. At least one root must exist; otherwise get
     * returns null and the stream call fails.
     */
    public static boolean doFilter(DocumentContext dc, List<TagFilter> tagFilters)
            throws ExecutionException, InterruptedException {

        Map<String, List<TagFilter>> pid2FilterMap =
                tagFilters.stream().collect(Collectors.groupingBy(TagFilter::getPid));

        // Collecting into a set drops equal filters and loses the sorted order; countResult
        // re-sorts by sortNum, so the final result does not depend on this order.
        List<TagFilter> filtersOfLv1 =
                pid2FilterMap.get("0").stream().sorted(Comparator.comparing(TagFilter::getSortNum)).collect(Collectors.toSet()).stream().collect(Collectors.toList());

        List<LogicalMatchResult> matchResults = new ArrayList<>();

        for (TagFilter lv1 : filtersOfLv1) {
            // A root without children is tested on its own condition; a root with children is
            // replaced by the folded result of its children.
            List<TagFilter> sons = pid2FilterMap.get(lv1.getId());
            if (CollectionUtils.isEmpty(sons)) {
                matchResults.add(match(dc, lv1));
            } else {
                matchResults.add(match(dc, sons, lv1));
            }
        }

        return countResult(matchResults);
    }

    /**
     * Folds strictly left to right in sortNum order, with no precedence, and the first entry's
     * logical code is ignored. Example: true, then OR false, then AND false gives
     * (true||false)&&false = false. The list must be non-empty, because get(0) is read first.
     */
    private static boolean countResult(List<LogicalMatchResult> matchResults) {
        matchResults = matchResults.stream().sorted(Comparator.comparing(LogicalMatchResult::getSortNum)).collect(Collectors.toList());
        Boolean result = matchResults.get(0).getMatchResult();
        for (int i = 0; i < matchResults.size(); i++) {
            if (i != 0) {
                LogicalMatchResult temp = matchResults.get(i);
                if (LogicalOperatorEnum.AND.getCode().equals(temp.getLogicalCode())) {
                    result = result && temp.getMatchResult();
                } else {
                    result = result || temp.getMatchResult();
                }
            }
        }
        return result;
    }

    /**
     * The last path segment is always a deep scan or a filter, so the path is indefinite and the
     * read returns a list; one or more hits mean a match. The filter's logical code and sortNum
     * are copied so that countResult can place and combine the result.
     */
    public static LogicalMatchResult match(DocumentContext dc, TagFilter tagFilter) {
        LogicalMatchResult matchResult = new LogicalMatchResult();


        matchResult.setLogicalCode(tagFilter.getLogicalOperators());
        JSONArray read = dc.read(buildFilter(tagFilter.getOperator(), tagFilter.getAttrName(), tagFilter.getAttrVal(), tagFilter.getAttrType()));

        matchResult.setSortNum(tagFilter.getSortNum());

        if (Objects.isNull(read) || read.size() < 1) {
            matchResult.setMatchResult(false);
            return matchResult;
        }
        matchResult.setMatchResult(true);
        return matchResult;
    }

    /**
     * The parent's own attribute condition is not evaluated. Its children are folded by their own
     * sortNum and logical codes, and the result carries the parent's logical code and sortNum so
     * it takes the parent's place among the roots.
     */
    public static LogicalMatchResult match(DocumentContext dc, List<TagFilter> someLvFilters, TagFilter parentTagFilter) throws ExecutionException, InterruptedException {

        List<LogicalMatchResult> matchResults = new ArrayList<>();

        for (TagFilter filter : someLvFilters) {
            matchResults.add(match(dc, filter));
        }

        LogicalMatchResult matchResult = new LogicalMatchResult();
        matchResult.setLogicalCode(parentTagFilter.getLogicalOperators());
        matchResult.setMatchResult(countResult(matchResults));
        matchResult.setSortNum(parentTagFilter.getSortNum());
        return matchResult;
    }


    /**
     * Splits attrName on dots. Inner segments become ".name", or ".name[*]" when written "[name]",
     * and the last segment carries the condition. Example: "[items].price" with gt and "10" gives
     * "$.items[*]" followed by the filter text for price; with has-attr or an empty value it gives
     * "$.items[*]..price". Every segment must be non-empty, since checkIsArray reads its first and
     * last characters.
     */
    public static String buildFilter(String operator, String attrName, String attrVal, String attrType) {
        // A null value is keyed as "null"; attrType is part of the key, since it decides the built path.
        String key = operator + "|" + attrName + "|" + attrVal + "|" + attrType;
        String filterStr = filterCache.get(key);

        // Built paths always start with "$", so an empty lookup only means a cache miss. Two
        // threads may build the same key at once, and both store the same string.
        if (!StringUtils.isEmpty(filterStr)) {
            return filterStr;
        }

        String[] attrs = attrName.split(SPLIT_CHAR);
        StringBuffer sb = new StringBuffer();
        sb.append("$");

        int size = attrs.length;
        int i = 0;

        for (String attr : attrs) {
            i++;
            if (i == size) {
                sb.append(buildLastCondition(attr, attrVal, attrType, operator));
            } else {
                StringBuffer originAttr = new StringBuffer();
                if (checkIsArray(attr, originAttr)) {
                    sb.append("." + originAttr.toString() + "[*]");
                } else {
                    sb.append("." + originAttr.toString());
                }
            }
        }

        filterStr = sb.toString();

        filterCache.put(key, filterStr);

        return filterStr;
    }

    /**
     * Fills originAttr with the name stripped of its brackets when the segment is "[name]", and
     * with the segment unchanged otherwise. A one-character segment compares that character with
     * itself, so it is never treated as an array.
     */
    private static boolean checkIsArray(String attrName, StringBuffer originAttr) {
        int firstIndex = 1;
        int lastIndex = attrName.length();
        String first = attrName.substring(0, firstIndex);
        String last = attrName.substring(lastIndex - 1, lastIndex);
        if (ARRAY_CHAR.equals(first + last)) {
            originAttr.append(attrName.substring(firstIndex, lastIndex - 1));
            return true;
        }
        originAttr.append(attrName);
        return false;
    }

    private static String buildLastCondition(String attrName, String attrVal, String attrType, String operator) {
        // With no value, or with the has-attr operator in any letter case, the condition becomes a
        // deep scan. It matches whenever the attribute exists at any depth below the path built so
        // far.
        if (StringUtils.isEmpty(attrVal) || OperatorEnum.HAS_ATTR.getCode().toUpperCase().equals(operator.toUpperCase())) {
            return ".." + attrName;
        }
        Filter filter = Filter.filter(getCriteria(operator, attrName, attrVal, attrType));
        return filter.toString();
    }

    /**
     * operator must equal one of the registered codes exactly, unlike the case-insensitive
     * has-attr check. attrVal is converted by AttrTypeEnum according to attrType before the
     * wrapper builds the criteria.
     */
    public static Criteria getCriteria(String operator, String attrName, String attrVal, String attrType) {
        return OPERATOR_WRAPPER_MAP.get(operator).wrapper(attrName, AttrTypeEnum.convert(attrVal, attrType));
    }

}
