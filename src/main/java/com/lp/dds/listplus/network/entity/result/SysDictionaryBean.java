package com.lp.dds.listplus.network.entity.result;

/**
 * One entry of a system dictionary (a currency, an industry...): its id, name and alias.
 */
public class SysDictionaryBean {

    private Long id;
    private String name;
    private String alias;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
