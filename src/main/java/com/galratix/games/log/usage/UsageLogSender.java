/*
 * Builds usage-log request models and passes each one, with a shared single-thread executor, to
 * UsageLogApi.Request.execute. Every model carries the same static SdkInfo object. sendInitLog
 * fills all of its fields, and sendLoginSuccessEvent updates its auth type. Error and event sends
 * attach the SdkInfo as it stands, so its SDK details come only from earlier calls to those two
 * methods.
 */
package com.galratix.games.log.usage;

import com.galratix.games.api.store.UsageLogApi;
import com.galratix.games.api.store.UsageLogRequestModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsageLogSender {
	/**
	 * One worker for the whole process, shared by every send.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	/**
	 * Mutable SDK details referenced by every model built here; values written by one call stay in
	 * place for later sends.
	 */
	private static final UsageLogRequestModel.SdkInfo sdkInfo = new UsageLogRequestModel.SdkInfo();

	private UsageLogSender() {
	}

	private static UsageLogRequestModel.Error getError(String kind, String errorNumber, String httpStatus, String rawJson) {
		UsageLogRequestModel.Error error = new UsageLogRequestModel.Error();
		error.setKind(kind);
		error.setErrorNumber(errorNumber);
		error.setHttpStatus(httpStatus);
		error.setRawJson(rawJson);

		return error;
	}

	private static UsageLogRequestModel.Event getEvent(String kind, String name) {
		UsageLogRequestModel.Event event = new UsageLogRequestModel.Event();
		event.setKind(kind);
		event.setName(name);

		return event;
	}

	public static void send(UsageLogRequestModel requestModel) {
		// A null model is dropped silently and no request is created.
		if (requestModel == null) {
			return;
		}

		UsageLogApi.Request request = new UsageLogApi.Request(requestModel);
		request.execute(EXECUTOR);
	}

	/**
	 * Only the error number is sent; the HTTP status and raw JSON go as null.
	 */
	public static void sendError(ErrorKind errorKind, int errorNumber) {
		sendError(errorKind, Integer.toString(errorNumber), null, null);
	}

	/**
	 * The numbers become decimal strings, so an errorNumber of 500 and an httpStatus of 404 are
	 * sent as "500" and "404".
	 */
	public static void sendError(ErrorKind errorKind, int errorNumber, int httpStatus, String rawJson) {
		sendError(errorKind, Integer.toString(errorNumber), Integer.toString(httpStatus), rawJson);
	}

	/**
	 * errorKind must be non-null because its name() is read; the string arguments pass through
	 * unchanged, including null.
	 */
	public static void sendError(ErrorKind errorKind, String errorNumber, String httpStatus, String rawJson) {
		UsageLogRequestModel requestModel = new UsageLogRequestModel();
		requestModel.setSdkInfo(sdkInfo);

		UsageLogRequestModel.Error error = getError(errorKind.name(), errorNumber, httpStatus, rawJson);
		requestModel.setError(error);

		send(requestModel);
	}

	/**
	 * The model carries the shared SDK info plus an event whose kind is the constant name, such as
	 * "MENU", and whose name is passed as given.
	 */
	public static void sendEvent(EventKind eventKind, String name) {
		UsageLogRequestModel requestModel = new UsageLogRequestModel();
		requestModel.setSdkInfo(sdkInfo);

		UsageLogRequestModel.Event event = getEvent(eventKind.name(), name);
		requestModel.setEvent(event);

		send(requestModel);
	}

	/**
	 * Overwrites the shared SDK fields and resets the auth type to "unknown" until a login reports
	 * one. It then sends a model that holds only SDK info.
	 */
	public static void sendInitLog(String userId, String appId, String consumerKey, String sdkVersion, String type, boolean isSandbox, String environment, boolean isStandaloneAuth, String playDevice) {
		sdkInfo.setUserId(userId);
		sdkInfo.setAppId(appId);
		sdkInfo.setConsumerKey(consumerKey);
		sdkInfo.setVersion(sdkVersion);
		sdkInfo.setType(type);
		sdkInfo.setSandbox(isSandbox);
		sdkInfo.setEnvironment(environment);
		sdkInfo.setUseStandaloneAuth(isStandaloneAuth);
		sdkInfo.setAuthType("unknown");
		sdkInfo.setPlayDevice(playDevice);

		UsageLogRequestModel requestModel = new UsageLogRequestModel();
		requestModel.setSdkInfo(sdkInfo);

		send(requestModel);
	}

	/**
	 * authType is stored on the shared SDK info, so later messages carry it, and it also becomes
	 * the LOGIN_SUCCESS event's name.
	 */
	public static void sendLoginSuccessEvent(String authType) {
		UsageLogRequestModel requestModel = new UsageLogRequestModel();

		sdkInfo.setAuthType(authType);
		requestModel.setSdkInfo(sdkInfo);

		// イベント情報
		UsageLogRequestModel.Event event = getEvent(EventKind.LOGIN_SUCCESS.name(), authType);
		requestModel.setEvent(event);

		send(requestModel);
	}

	public enum Type {
		NATIVE,
		ANDROID_OLGID_NATIVE,
	}
}
