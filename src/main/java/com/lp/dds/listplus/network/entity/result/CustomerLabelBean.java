/*
 * Holds a parent entry and a list of sub entries, each a code and name pair; the fields have
 * getters only and nothing in this class assigns them, so they stay null until filled from
 * outside.
 */
package com.lp.dds.listplus.network.entity.result;

import java.util.List;

/**
 * A customer status label (ListCustomerLabel): the parent dictionary entry and its sub entries.
 */
public class CustomerLabelBean {

    private DictionaryBean dictionaryBean;
    private List<SubDictionaryListBean> subDictionaryList;

    public DictionaryBean getDictionaryBean() {
        return dictionaryBean;
    }

    /**
     * May return null rather than an empty list when no list was set.
     */
    public List<SubDictionaryListBean> getSubDictionaryList() {
        return subDictionaryList;
    }

    public static class DictionaryBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public static class SubDictionaryListBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
