/*
 * Option bean whose id, name and value are fixed at construction, while select can be toggled.
 */
package com.dalmezo.aiclass.model;

/**
 * 通用的选项卡数据：id、名称、附加值和是否选中
 */
public class CommonEntity {

    private String id;
    private String name;
    private String value;
    private boolean select;

    public CommonEntity(String id, String name, String value, boolean select) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * The only mutable field, so a list of options can track the current choice in place.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
