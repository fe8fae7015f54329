/*
 * Carries the UI state of one chroma-keying option. That state is an intensity, a visibility flag,
 * an RGB colour array with flags for showing it as a solid colour, for picking it and for using
 * it, selected and unselected icons, a selection flag and an optional safe-area rectangle. Most
 * members just store and return values. The exceptions are setSelectIcon, which also changes the
 * shown icon, and setUndefinedColor, which also raises the inherited isNeedPoint flag.
 */
package com.dorratro.labcv.core.algorithm.model;

import android.graphics.Rect;

import com.dorratro.labcv.core.algorithm.base.AlgorithmTaskKey;

public class ChromaKeyingItem extends AlgorithmItem{

    private float mIntensity = 0;  //强度
    private boolean isVisible = true; //是否可见
    private boolean isShowSolidColor = false;
    private boolean isUndefinedColor = false;
    /**
     * Starts as three zeros; setColor stores the caller's array itself, so later writes to that
     * array show through getColor.
     */
    private int[] colorItem = {0,0,0};
    private boolean isSelectColor = false;
    private boolean isUseColor = false;

    /**
     * Also makes this the item's current icon through setIcon; setUnSelectIcon stores its value
     * without changing the shown icon.
     */
    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
        setIcon(this.selectIcon);
    }

    public void setUnSelectIcon(int unSelectIcon) {
        this.unSelectIcon = unSelectIcon;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public int getUnSelectIcon() {
        return unSelectIcon;
    }

    private int selectIcon = 0;
    private int unSelectIcon = 0;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    private boolean isSelect = false;

    public Rect getSafeArea() {
        return safeArea;
    }

    public void setSafeArea(Rect safeArea) {
        this.safeArea = safeArea;
    }

    /**
     * null means no safe area has been set.
     */
    private Rect safeArea = null;

    public ChromaKeyingItem(AlgorithmTaskKey key) {
        super(key);
    }

    /**
     * isNeedPoint becomes true whatever the argument, so passing false still leaves it true;
     * returns this for chaining.
     */
    public ChromaKeyingItem setUndefinedColor(boolean isUnDefined){
        this.isUndefinedColor = isUnDefined;
        this.isNeedPoint = true;
        return this;
    }

    public boolean isUndefinedColor(){
        return  isUndefinedColor;
    }

    public void setSelectColor(boolean select) {
        isSelectColor = select;
    }

    public void setUseColor(boolean select) {
        isUseColor = select;
    }

    public boolean isUseColor() {
        return isUseColor;
    }

    public boolean isSelectColor() {
        return isSelectColor;
    }

    /**
     * The visible argument drives isShowSolidColor, not isVisible; returns this for chaining.
     */
    public ChromaKeyingItem setColor(int[] color,boolean visible){
        this.colorItem = color;
        this.isShowSolidColor = visible;
        return this;
    }

    public int[] getColor(){
        return colorItem;
    }

    public boolean isShowSolidColor(){
        return isShowSolidColor;
    }

    //设置isVisible值
    public ChromaKeyingItem setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        return this;
    }

    //获取isVisible值
    public boolean getVisible() {
        return this.isVisible;
    }

    //设置intensity强度
    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    //获取intensity强度值
    public float getIntensity() {
        return mIntensity;
    }
}
