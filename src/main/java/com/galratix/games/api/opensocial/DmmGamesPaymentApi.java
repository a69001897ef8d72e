/*
 * Builds requests for the payment endpoint, which either creates a payment by POSTing a
 * Request.Model body or fetches an existing payment by ID with GET. The Builder collects guid,
 * selector, app ID, payment ID and model. The Request constructor reads the payment ID once to
 * choose both the HTTP method and the body, so a GET never carries a body. getUrlPath and validate
 * then rely on that choice. The JSON reply nests the payment under "entry", and Response.get
 * unwraps that level so callers receive the payment itself.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalConsumerStateException;
import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.Method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Acts only as a namespace for the nested types; the private constructor at the bottom keeps it
 * from being instantiated.
 */
public class DmmGamesPaymentApi {

    /**
     * The app ID, guid and selector overrides only delegate to the base builder, typed to this
     * Builder so that chained setters keep the concrete type.
     */
    public static class Builder extends DmmGamesOpenSocialApi.Builder<Request, Builder> {

        /**
         * Becomes the POST body, but only when no payment ID is set; otherwise the Request drops
         * it.
         */
        private Request.Model model;

        /**
         * When non-null, turns the request into a GET for this payment and adds it as the last
         * path segment.
         */
        private String paymentId;

        @Override
        public String getAppId() {
            return super.getAppId();
        }

        @Override
        public String getGuid() {
            return super.getGuid();
        }

        public String getPaymentId() {
            return paymentId;
        }

        public Request.Model getRequestModel() {
            return model;
        }

        @Override
        public DmmGamesOpenSocialSelector getSelector() {
            return super.getSelector();
        }

        @Override
        public Builder setAppId(String appId) {
            return super.setAppId(appId);
        }

        @Override
        public Builder setGuid(String guid) {
            return super.setGuid(guid);
        }

        /**
         * Setting any non-null ID here makes the built request a GET and discards the model, even
         * if setRequestModel was also called.
         */
        public Builder setPaymentId(String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        public Builder setRequestModel(Request.Model model) {
            this.model = model;
            return this;
        }

        @Override
        public Builder setSelector(DmmGamesOpenSocialSelector selector) {
            return super.setSelector(selector);
        }

        /**
         * Each call creates a new Request from the builder's current values. The model is passed
         * by reference rather than copied, so later edits to that Model object still change the
         * body of a request that was already built.
         */
        @Override
        protected Request buildInternal() {
            return new Request(this);
        }

    }

    /**
     * One payment line item, used both in the POST body and in the payment returned by the server;
     * quantity and unitPrice are ints, so they read as 0 when never set or absent from the JSON.
     */
    public static class Item {

        @SerializedName("description")
        private String description;

        @SerializedName("imageUrl")
        private String imageUrl;

        @SerializedName("itemId")
        private String itemId;

        @SerializedName("itemName")
        private String itemName;

        @SerializedName("quantity")
        private int quantity;

        @SerializedName("unitPrice")
        private int unitPrice;

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public int getQuantity() {
            return quantity;
        }

        public int getUnitPrice() {
            return unitPrice;
        }

        public Item setDescription(String description) {
            this.description = description;
            return this;
        }

        public Item setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Item setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Item setItemName(String itemName) {
            this.itemName = itemName;
            return this;
        }

        public Item setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public Item setUnitPrice(int unitPrice) {
            this.unitPrice = unitPrice;
            return this;
        }

    }

    public static class Request extends DmmGamesOpenSocialApi.Request<Response> {

        private final String paymentId;

        private final Request.Model requestData;

        private final Method method;

        private Request(Builder builder) {
            super(Response.class, builder);
            this.paymentId = builder.paymentId;
            // A payment ID means looking up an existing payment; otherwise a new one is posted.
            this.requestData = (this.paymentId != null) ? null : builder.model;
            // The method comes from the same null check as the body, so every GET has a payment ID
            // and a null body, and every POST has the builder's model, which may still be null.
            this.method = (this.paymentId != null) ? Method.GET : Method.POST;
        }

        @Override
        protected Object getBodyModel() {
            // Null for GET requests, because the constructor drops the model whenever a payment ID
            // exists.
            return requestData;
        }

        @Override
        protected Method getHttpMethod() {
            return method;
        }

        @Override
        protected String getUrlPath() {
            // For guid "g1", a selector whose string value is "s", app ID "a1" and payment ID
            // "p9", this yields "/payment/g1/s/a1/p9"; without a payment ID it yields
            // "/payment/g1/s/a1".
            return "/payment/" + getGuid() + "/" + getSelector().getStringValue() + "/" + getAppId() + ((this.paymentId != null) ? ("/" + this.paymentId) : "");
        }

