/*
 * Builds and sends a message as a POST. Builder collects a guid, a message collection id and a
 * Model, and build() rejects the request unless the consumer and all three are set. Request posts
 * the Model, turned into JSON by the base class, to /messages/{guid}/{msgCollId} under the
 * OpenSocial base URL; Response only keeps the raw reply text. Model creates its recipients and
 * urls lists lazily on the first non-null add, each under its own lock, so a list nothing was
 * added to stays null and is left out of the JSON.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Message Api
 *
 */
public class DmmGamesMessageApi {

    /**
     * Message Api Request.
     */
    public static class Request extends DmmGamesOpenSocialApi.Request<Response> {

        /**
         * Msg Model
         */
        public static class Model {
            /**
             * URL Model
             */
            public static class Url {

                /**
                 * type.
                 */
                @SerializedName("type")
                private String type;

                /**
                 * value.
                 */
                @SerializedName("value")
                private String value;

                /**
                 * type.
                 * @return
                 *      type.
                 */
                public String getType() {
                    return type;
                }

                /**
                 * value.
                 * @return
                 *      value.
                 */
                public String getValue() {
                    return value;
                }

                /**
                 * type.
                 * @param type type.
                 * @return
                 *      this.
                 */
                public Url setType(String type) {
                    // The chained setters return this, so a Url can be built in one expression
                    // before it is passed to addUrl.
                    this.type = type;
                    return this;
                }

                /**
                 * value.
                 * @param value value.
                 * @return
                 *      this.
                 */
                public Url setValue(String value) {
                    this.value = value;
                    return this;
                }
            }

            /**
             * Message Body.
             */
            @SerializedName("body")
            private String body;

            /**
             * title.
             */
            @SerializedName("title")
            private String title;

            /**
             * recipients.
             */
            @SerializedName("recipients")
            private List<String> recipients;

            /**
             * setting lock.
             */
            private final transient Object recipientsLocker = new Object();

            /**
             * setting lock.
             */
            private final transient Object urlsLocker = new Object();

            /**
             * {@link #recipients}の要素配列なければその都度生成する。
             */
            private void instantiationRecipientArrayIfNeeded() {
                // The lock covers only the null check and creation, so threads adding the first
                // recipient share one list; the lock fields are transient, which keeps them out of
                // the Gson output.
                synchronized (recipientsLocker) {
                    if (null == recipients) {
                        recipients = new ArrayList<>();
                    }
                }
            }

            /**
             * {@link #urls}の要素配列なければその都度生成する。
             */
            private void instantiationUrlArrayIfNeeded() {
                synchronized (urlsLocker) {
                    if (null == urls) {
                        urls = new ArrayList<>();
                    }
                }
            }

            /**
             * urls.
             */
            private List<Url> urls;

            /**
             * 宛先を追加する。
             *
             * @param recipient
             *            宛先ユーザid.
             * @return this.
             */
            public Model addRecipient(final String recipient) {
                // Null recipients are skipped, so the list never holds null from this path.
                if (null != recipient) {
                    instantiationRecipientArrayIfNeeded();
                    recipients.add(recipient);
                }
                return this;
            }

            /**
             * 宛先を追加する。
             *
             * @param recipients
             *            宛先ユーザIdリスト.
             * @return this.
             */
            public Model addRecipients(final Collection<String> recipients) {
                // A null or empty collection leaves recipients untouched, and still null if
                // nothing was added before.
                if (null != recipients && recipients.size() > 0) {
                    instantiationRecipientArrayIfNeeded();
                    this.recipients.addAll(recipients);
                }
                return this;

            }

            /**
             * 宛先を追加する。
             *
             * @param recipients
             *            宛先ユーザidリスト
             * @return this.
             */
            public Model addRecipients(final String... recipients) {
                // Each element goes through addRecipient, so null elements are skipped one by one
                // and a null array adds nothing.
                if (null != recipients) {
                    for (String recipient : recipients) {
                        addRecipient(recipient);
                    }
                }
                return this;
            }

            /**
             * urlsに単一追加する
             *
             * @param url 対象要素
             * @return this.
             */
            public Model addUrl(final Url url) {
                if (null != url) {
                    instantiationUrlArrayIfNeeded();
                    // The urls field has no SerializedName, so Gson writes it under its field name
                    // urls.
                    urls.add(url);
                }
                return this;
            }

            /**
             * urlsに複数追加する
             *
             * @param url 対象コレクション
             * @return this.
             */
            public Model addUrls(final Collection<Url> url) {
                // As with recipients, a null or empty collection does not create the list.
                if (null != url && url.size() > 0) {
                    instantiationUrlArrayIfNeeded();
                    urls.addAll(url);
                }
                return this;
            }

            /**
             * urlsに複数追加する
             *
             * @param url 対象要素
             * @return this.
             */
            public Model addUrls(final Url... url) {
                if (null != url) {
                    for (Url item : url) {
                        addUrl(item);
                    }
                }
                return this;
            }

