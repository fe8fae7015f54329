// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.bean;

import java.util.LinkedHashMap;

public class FaceGroup<T extends ChatFace> {
    private final LinkedHashMap<String, T> faces = new LinkedHashMap<>();
    private int pageColumnCount;
    private int pageRowCount;
    private Object faceGroupIconUrl;

    public void addFace(String faceKey, T face) {
        faces.put(faceKey, face);
    }

    public LinkedHashMap<String, T> getFaces() {
        return faces;
    }

    public int getPageColumnCount() {
        return pageColumnCount;
    }

    public void setPageColumnCount(int pageColumnCount) {
        this.pageColumnCount = pageColumnCount;
    }

    public int getPageRowCount() {
        return pageRowCount;
    }

    public void setPageRowCount(int pageRowCount) {
        this.pageRowCount = pageRowCount;
    }

    public Object getFaceGroupIconUrl() {
        return faceGroupIconUrl;
    }

    public void setFaceGroupIconUrl(Object faceGroupIconUrl) {
        this.faceGroupIconUrl = faceGroupIconUrl;
    }
}
