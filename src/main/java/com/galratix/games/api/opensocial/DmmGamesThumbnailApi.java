/*
 * Builds GET requests that look up thumbnails for a list of IDs under an app ID. The Builder
 * gathers the IDs, an optional size and an optional adjust_vga value. The Request trims the IDs,
 * drops empty ones, joins the rest with commas as the last path segment, and sends size and
 * adjust_vga as query parameters. The reply's "entry" array is mapped directly to a list of id/url
 * items.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.Method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DmmGamesThumbnailApi {

    private enum QueryKey {

        SIZE("size"),

        ADJUST_VGA("adjust_vga");

        private final String value;

        QueryKey(String value) {
            this.value = value;
        }

    }

    public static class Builder extends DmmGamesOpenSocialApi.Builder<Request, Builder> {

        /**
         * A list, so order and duplicates are kept as added; blanks and nulls are only removed
         * when the Request is built.
         */
        private final List<String> pids;

        private String size;

        private String adjustVga;

        public Builder() {
            this.pids = new ArrayList<String>();
        }

        public Builder addPid(String pid) {
            if (pid != null) {
                this.pids.add(pid);
            }
            return this;
        }

        /**
         * Adds the whole collection, nulls included, since the Request drops them later; a null
         * collection is ignored.
         */
        public Builder addPids(Collection<String> pids) {
            if (pids != null) {
                this.pids.addAll(pids);
            }
            return this;
        }

        public Builder addPids(String... pids) {
            if (pids != null) {
                for (String pid : pids) {
                    addPid(pid);
                }
            }
            return this;
        }

        @Override
        protected Request buildInternal() {
            return new Request(this);
        }

        public String getAdjustVga() {
            return adjustVga;
        }

        @Override
        public String getAppId() {
            return super.getAppId();
        }

        /**
         * Returns a copy, so callers cannot change the builder's list through it.
         */
        public List<String> getPids() {
            return new ArrayList<String>(this.pids);
        }

        public String getSize() {
            return size;
        }

        public Builder setAdjustVga(String adjustVga) {
            this.adjustVga = adjustVga;
            return this;
        }

        @Override
        public Builder setAppId(String appId) {
            return super.setAppId(appId);
        }

        public Builder setSize(String size) {
            this.size = size;
            return this;
        }

    }

    public static class Request extends DmmGamesOpenSocialApi.Request<Response> {

        private final List<String> pids;

        private final String size;

        private final String adjustVga;

        private Request(Builder builder) {
            super(Response.class, builder);
            // For example, [" a ", null, "   ", "b"] becomes ["a", "b"]; the result is a new list,
            // so the builder's list is left unchanged.
            this.pids = normalizePids(builder.pids);
            this.size = builder.size;
            this.adjustVga = builder.adjustVga;
        }

        /**
         * Joins the IDs with commas and removes the trailing one, so ["a", "b"] gives "a,b" and an
         * empty list gives "".
         */
        private String createPidPath() {
            StringBuilder pidPath = new StringBuilder();

            for (String pid : this.pids) {
                pidPath.append(pid).append(',');
            }

            if (pidPath.length() > 0) {
                pidPath.setLength(pidPath.length() - 1);
            }

            return pidPath.toString();
        }

        private List<String> normalizePids(List<String> pids) {
            List<String> normalizedPids = new ArrayList<String>();

            if (pids == null) {
                return normalizedPids;
            }

            for (String pid : pids) {
                if (pid == null) {
                    continue;
                }

                String normalizedPid = pid.trim();

                if (normalizedPid.length() > 0) {
                    normalizedPids.add(normalizedPid);
                }
            }

            return normalizedPids;
        }

        @Override
        protected Method getHttpMethod() {
            return Method.GET;
        }

        /**
         * For size "large" and adjustVga "1", this gives "size=large&adjust_vga=1". With neither
         * set it returns an empty string, not null.
         */
        @Override
        protected String getQuery() {
            StringBuilder queryBuilder = new StringBuilder();

            if (this.size != null) {
                queryBuilder.append(QueryKey.SIZE.value).append('=').append(this.size).append('&');
            }
            if (this.adjustVga != null) {
                queryBuilder.append(QueryKey.ADJUST_VGA.value).append('=').append(this.adjustVga).append('&');
            }

            if (queryBuilder.length() > 0) {
                queryBuilder.setLength(queryBuilder.length() - 1);
            }

            return queryBuilder.toString();
        }

        @Override
        protected String getUrlPath() {
            // For app ID "a1" and IDs "p1" and "p2", this gives "/thumbnail/a1/p1,p2"; with no IDs
            // the path ends in "/thumbnail/a1/".
            return "/thumbnail/" + getAppId() + "/" + createPidPath();
        }

        @Override
        protected void validate() {
            super.validate();

            // Only the app ID is required here; an empty ID list passes validation.
            if (getAppId() == null) {
                throw new OpenSocialApiIllegalParameterException("App ID must be set.");
            }
        }

    }

    public static class Response extends DmmGamesOpenSocialApi.Response<Response.Model> {

        public Response() {
            super(Response.Model.class);
        }

        public static class Model {

            public static class Item {

                @SerializedName("id")
                private String id;

                @SerializedName("url")
                private String url;

                public String getId() {
                    return id;
                }

                public String getUrl() {
                    return url;
                }

            }

            /**
             * The "entry" array maps directly to this list, which is null if the reply has no
             * "entry".
             */
            @SerializedName("entry")
            private List<Item> items;

            public List<Item> getItems() {
                return items;
            }

        }

    }

    private DmmGamesThumbnailApi() { }

}
