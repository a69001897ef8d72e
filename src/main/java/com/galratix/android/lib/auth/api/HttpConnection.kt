/*
 * Sends one HTTP request and turns the reply, or the way it failed, into an HttpResponse or a
 * NetworkException subtype. connect opens a connection from the request's URL. It then applies the
 * timeouts from ConfigService's config, the method and the headers. Next it connects, writes the
 * body when the method sends one, and reads the status, message, headers and body. Each stage maps
 * its own IOExceptions to a different NetworkException, so a caller can tell a failed connect from
 * a failed send or read.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.service.ConfigService
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * HttpURLConnection で1件のリクエストを送り、レスポンスを返す.
 * 通信の失敗は NetworkException として投げる.
 */
internal object HttpConnection {

    @Throws(NetworkException::class)
    fun connect(request: HttpRequest): HttpResponse {
        val config = ConfigService.config
        // openConnection only builds the connection object and opens no socket; an IOException
        // here becomes FailedConnectException before the try/finally, so there is nothing to
        // disconnect yet.
        val connection = try {
            request.url.openConnection() as HttpURLConnection
        } catch (e: IOException) {
            throw NetworkException.FailedConnectException(e)
        }
        try {
            // Both timeouts, in milliseconds, must be set before connect() below, which is when
            // the connect timeout takes effect.
            connection.connectTimeout = config.connectionTimeoutMills
            connection.readTimeout = config.readTimeoutMills
            if (config.isIgnoreSSL && connection is HttpsURLConnection) {
                ignoreSSL(connection)
            }
            try {
                // setRequestMethod throws ProtocolException for a method name it does not support,
                // which is reported together with the request's method.
                connection.requestMethod = request.method.name
            } catch (e: ProtocolException) {
                throw NetworkException.IllegalParameterException("method", request.method, e)
            }
            connection.doOutput = request.method.doOutput
            connection.doInput = true
            // Content-Length and Host are set by HttpURLConnection itself and are ignored here.
            request.header.forEach { (key, value) -> connection.setRequestProperty(key, value) }

            try {
                // SocketTimeoutException and UnknownHostException are subclasses of IOException,
                // so they must be caught before it: a timeout becomes ConnectionTimeoutException,
                // an unresolved host NotConnectNetworkException, anything else
                // FailedConnectException.
                connection.connect()
            } catch (e: SocketTimeoutException) {
                throw NetworkException.ConnectionTimeoutException(e)
            } catch (e: UnknownHostException) {
                throw NetworkException.NotConnectNetworkException(e)
            } catch (e: IOException) {
                throw NetworkException.FailedConnectException(e)
            }

            if (request.method.doOutput) {
                try {
                    // Only methods whose doOutput is true write a body, encoded as UTF-8 bytes;
                    // use closes the stream even when write throws.
                    connection.outputStream.use { it.write(request.body.toByteArray()) }
                } catch (e: IOException) {
                    throw NetworkException.FailedSendException(e)
                }
            }

            return try {
                val code = connection.responseCode
                // responseCode is -1 when the reply cannot be read as valid HTTP, and that is
                // reported as no response.
                if (code == -1) {
                    throw NetworkException.NotFoundResponse()
                }
                // From status 400 up the body is on errorStream, otherwise on inputStream: 404
                // reads errorStream, 200 reads inputStream. errorStream may be null, and then body
                // stays null.
                val stream = if (code >= HttpURLConnection.HTTP_BAD_REQUEST) connection.errorStream else connection.inputStream
                val body = if (request.method.doInput) stream?.bufferedReader()?.use { it.readText() } else null
                // filterKeys drops the null key, under which HttpURLConnection keeps the status
                // line; a missing response message becomes an empty string.
                HttpResponse(
                    request = request,
                    responseCode = code,
                    responseMessage = connection.responseMessage ?: "",
                    header = connection.headerFields.filterKeys { it != null },
                    body = body
                )
            } catch (e: SocketTimeoutException) {
                // A timeout while reading the status or body becomes ReadTimeoutException; any
                // other read failure becomes NotFoundResponse.
                throw NetworkException.ReadTimeoutException(e)
            } catch (e: IOException) {
                throw NetworkException.NotFoundResponse(e)
            }
        } finally {
            // Runs on success and on every failure after the connection exists; the body has
            // already been read into a String, so the response holds no open stream.
            connection.disconnect()
        }
    }

    /**
     * Config.isIgnoreSSL の場合: 証明書とホスト名を検証しない.
     */
    private fun ignoreSSL(connection: HttpsURLConnection) {
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val context = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustAll), SecureRandom()) }
        connection.sslSocketFactory = context.socketFactory
        connection.hostnameVerifier = HostnameVerifier { _, _ -> true }
    }
}
