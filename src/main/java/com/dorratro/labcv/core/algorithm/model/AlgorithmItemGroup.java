/*
 * Holds an ordered list of AlgorithmItem children as one AlgorithmItem, along with display flags
 * for scrolling, multi-selection and a divider position. Each constructor sets every child's
 * parent to the group, so children can reach their group, while setItems only swaps the list and
 * sets no parents.
 */
package com.dorratro.labcv.core.algorithm.model;

import java.util.List;

public class AlgorithmItemGroup extends AlgorithmItem{
    private List<AlgorithmItem> items;
    private boolean scrollable;
    /**
     * Multi-select is on by default and is turned off only through the three-argument constructor
     * or the setter.
     */
    private boolean enableMultiSelect = true;
    /**
     * -1 marks a divider that was never set.
     */
    private int dividerIndex = -1;

    public AlgorithmItemGroup(List<AlgorithmItem> items) {
        this.items = items;
        for(AlgorithmItem item : items){
            item.setParent(this);
        }
    }

    /**
     * The one-argument constructor leaves scrollable false.
     */
    public AlgorithmItemGroup(List<AlgorithmItem> itemList, boolean scrollable) {
        this.items = itemList;
        this.scrollable = scrollable;
        for(AlgorithmItem item : itemList){
            item.setParent(this);
        }
    }

    public AlgorithmItemGroup(List<AlgorithmItem> itemList, boolean scrollable, boolean enableMultiSelect) {
        this.items = itemList;
        for(AlgorithmItem item : itemList){
            item.setParent(this);
        }
        this.scrollable = scrollable;
        this.enableMultiSelect = enableMultiSelect;
    }

    public void setDividerIndex(int dividerIndex) {
        this.dividerIndex = dividerIndex;
    }

    public int getDividerIndex() {
        // Reading turns -1 into 0 and stores it, so a group that was never given an index returns
        // 0 on this read and on every later one.
        this.dividerIndex = this.dividerIndex == -1 ? 0 : this.dividerIndex;
        return dividerIndex;
    }

    public boolean isEnableMultiSelect() {
        return enableMultiSelect;
    }

    public void setEnableMultiSelect(boolean enableMultiSelect) {
        this.enableMultiSelect = enableMultiSelect;
    }

    public List<AlgorithmItem> getItems() {
        return items;
    }

    public void setItems(List<AlgorithmItem> items) {
        this.items = items;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
