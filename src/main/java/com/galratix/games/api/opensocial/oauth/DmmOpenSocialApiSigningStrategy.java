/*
 * Builds the Authorization header for a signed request: it keeps only oauth_ and xoauth_
 * parameters, adds the signature, sorts the keys and joins their header elements after "OAuth ",
 * with any realm placed first. The finished string is both set on the request and returned.
 */
package com.galratix.games.api.opensocial.oauth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.SigningStrategy;

/**
 * SigningStrategyの実装クラス。
 * X-OAuthのheaderを生成するためにHeaderのAuthorization:OAuthヘッダをカスタマイズする
 */
public class DmmOpenSocialApiSigningStrategy implements SigningStrategy {
	private static final long serialVersionUID = -2560795515983139735L;

	/**
	 * パラメータを元に認証に必要なOAuthおよびX-OAuthパラメータのみを取得する
	 * @param parameters インプットパラメータ
	 * @return X-OAuth用Header付与パラメータ
	 */
	private static HttpParameters getOAuthParameters(HttpParameters parameters) {
		final HttpParameters oauthParameters = new HttpParameters();
		for (Map.Entry<String, SortedSet<String>> parameter : parameters.entrySet()) {
			String key = parameter.getKey();
			// Matching is case-sensitive, and realm and ordinary request parameters are dropped
			// here.
			boolean startWithOAuth = key.startsWith("oauth_");
			boolean startWithXOAuth = key.startsWith("xoauth_");

			if (startWithOAuth || startWithXOAuth) {
				oauthParameters.put(key, parameter.getValue());
			}
		}
		return oauthParameters;
	}

	/**
	 * Authorizationヘッダ部文字列を生成する。
	 * @param signature    サイン用文字列。
	 * @param request      リクエスト情報。setHeader呼び出しに使う。
	 * @param oauthHeader  パラメータ情報。X-OAuth以外のパラメータも含まれる為、フィルタする必要がある。
	 * @return 認証情報を格納したAuthorizationヘッダ値文字列
	 */
	@Override
	public String writeSignature(String signature, HttpRequest request, HttpParameters oauthHeader) {
		StringBuilder header = new StringBuilder();

		header.append("OAuth ");

		// realm is written outside the sorted list because the prefix filter below would drop it.
		if (oauthHeader.containsKey("realm")) {
			header.append(oauthHeader.getAsHeaderElement("realm"));
			header.append(", ");
		}

		HttpParameters oauthParameters = getOAuthParameters(oauthHeader);
		// The third argument asks HttpParameters to percent-encode the signature before it is
		// stored.
		oauthParameters.put(OAuth.OAUTH_SIGNATURE, signature, true);

		List<String> elements = new ArrayList<>();
		elements.addAll(oauthParameters.keySet());

		// Sorting by key fixes the element order; for example oauth_signature, xoauth_requestor_id
		// and oauth_nonce come out as oauth_nonce, oauth_signature, xoauth_requestor_id.
		Collections.sort(elements);

		for (Iterator<String> i = elements.iterator(); i.hasNext(); ) {
			String element = i.next();
			header.append(oauthParameters.getAsHeaderElement(element));
			if (i.hasNext()) {
				header.append(", ");
			}
		}

		String result = header.toString();
		OAuth.debugOut("Auth Header", result);

		request.setHeader(OAuth.HTTP_AUTHORIZATION_HEADER, result);

		return result;
	}
}
