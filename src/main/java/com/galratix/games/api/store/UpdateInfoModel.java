/*
 * Gson-bound shape of the app update info response: a top-level status and errors entry wrapping a
 * Body with the app's identity, version, package and download details. Every Body value is kept as
 * a String, and getAppVersionCodeInt is the one place a value is converted, falling back to -1.
 */
package com.galratix.games.api.store;

import com.google.gson.annotations.SerializedName;
import com.galratix.games.log.Log;

import java.util.List;

/**
 * Webストア SDK アプリ情報取得APIのレスポンスJSONのStructModel
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UpdateInfoModel {
    public static class Body {
        @SerializedName("status")
        private String status;
        @SerializedName("app_id")
        private String appId;
        @SerializedName("app_title")
        private String appTitle;
        @SerializedName("thumbnail")
        private String thumbnailUrl;
        @SerializedName("package_src")
        private String packageUrl;
        @SerializedName("package_name")
        private String packageName;
        /**
         * Kept as text; callers that need a number go through getAppVersionCodeInt.
         */
        @SerializedName("app_version_code")
        private String appVersionCode;
        @SerializedName("app_version_name")
        private String appVersionName;
        @SerializedName("download_url")
        private String downloadUrl;
        @SerializedName("down_summary_url")
        private String downloadSummaryUrl;
        @SerializedName("file_size")
        private String fileSize;
        @SerializedName("update_date")
        private String updateDate;
        /**
         * Read as a list of Error entries, unlike the top-level errors key, which binds to a
         * single object.
         */
        @SerializedName("errors")
        private List<Error> errors;

        public String getAppId() {
            return appId;
        }

        public String getAppTitle() {
            return appTitle;
        }

        public String getAppVersionCode() {
            return appVersionCode;
        }

        public int getAppVersionCodeInt() {
            try {
                // Examples: "42" returns 42, while "4.2", an empty string or a missing code throws
                // NumberFormatException, which is written to the error log and turns into -1.
                return Integer.parseInt(getAppVersionCode());
            } catch (Throwable e) {
                e.printStackTrace(Log.err());
            }
            // A real version code of -1 cannot be told apart from a failed parse.
            return -1;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public String getDownloadSummaryUrl() {
            return downloadSummaryUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public List<Error> getErrors() {
            return errors;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public String getStatus() {
            return status;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getUpdateDate() {
            return updateDate;
        }
    }

    public static class Error {
        @SerializedName("code")
        private String code;
        @SerializedName("reason")
        private String reason;

        public String getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }
    }

    @SerializedName("body")
    private Body body;
    @SerializedName("status")
    private String status;
    // The JSON key is errors but the field holds one Error, so an array under that key makes
    // Gson's fromJson throw instead of binding.
    @SerializedName("errors")
    private Error error;

    public Body getBody() {
        return body;
    }

    public Error getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }
}
