/*
 * Keeps the reply's snake_case field names so the paging values read in by name, with camelCase
 * getters over them. Both values default to 0.
 */
package com.fentazo.auctions.svc.node;

/**
 * The paging info of a query reply: how many results there are in all, and where the page starts.
 */
public class QueryInfo {

    public int total_num_results;
    public int page_start_offset;

    /** The number of results of the whole query, over all pages. */
    public int getTotalResultCount() {
        return total_num_results;
    }

    public int getPageStartOffset() {
        return page_start_offset;
    }
}