            /**
             * Message Body Getter.
             * @return
             *      Message Body.
             */
            public String getBody() {
                return body;
            }

            /**
             * getRecipients
             * @return
             *      recipients
             */
            public List<String> getRecipients() {
                // Returns the live list, or null when nothing was added; changes made through it
                // alter the request body.
                return recipients;
            }

            /**
             * title
             * @return
             *      title
             */
            public String getTitle() {
                return title;
            }

            /**
             * urlsのゲッター
             * @return urlsの値を返す。
             */
            public List<Url> getUrls() {
                return urls;
            }

            /**
             * setBody.
             * @param body
             *      Message Body.
             * @return
             *      this.
             */
            public Model setBody(String body) {
                this.body = body;
                return this;
            }

            /**
             * title
             * @param title
             *      title
             * @return
             *      this.
             */
            public Model setTitle(String title) {
                this.title = title;
                return this;
            }
        }

        /**
         * リクエストモデル
         */
        private final Model model;

        /**
         * Message Collection ID.
         */
        private final String msgCollId;

        /**
         * コンストラクタ
         * @param builder
         *      ビルダークラス
         */
        private Request(final Builder builder) {
            // Private, so only Builder.buildInternal creates requests; model is the builder's
            // object itself, so later edits to it still show in the body.
            super(Response.class, builder);
            model = builder.model;
            msgCollId = builder.msgCollId;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Object getBodyModel() {
            // The base getBody turns this into pretty-printed UTF-8 JSON; validate ensures it is
            // not null by the time it is sent.
            return model;
        }

        /**
         * get Http Method.
         * @return
         *      POST
         */
        @Override
        protected Method getHttpMethod() {
            return Method.POST;
        }

        /**
         * /messages/(guid)/(msgCollId) を返す。
         */
        @Override
        protected String getUrlPath() {
            // Appended to the base URL by the base getUrl; for guid "123" and msgCollId "abc" the
            // path is /messages/123/abc.
            return "/messages/" + getGuid() + "/" + msgCollId;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void validate() {
            // The consumer check runs first, then guid, collection id and message; this runs in
            // build() and again in every getUrl.
            super.validate();
            // Guidがsetされていません。
            if (null == getGuid()) {
                throw new OpenSocialApiIllegalParameterException(
                        "Guid must be set.");
            }
            // Message Collection Idがsetされていません。
            if (null == msgCollId) {
                throw new OpenSocialApiIllegalParameterException(
                        "Message Collection ID must be set.");
            }
            // Messageがセットされていません。
            if (null == model) {
                throw new OpenSocialApiIllegalParameterException(
                        "Message must be set.");
            }
        }
    }

    /**
     * Message Api Response.
     *
     *
     */
    public static class Response extends DmmGamesHttp.Response {

        /**
         * 生のレスポンス
         */
        private String rawBody;

        /**
         * 生の形式のレスポンスを返す。
         */
        public String getRawBody() {
            // Holds whatever text the server sent, since parse does no JSON decoding.
            return rawBody;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void parse(final ResponseBody body) throws Throwable {
            // 解析せず、生の文字列のみ保持する。
            rawBody =  body.string();
        }
    }

    /**
     * リクエストビルダー
     *
     */
    public static class Builder extends
            DmmGamesOpenSocialApi.Builder<Request, Builder> {

        /**
         * Message Model.
         */
        private Request.Model model;

        /**
         * Message Collection ID.
         */
        private String msgCollId;

        /**
         * {@inheritDoc}
         */
        @Override
        protected Request buildInternal() {
            return new Request(this);
        }

        /**
         * Overridden to make the base getter public so callers can read the guid they set.
         */
        @Override
        public String getGuid() {
            return super.getGuid();
        }

        /**
         * Message Model.
         * @return
         *      Message Model.
         */
        public Request.Model getMessageModel() {
            return model;
        }

        /**
         * Message Collection ID.
         * @return
         *      Message Collection ID.
         */
        public String getMsgCollId() {
            return msgCollId;
        }

        /**
         * Guidのセッター
         *
         * @param guid 値
         * @return this
         */
        @Override
        public Builder setGuid(final String guid) {
            // Made public here because the base setter is protected, and a message request needs a
            // guid to pass validation.
            return super.setGuid(guid);
        }

        /**
         * メッセージモデルのセット
         *
         * @param messageModel モデル.
         * @return
         *      this.
         */
        public Builder setMessageModel(final Request.Model messageModel) {
            // Stores the reference, not a copy; the same object becomes the request body.
            model = messageModel;
            return this;
        }

        /**
         * MessageCollId
         * @param msgCollId
         *      MessageCollId
         * @return
         *      this.
         */
        public Builder setMsgCollId(String msgCollId) {
            this.msgCollId = msgCollId;
            return this;
        }
    }

    /**
     * コンストラクタ
     */
    private DmmGamesMessageApi() {
    }
}
