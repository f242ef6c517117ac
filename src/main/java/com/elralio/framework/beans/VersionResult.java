/*
 * Describes the latest app version offered by the server: download address, version code and name,
 * release notes and whether installing it is mandatory.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 版本信息
 *
 */
public class VersionResult extends KsfcBaseResult {

    private Version data;

    public Version getData() {
        return data;
    }

    public void setData(Version data) {
        this.data = data;
    }

    public static class Version {

        // 下载地址
        private String download;
        /**
         * Integer build number; compare this rather than versionName, since strings such as "1.10"
         * and "1.9" do not sort numerically.
         */
        private int versionCode;
        private String versionName;
        // 更新说明
        private String updateLog;
        // 是否强制安装 1:是 0:否
        private int updateInstall;

        public String getDownload() {
            return download;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public void setUpdateLog(String updateLog) {
            this.updateLog = updateLog;
        }

        /**
         * Returns 1 for a forced update and 0 otherwise; it is an int, so test == 1 rather than
         * treating it as a boolean.
         */
        public int getUpdateInstall() {
            return updateInstall;
        }

        public void setUpdateInstall(int updateInstall) {
            this.updateInstall = updateInstall;
        }
    }
}
