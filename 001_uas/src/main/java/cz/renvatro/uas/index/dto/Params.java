/*
 * Parameters for a list request: a zero-based page, a page size, an optional sort field with its
 * direction, and equality filters keyed by field name. The defaults give the first 20 items,
 * ascending and unfiltered.
 */
package cz.renvatro.uas.index.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Paging, sorting and equality filters of a list request, bound from request parameters
 * (e.g. {@code page=0&pageSize=10&sort=name&order=DESC&filter[event]=start}).
 */
public class Params {

    /**
     * Zero-based, so page 2 with pageSize 20 starts at item 40.
     */
    private int page = 0;

    private int pageSize = 20;

    /**
     * Null means no explicit sort, and IndexedOwnedStore then ignores order.
     */
    private String sort;

    private String order = "ASC";

    private Map<String, String> filter = new HashMap<>();

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getSort() {
        return sort;
    }

    public String getOrder() {
        return order;
    }

    public Map<String, String> getFilter() {
        return filter;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setFilter(Map<String, String> filter) {
        this.filter = filter;
    }
}
