/*
 * Builds GET requests for the people endpoint and parses the people list that comes back. The
 * Builder starts with no fields, count and start index set to -1 meaning unset, and NO_FILTER. The
 * Request copies those values and, in getQuery, joins the filter, fields, count and start index
 * parts with "&". Count and start index are only sent for the FRIENDS and ALL selectors. In the
 * reply, "entry" may be a single object or an array, so it is kept as raw JSON and turned into a
 * list of Item on the first call to getItems.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.Method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DmmGamesPeopleApi {

    public static class Builder extends DmmGamesOpenSocialApi.Builder<Request, Builder> {

        /**
         * A LinkedHashSet keeps insertion order and drops duplicates, so adding "id", "id" and
         * then "nickname" produces "fields=id,nickname".
         */
        private Set<String> fields;

        /**
         * -1 marks the value as unset; since setCount ignores values of zero or below, this stays
         * -1 or holds the last positive value given.
         */
        private int count;

        private int startIndex;

        /**
         * Never null, because it starts as NO_FILTER and setFilter ignores null.
         */
        private Filter filter;

        public Builder() {
            this.fields = new LinkedHashSet<String>();
            this.count = -1;
            this.startIndex = -1;
            this.filter = Filter.NO_FILTER;
        }

        public Builder addField(String field) {
            this.fields.add(field);
            return this;
        }

        public Builder addFields(Collection<String> fields) {
            this.fields.addAll(fields);
            return this;
        }

        public Builder addFields(String... fields) {
            for (String field : fields) {
                addField(field);
            }
            return this;
        }

        @Override
        protected Request buildInternal() {
            return new Request(this);
        }

        @Override
        public String getGuid() {
            return super.getGuid();
        }

        @Override
        public DmmGamesOpenSocialSelector getSelector() {
            return super.getSelector();
        }

        /**
         * A value of zero or below is ignored, so setCount(0) after setCount(20) still leaves 20.
         * Once a count is set, it cannot be cleared back to unset.
         */
        public Builder setCount(int count) {
            if (count > 0) {
                this.count = count;
            }
            return this;
        }

        /**
         * Ignores null; to remove an earlier filter, pass Filter.NO_FILTER.
         */
        public Builder setFilter(Filter filter) {
            if (filter != null) {
                this.filter = filter;
            }
            return this;
        }

        @Override
        public Builder setGuid(String guid) {
            return super.setGuid(guid);
        }

        @Override
        public Builder setSelector(DmmGamesOpenSocialSelector selector) {
            return super.setSelector(selector);
        }

        /**
         * Same rule as setCount: values of zero or below are ignored, so a start index of 0 is
         * never stored.
         */
        public Builder setStartIndex(int startIndex) {
            if (startIndex > 0) {
                this.startIndex = startIndex;
            }
            return this;
        }

    }

    /**
     * A filterBy/filterOp/filterValue triple that is only sent when all three parts are non-null;
     * NO_FILTER has all three null and so adds nothing to the query.
     */
    public static class Filter {

        public final static Filter NO_FILTER = new Filter(null, null, null);

        private final String field;

        private final String op;

        private final String value;

        public Filter(String field, String op, String value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }

        private String getFilterString() {
            if (validate() == false) {
                return null;
            }
            // For example, new Filter("hasApp", "equals", "true") gives
            // "filterBy=hasApp&filterOp=equals&filterValue=true", with the values inserted
            // verbatim.
            return QueryKey.FILTER_BY.value + "=" + this.field + "&" + QueryKey.FILTER_OP.value + "=" + this.op + "&" + QueryKey.FILTER_VALUE.value + "=" + this.value;
        }

        private boolean validate() {
            return this.field != null && this.op != null && this.value != null;
        }

    }

    public static class Request extends DmmGamesOpenSocialApi.Request<Response> {

        private final Set<String> fields;

        private final int count;

        private final int startIndex;

        private final Filter filter;

        private Request(Builder builder) {
            super(Response.class, builder);
            // Copies the builder's set into a new one, so fields added to the builder after build
            // do not change this request.
            this.fields = new LinkedHashSet<String>();
            this.count = builder.count;
            this.startIndex = builder.startIndex;
            this.filter = builder.filter;
            this.fields.addAll(builder.fields);
        }

        private String getCountQuery() {
            // Count is only sent for the FRIENDS or ALL selectors and only when it is positive;
            // the -1 default is never sent.
            if (isAllowedCountParameter() == false || this.count <= 0) {
                return null;
            }
            return QueryKey.COUNT.value + "=" + this.count;
        }

        /**
         * Joins the fields with commas and cuts the trailing comma, so {"id", "nickname"} becomes
         * "fields=id,nickname"; with no fields it returns null and the parameter is left out.
         */
        private String getFieldQuery() {
            StringBuilder builder = new StringBuilder();

            for (String field : this.fields) {
                builder.append(field).append(',');
            }

            if (builder.length() > 0) {
                builder.setLength(builder.length() - 1);
                return builder.insert(0, QueryKey.FIELDS.value + "=").toString();
            }

            return null;
        }

        private String getOffsetQuery() {
            // Same conditions as the count: a positive start index is only sent for FRIENDS or
            // ALL.
            if (isAllowedCountParameter() == false || this.startIndex <= 0) {
                return null;
            }
            return QueryKey.START_INDEX.value + "=" + this.startIndex;
        }

        private boolean isAllowedCountParameter() {
            DmmGamesOpenSocialSelector selector = getSelector();
            return selector == DmmGamesOpenSocialSelector.FRIENDS || selector == DmmGamesOpenSocialSelector.ALL;
        }

        @Override
        protected Method getHttpMethod() {
            return Method.GET;
        }

        @Override
        protected String getQuery() {
            // Parts go in a fixed order: filter, fields, count, then start index. For example,
            // selector FRIENDS, field "id", count 10 and start index 1 with no filter give
            // "fields=id&count=10&startIndex=1".
            String filterQuery = this.filter.getFilterString();
            String fieldsQuery = getFieldQuery();
            String countQuery = getCountQuery();
            String offsetQuery = getOffsetQuery();

            StringBuilder builder = new StringBuilder();

            if (filterQuery != null) {
                builder.append(filterQuery).append('&');
            }
            if (fieldsQuery != null) {
                builder.append(fieldsQuery).append('&');
            }
            if (countQuery != null) {
                builder.append(countQuery).append('&');
            }
            if (offsetQuery != null) {
                builder.append(offsetQuery).append('&');
            }

            if (builder.length() > 0) {
                // Remove the last ampersand.
                builder.setLength(builder.length() - 1);
                return builder.toString();
            }

            // Null rather than "" when no part applies.
            return null;
        }

        @Override
        protected String getUrlPath() {
            // For guid "g1" this gives "/people/g1/" followed by the selector's string value; no
            // app ID is part of this path.
            return "/people/" + getGuid() + "/" + getSelector().getStringValue();
        }

        /**
         * Only the guid and selector are checked here, besides the base checks.
         */
        @Override
        protected void validate() {
            super.validate();

            if (getGuid() == null) {
                throw new OpenSocialApiIllegalParameterException("Guid must be set.");
            }

            if (getSelector() == null) {
                throw new OpenSocialApiIllegalParameterException("Selector must be set.");
            }
        }

    }

    public static class Response extends DmmGamesOpenSocialApi.Response<Response.Model> {

        public Response() {
            super(Response.Model.class);
        }

        public static class Model {

            public static class Address {

                @SerializedName("formatted")
                private String formatted;

                public String getFormatted() {
                    return formatted;
                }

            }

            public static class Item {

                @SerializedName("aboutMe")
                private String aboutMe;

                @SerializedName("addresses")
                private Address addresses;

                /**
                 * Kept as a raw JSON primitive because the value may come as a number or in some
                 * other form; getAge converts it.
                 */
                @SerializedName("age")
                private JsonPrimitive age;

                @SerializedName("birthday")
                private String birthday;

                @SerializedName("bloodType")
                private String bloodType;

                @SerializedName("channel_user_id")
                private String channelUserId;

                @SerializedName("client_user_id")
                private String clientUserId;

                @SerializedName("displayName")
                private String displayName;

                @SerializedName("gender")
                private String gender;

                @SerializedName("grade")
                private String grade;

                @SerializedName("id")
                private String id;

                @SerializedName("nickname")
                private String nickname;

                @SerializedName("profileUrl")
                private String profileUrl;

                @SerializedName("thumbnailUrl")
                private String thumbnailUrl;

                @SerializedName("thumbnailUrlHuge")
                private String thumbnailUrlHuge;

                @SerializedName("thumbnailUrlLarge")
                private String thumbnailUrlLarge;

                @SerializedName("thumbnailUrlSmall")
                private String thumbnailUrlSmall;

                @SerializedName("userType")
                private String userType;

                @SerializedName("hasApp")
                private Boolean hasApp;

                public String getAboutMe() {
                    return aboutMe;
                }

                public Address getAddresses() {
                    return addresses;
                }

                /**
                 * Returns null when "age" is absent or is not a JSON number, such as a string;
                 * otherwise it returns the number as an int, so 12.5 would give 12.
                 */
                public Integer getAge() {
                    if (age == null) {
                        return null;
                    }

                    if (!age.isNumber()) {
                        return null;
                    }

                    return age.getAsInt();

                }

                public String getBirthday() {
                    return birthday;
                }

                public String getBloodType() {
                    return bloodType;
                }

                public String getChannelUserId() { return channelUserId; }

                public String getClientUserId() { return clientUserId; }

                public String getDisplayName() {
                    return displayName;
                }

                public String getGender() {
                    return gender;
                }

                public String getGrade() {
                    return grade;
                }

                public String getId() {
                    return id;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getProfileUrl() {
                    return profileUrl;
                }

                public String getThumbnailUrl() {
                    return thumbnailUrl;
                }

                public String getThumbnailUrlHuge() {
                    return thumbnailUrlHuge;
                }

                public String getThumbnailUrlLarge() {
                    return thumbnailUrlLarge;
                }

                public String getThumbnailUrlSmall() {
                    return thumbnailUrlSmall;
                }

                public String getUserType() {
                    return userType;
                }

                /**
                 * A Boolean rather than a boolean, so null means the reply had no "hasApp" value.
                 */
                public Boolean hasApp() {
                    return hasApp;
                }

            }

            @SerializedName("items")
            private List<Item> items;

            @SerializedName("itemsPerPage")
            private Integer itemsPerPage;

            /**
             * Holds "entry" as raw JSON because it can be one object or an array; getItems parses
             * it and then clears this field.
             */
            @SerializedName("entry")
            private JsonElement rawEntries;

            @SerializedName("startIndex")
            private Integer startIndex;

            @SerializedName("totalResults")
            private Integer totalResults;

            /**
             * The first call parses the raw entry and caches the list; later calls return that
             * same list. It is synchronized so that two threads calling it at once do not both
             * parse and overwrite the cache. It returns null only when the reply had no "entry"
             * and nothing was cached.
             */
            public synchronized List<Item> getItems() {
                if (this.items != null) {
                    return this.items;
                }

                if (this.rawEntries == null) {
                    return null;
                }

                // "entry" is either a single object or an array of objects.
                JsonArray jsonArray;
                // A single object is wrapped in a one-element array, so both shapes go through the
                // same parsing loop.
                if (this.rawEntries.isJsonObject()) {
                    jsonArray = new JsonArray();
                    jsonArray.add(this.rawEntries);
                } else if (this.rawEntries.isJsonArray()) {
                    jsonArray = this.rawEntries.getAsJsonArray();
                } else {
                    // Any other shape, such as a primitive or JSON null, yields an empty list that
                    // is cached like a parsed one.
                    return (this.items = new ArrayList<Item>());
                }

                // Each element is parsed with a default Gson instance into Item, in the order it
                // appears in the array.
                Gson gson = new Gson();
                List<Item> items = new ArrayList<Item>();

                for (JsonElement jsonElement : jsonArray) {
                    items.add(gson.fromJson(jsonElement, Item.class));
                }
                this.items = items;

                // The raw tree is released once parsed; the cached list being non-null now makes
                // later calls return early.
                this.rawEntries = null;

                return this.items;
            }

            public Integer getItemsPerPage() {
                return itemsPerPage;
            }

            public Integer getStartIndex() {
                return startIndex;
            }

            public Integer getTotalResults() {
                return totalResults;
            }

        }

    }

    /**
     * The query parameter names used by Filter and by Request.getQuery.
     */
    private enum QueryKey {

        FIELDS("fields"),

        COUNT("count"),

        START_INDEX("startIndex"),

        FILTER_BY("filterBy"),

        FILTER_OP("filterOp"),

        FILTER_VALUE("filterValue");

        private final String value;

        QueryKey(String value) {
            this.value = value;
        }

    }

    private DmmGamesPeopleApi() { }

}
