package cz.renvatro.uas.index.dto;

import java.util.List;

/**
 * One page of items with the count of all matching items.
 */
public class Result<T> {

    private List<T> items;

    /**
     * Count of all matching items, so it can exceed the number of items.
     */
    private long count;

    public Result(List<T> items, long count) {
        this.items = items;
        this.count = count;
    }

    public List<T> getItems() {
        return items;
    }

    public long getCount() {
        return count;
    }
}