        @Override
        protected void validate() {
            // The base checks run first, then the checks specific to payments; the first missing
            // value throws.
            super.validate();

            if (getGuid() == null) {
                throw new OpenSocialApiIllegalParameterException("Guid must be set.");
            }

            if (getSelector() == null) {
                throw new OpenSocialApiIllegalParameterException("Selector must be set.");
            }

            if (getAppId() == null) {
                throw new OpenSocialApiIllegalParameterException("App ID must be set.");
            }

            if (this.method == Method.GET && this.paymentId == null) {
                throw new OpenSocialApiIllegalParameterException("Payment ID must be set.");
            }

            // A POST built without setRequestModel has a null body and is rejected here instead of
            // being sent empty.
            if (this.method == Method.POST && this.requestData == null) {
                throw new OpenSocialApiIllegalParameterException("Payment Data must be set.");
            }

            // Creating a payment needs a consumer that has both a token and a token secret,
            // whereas the GET lookup does not check this.
            if (this.method == Method.POST && this.consumer.isTokenAndTokenSecretSet() == false) {
                throw new OpenSocialApiIllegalConsumerStateException("This API does not support execution without Token or Token Secret.");
            }
        }

        /**
         * Request body for creating a payment; the SerializedName annotations fix the JSON keys
         * Gson writes.
         */
        public static class Model {

            @SerializedName("callbackUrl")
            private String callbackUrl;

            @SerializedName("finishPageUrl")
            private String finishPageUrl;

            @SerializedName("message")
            private String message;

            @SerializedName("paymentItems")
            private List<Item> paymentItems;

            public Model() {
                // Starting with an empty list means the add methods never see a null list.
                this.paymentItems = new ArrayList<DmmGamesPaymentApi.Item>();
            }

            /**
             * Null items are skipped silently, so addItem(null) leaves the list unchanged.
             */
            public Request.Model addItem(Item item) {
                if (item != null) {
                    this.paymentItems.add(item);
                }
                return this;
            }

            /**
             * Adds every element as given, nulls included, because it bypasses addItem; a null
             * collection is ignored.
             */
            public Request.Model addItems(Collection<Item> items) {
                if (items != null) {
                    this.paymentItems.addAll(items);
                }
                return this;
            }

            /**
             * Sends each element through addItem, so null elements are dropped; a null array is
             * ignored.
             */
            public Request.Model addItems(Item... items) {
                if (items != null) {
                    for (Item item : items) {
                        addItem(item);
                    }
                }
                return this;
            }

            public String getCallbackUrl() {
                return callbackUrl;
            }

            public String getFinishPageUrl() {
                return finishPageUrl;
            }

            public String getMessage() {
                return message;
            }

            public List<Item> getPaymentItems() {
                // Returns a copy of the list, so adding to or removing from the result does not
                // change the body, although the Item objects themselves are shared.
                return new ArrayList<Item>(this.paymentItems);
            }

            public Request.Model setCallbackUrl(String callbackUrl) {
                this.callbackUrl = callbackUrl;
                return this;
            }

            public Request.Model setFinishPageUrl(String finishPageUrl) {
                this.finishPageUrl = finishPageUrl;
                return this;
            }

            public Request.Model setMessage(String message) {
                this.message = message;
                return this;
            }

        }

    }

    public static class Response extends DmmGamesOpenSocialApi.Response<Response.Model> {

        public Response() {
            super(Response.Model.class);
        }

        @Override
        public Response.Model get() {
            // The base get returns the outer wrapper; this returns its nested "entry", or null
            // when either the wrapper or the entry is missing.
            Response.Model model = super.get();
            return (model == null) ? null : model.getEntry();
        }

        /**
         * The same class is used for both JSON levels: the outer instance only fills entry, and
         * the inner instance holds the payment fields.
         */
        public static class Model {

            @SerializedName("entry")
            private Response.Model entry;

            @SerializedName("appId")
            private String appId;

            @SerializedName("executedTime")
            private String executedTime;

            @SerializedName("message")
            private String message;

            @SerializedName("orderedTime")
            private String orderedTime;

            @SerializedName("paymentId")
            private String paymentId;

            @SerializedName("paymentItems")
            private List<Item> paymentItems;

            @SerializedName("status")
            private int status;

            @SerializedName("transactionUrl")
            private String transactionUrl;

            @SerializedName("userId")
            private String userId;

            public Model() {
                // Gson uses a no-arg constructor when one exists, so when "paymentItems" is absent
                // from the JSON the list stays empty rather than null.
                this.paymentItems = new ArrayList<DmmGamesPaymentApi.Item>();
            }

            private Response.Model getEntry() {
                return this.entry;
            }

            public String getAppId() {
                return this.appId;
            }

            public String getExecutedTime() {
                return this.executedTime;
            }

            public String getMessage() {
                return this.message;
            }

            public String getOrderedTime() {
                return this.orderedTime;
            }

            public String getPaymentId() {
                return this.paymentId;
            }

            public List<Item> getPaymentItems() {
                // Returns a copy, so callers cannot change the stored item list.
                return new ArrayList<Item>(this.paymentItems);
            }

            /**
             * A primitive int, so a reply without "status" reads as 0.
             */
            public int getStatus() {
                return this.status;
            }

            public String getTransactionUrl() {
                return this.transactionUrl;
            }

            public String getUserId() {
                return this.userId;
            }

            public Response.Model setMessage(String message) {
                this.message = message;
                return this;
            }

            public Response.Model setTransactionUrl(String transactionUrl) {
                this.transactionUrl = transactionUrl;
                return this;
            }

        }

    }

    /**
     * Prevents instantiation; only the nested types are used.
     */
    private DmmGamesPaymentApi() { }

}
