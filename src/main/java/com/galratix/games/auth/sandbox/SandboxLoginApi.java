/*
 * Logs into a sandbox login service with a user id and password and returns member data and
 * tokens. Request sends a form-encoded POST built from the fixed requestBaseBody pairs plus a
 * "params" field, which holds RequestParam as URL-encoded JSON. Response stores the raw reply and
 * parses it into Model, whose "data" object becomes Entity. The Gson instance and the base map are
 * static: they are filled once when the class loads, and every request reads them.
 */
package com.galratix.games.auth.sandbox;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class SandboxLoginApi {

    private static final String               url = "https://sandbox-login.example/sp/api/android";
    private static final Gson                 gson = new GsonBuilder().create();
    /**
     * Fixed form pairs sent with every login. The static block fills the map, and getBody only
     * reads it, appending the values without encoding.
     */
    private static final Map<String, String>  requestBaseBody = new HashMap<>();

    static {
        requestBaseBody.put("message", "Auth.LoginSmartPhone");
        requestBaseBody.put("appid", "");
    }

    public static class Response extends DmmGamesHttp.Response {
        private String  rawBody;
        private Model   body;

        public SandboxLoginApi.Response.Model get() {
            return this.body;
        }
        public String getRawBody() {
            return rawBody;
        }
        /**
         * The raw text is stored before parsing, so it stays available if fromJson throws on a
         * malformed reply.
         */
        @Override
        protected void parse(final ResponseBody body) throws Throwable {
            this.rawBody = body.string();
            this.body = gson.fromJson(this.rawBody, Model.class);
        }
        public static class Model {
            @SerializedName("error")
            private String errorCode;
            @SerializedName("data")
            private Entity entity;
            @SerializedName("event")
            private boolean eventResult;
            @SerializedName("exectime")
            private String executeTime;
            @SerializedName("memory")
            private String memoryUsage;

            public Entity getEntity() {
                return entity;
            }
            public String getErrorCode() {
                return errorCode;
            }
            public String getExecuteTime() {
                return executeTime;
            }
            public String getMemoryUsage() {
                return memoryUsage;
            }
            public boolean isEventResult() {
                return eventResult;
            }

            /**
             * Every value is declared as a String, so callers must parse any numeric or flag value
             * such as sendMailFlg themselves.
             */
            public static class Entity {
                @SerializedName("memberId")
                private String  memberId;
                @SerializedName("appToken")
                private String  appToken;
                @SerializedName("grade")
                private String  grade;
                @SerializedName("loginDevice")
                private String  loginDevice;
                @SerializedName("uniqueId")
                private String  uniqueId;
                @SerializedName("sendMailFlg")
                private String  sendMailFlg;
                @SerializedName("url")
                private String  url;
                @SerializedName("secureId")
                private String  secureId;
                @SerializedName("autoLoginToken")
                private String  autoLoginToken;

                public String getAppToken() {
                    return appToken;
                }
                public String getAutoLoginToken() {
                    return autoLoginToken;
                }
                public String getGrade() {
                    return grade;
                }
                public String getLoginDevice() {
                    return loginDevice;
                }
                public String getMemberId() {
                    return memberId;
                }
                public String getSecureId() {
                    return secureId;
                }
                public String getSendMailFlg() {
                    return sendMailFlg;
                }
                public String getUniqueId() {
                    return uniqueId;
                }
                public String getUrl() {
                    return url;
                }
            }
        }
    }

    /**
     * Extends the generic DmmGamesHttp.Request rather than the store base class, so it supplies
     * its own URL, content type and body and carries no openId or access token.
     */
    public static class Request extends DmmGamesHttp.Request<Response> {
        private String userId;
        private String password;

        /**
         * The credentials are only read when getBody builds the form; Gson omits null fields by
         * default, so a null userId leaves "loginId" out of the params JSON.
         */
        public Request(final String userId, final String password) {
            super(Response.class);
            this.userId = userId;
            this.password = password;
        }


        @Override
        protected byte[] getBody() {
            // Each base pair adds "key=value&", so the two pairs give two separators before
            // params. Their relative order follows HashMap iteration; only params has a fixed
            // place.
            final StringBuilder builder = new StringBuilder();
            for (final String key : requestBaseBody.keySet()) {
                builder.append(String.format("%s=%s&", key, requestBaseBody.get(key)));
            }
            // Built fresh on each call, so the body always reflects the current userId and
            // password.
            final RequestParam param = new RequestParam(this.userId, this.password);
            // "params" is appended last, so the body never ends in a stray '&', e.g.
            // "message=Auth.LoginSmartPhone&appid=&params=%7B%22loginKind%22...".
            builder.append("params=").append(urlEncode(gson.toJson(param)));
            return builder.toString().getBytes(StandardCharsets.UTF_8);
        }

        // Form values must be percent-encoded so credentials containing '&', '+' or '=' survive.
        private static String urlEncode(final String value) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // The JVM always supports UTF-8, so this branch is not expected to run; it is
                // rethrown unchecked so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected String getContentType() {
            // Matches the key=value& layout that getBody produces, so the server reads the body as
            // form fields.
            return "application/x-www-form-urlencoded";
        }
        @Override
        protected Method getHttpMethod() {
            return Method.POST;
        }
        @Override
        protected Map<String, String> getRequestHeaders() {
            return null;
        }
        @Override
        protected String getUrl() {
            return SandboxLoginApi.url;
        }
    }

    /**
     * Gson serializes this into the JSON carried in "params"; the constructor fixes five fields,
     * and only loginId and password vary.
     */
    private static class RequestParam {
        @SerializedName("loginKind")
        private final String loginKind;
        @SerializedName("jpStatus")
        private final String status;
        @SerializedName("isAdult")
        private final String isAdult;
        @SerializedName("remoteAddress")
        private final String remoteAddress;
        @SerializedName("httpAcceptLanguage")
        private final String acceptLanguage;
        @SerializedName("loginId")
        private String userId;
        @SerializedName("password")
        private String password;

        /**
         * The flags are the strings "1", not booleans, so the JSON carries them quoted.
         */
        public RequestParam(final String userId, final String password) {
            this.loginKind = "dmmportal";
            this.status = "1";
            this.isAdult = "1";
            this.remoteAddress = "";
            this.acceptLanguage = "ja";
            this.userId = userId;
            this.password = password;
        }
    }
}
