/*
 * Plain holder for a memberAuth value and a list of dictionary entries, each carrying ids, codes,
 * names and sort order.
 */
package com.lp.dds.listplus.network.entity.result;

import java.util.List;

public class TagInfo {

    public int memberAuth;
    public List<DictionaryList> dictionaryList;

    public static class DictionaryList{

        public int dstate;
        public int sort;
        public String id;
        public String code;
        public String name;
        public String alias;
        public String parentCode;
        public String type;

    }
}
