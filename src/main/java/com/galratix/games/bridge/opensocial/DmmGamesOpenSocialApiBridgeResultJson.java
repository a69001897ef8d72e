/*
 * Result JSON for one OpenSocial call, which adds the raw body, a hasBody flag, a typed response
 * model, the response headers, a network-error flag and the HTTP status to the base result. The
 * constructors chain: the body variants first run the response-only constructor, which stamps the
 * shared SDK version and records errors, then fill in the body, model and headers. The Throwable
 * constructor reports a failure that produced no response at all.
 */
package com.galratix.games.bridge.opensocial;

import com.galratix.games.api.opensocial.DmmGamesOpenSocialApi;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.galratix.games.bridge.basement.DmmGamesErrorJson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.util.StringUtil;

import java.util.List;
import java.util.Map;

public class DmmGamesOpenSocialApiBridgeResultJson<T> extends DmmGamesBridgeResultJson {

    /**
     * The version is read each time a result is built, so setSdkVersion must run before results
     * are created; results built earlier keep "undefined".
     */
    private static String SDK_VERSION = "undefined";

    public static void setSdkVersion(String sdkVersion) {
        SDK_VERSION = sdkVersion;
    }

    @Expose
    @SerializedName("rawBody")
    private String rawBody;

    @Expose
    @SerializedName("hasBody")
    private boolean hasBody;

    @Expose
    @SerializedName("response")
    private T responseModel;

    @Expose
    @SerializedName("responseHeaders")
    private Map<String, List<String>> headers;

    @Expose
    @SerializedName("isNetworkErrorOccurred")
    private boolean isNetworkErrorOccurred;

    @Expose
    @SerializedName("httpStatus")
    private Integer statusCode;

    public DmmGamesOpenSocialApiBridgeResultJson(DmmGamesOpenSocialApi.Response originResponse, T responseModel) {
        // The raw body comes from the response itself; a null response passes a null body and
        // leaves the result empty.
        this(originResponse, originResponse == null ? null : originResponse.getRawBody(), responseModel);
    }

    /**
     * For any response with its raw body given apart, as a response that keeps the body itself
     * rather than in DmmGamesOpenSocialApi.Response.
     */
    public DmmGamesOpenSocialApiBridgeResultJson(DmmGamesHttp.Response originResponse, String rawBody, T responseModel) {
        this(originResponse);
        // With no response there are no headers or status, so any body and model passed in are
        // dropped as well.
        if (originResponse == null) {
            return;
        }
        this.rawBody = rawBody;
        // hasBody follows StringUtil.isEmpty, so an empty body string is stored but flagged as
        // absent.
        this.hasBody = !StringUtil.isEmpty(rawBody);
        this.responseModel = responseModel;
        this.headers = originResponse.getResponseHeaders();
    }

    public DmmGamesOpenSocialApiBridgeResultJson(DmmGamesHttp.Response originResponse) {
        super(SDK_VERSION);
        if (originResponse == null) {
            return;
        }
        // The response error is recorded first; a network error below replaces it, because
        // setError keeps only the latest value.
        if (originResponse.getError() != null) {
            setError(new DmmGamesErrorJson(originResponse.getError()));
        }
        isNetworkErrorOccurred = originResponse.getNetworkError() != null;
        if (isNetworkErrorOccurred) {
            setError(new DmmGamesErrorJson(originResponse.getNetworkError()));
            // Returning here leaves httpStatus null, since a network failure has no status to
            // report.
            return;
        }
        statusCode = originResponse.getHttpStatus();
    }

    public DmmGamesOpenSocialApiBridgeResultJson(Throwable e) {
        super(SDK_VERSION, e);
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getRawBody() {
        return rawBody;
    }

    public T getResponseModel() {
        return responseModel;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isHasBody() {
        return hasBody;
    }

    public boolean isNetworkErrorOccurred() {
        return isNetworkErrorOccurred;
    }
}
