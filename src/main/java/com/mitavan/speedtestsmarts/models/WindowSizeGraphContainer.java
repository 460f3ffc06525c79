/*
 * Groups the download and upload WindowSizeGraph lists. The constructor and setters keep the
 * caller's list references without copying, so later changes to those lists show through the
 * getters.
 */
package com.mitavan.speedtestsmarts.models;

import java.util.List;

public class WindowSizeGraphContainer {
    private List<WindowSizeGraph> download;
    private List<WindowSizeGraph> upload;

    public WindowSizeGraphContainer(List<WindowSizeGraph> download, List<WindowSizeGraph> upload) {
        this.download = download;
        this.upload = upload;
    }

    public List<WindowSizeGraph> getDownload() {
        return download;
    }

    public List<WindowSizeGraph> getUpload() {
        return upload;
    }

    public void setDownload(List<WindowSizeGraph> download) {
        this.download = download;
    }

    public void setUpload(List<WindowSizeGraph> upload) {
        this.upload = upload;
    }
}
