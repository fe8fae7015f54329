// Stand-in for the effects SDK's panel item model (base of the project's algorithm items).
package com.dorratro.labcv.core.algorithm.model;

import com.dorratro.labcv.core.algorithm.base.AlgorithmTaskKey;

public class AlgorithmItem {
    protected AlgorithmTaskKey key;
    protected boolean isNeedPoint;
    private AlgorithmItem parent;
    private int icon;

    public AlgorithmItem() {
    }

    public AlgorithmItem(AlgorithmTaskKey key) {
        this.key = key;
    }

    public void setParent(AlgorithmItem parent) {
        this.parent = parent;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
