/*
 * Carries the filters of an account search: keyword, start and end dates, category, and whether
 * child items are included. Values are set only by the constructors and cannot change afterwards;
 * any String left out stays null and includeChildren defaults to false.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

public class SearchCondition {
    private String keyword;
    private String startDate;
    private String category;
    private String endDate;
    private boolean includeChildren;

    public SearchCondition() {
    }

    /**
     * For a category-only search, keyword and both dates stay null.
     */
    public SearchCondition(String category, boolean includeChildren) {
        this.category = category;
        this.includeChildren = includeChildren;
    }

    public SearchCondition(String keyword, String startDate, String category, String endDate, boolean includeChildren) {
        this.keyword = keyword;
        this.startDate = startDate;
        this.category = category;
        this.endDate = endDate;
        this.includeChildren = includeChildren;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getCategory() {
        return category;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean getIncludeChildren() {
        return includeChildren;
    }
}
