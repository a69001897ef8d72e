/*
 * Static entry point that takes an OpenSocial request as a JSON string or a JsonObject, maps it
 * onto a parameter object, picks the command interpreter that matches the API name, and returns
 * that interpreter's result as a JSON string. Both JSON overloads catch parse failures and any
 * exception thrown while running, and turn them into error result JSON, so callers always get a
 * string back.
 */
package com.galratix.games.bridge.opensocial;

import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.opensocial.error.DmmGamesOpenSocialApiNotImplementationException;
import com.galratix.games.bridge.opensocial.executor.DmmGamesOpenSocialApiBridgeCommandInterpreter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galratix.games.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DmmGamesOpenSocialApiBridge {

    private static final Gson gson = new Gson();
    /**
     * A single shared single-thread executor is passed to every interpreter, so any tasks they
     * submit to it run one at a time across all calls.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private DmmGamesOpenSocialApiBridge() {
    }

    public static String execute(DmmGamesOpenSocialApiBridgeParameter params) {

        DmmOpenSocialApiOAuthConsumer oAuthConsumer = null;
        // The OAuth consumer stays null when the request has no oauth block, and the interpreter
        // receives it as null.
        if (params.getOauthModel() != null) {
            oAuthConsumer = params.getOauthModel().createConsumer();
        }

        String endpoint = null;
        // An empty endpoint is treated like a missing one and passed on as null.
        if (!StringUtil.isEmpty(params.getEndpoint())) {
            endpoint = params.getEndpoint();
        }
        DmmGamesOpenSocialApiBridgeSupportedApi apiName = params.getApiName();
        // Null means the name was missing or matched no supported API, for example "chat"; the raw
        // text is put into the message.
        if (apiName == null) {
            return gson.toJson(new DmmGamesOpenSocialApiBridgeResultJson(new DmmGamesOpenSocialApiNotImplementationException("apiName : \"" + params.getRawCommand() + "\" is not implemented.")));
        }
        DmmGamesOpenSocialApiBridgeCommandInterpreter executor = apiName.newExecutor();
        if (executor == null) {
            return gson.toJson(new DmmGamesOpenSocialApiBridgeResultJson(new DmmGamesOpenSocialApiNotImplementationException("apiName : \"" + params.getRawCommand() + "\" is not implemented.")));
        }
        return executor.execute(oAuthConsumer, params.is2Legged(), endpoint, params.getParams(), executorService);
    }

    public static String execute(JsonObject json) {
        DmmGamesOpenSocialApiBridgeParameter parameters;
        try {
            parameters = gson.fromJson(json, DmmGamesOpenSocialApiBridgeParameter.class);
        } catch (Throwable t) {
            return gson.toJson(new DmmGamesOpenSocialApiBridgeResultJson(new DmmGamesBridgeJsonFormatException("Illegal Json format.")));
        }
        try {
            // Gson returns null for empty input, so parameters can be null here; the exception
            // that execute then throws is caught below and reported like any other failure.
            return execute(parameters);
        } catch (Throwable t) {
            return gson.toJson(new DmmGamesOpenSocialApiBridgeResultJson(t));
        }
    }

    public static String execute(String json) {
        DmmGamesOpenSocialApiBridgeParameter parameters;
        try {
            parameters = gson.fromJson(json, DmmGamesOpenSocialApiBridgeParameter.class);
        } catch (Throwable t) {
            return gson.toJson(new DmmGamesOpenSocialApiBridgeResultJson(new DmmGamesBridgeJsonFormatException("Illegal Json format.")));
        }
        try {
            return execute(parameters);
        } catch (Throwable t) {
            return gson.toJson(new DmmGamesOpenSocialApiBridgeResultJson(t));
        }
    }

}
