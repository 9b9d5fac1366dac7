/*
 * Client-side HTTP error tagged with a ClientException kind; its HttpException category is always
 * client. A fixed kind uses its reason as the message and carries no cause, while wrapping another
 * exception always gives OtherException.
 */
package com.velravik.video.sdk.http.exception;

/**
 * 客户端异常：参数错误、登录状态错误或其他本地异常
 */
public class HttpClientException extends HttpException {

    public enum ClientException {
        ParameterException("parameter error"),
        LoginStatusError("login status error"),
        OtherException("other exception");

        /**
         * Becomes the exception message when a kind is passed directly.
         */
        public final String reason;

        ClientException(String reason) {
            this.reason = reason;
        }
    }

    private final ClientException exceptionType;

    public HttpClientException(ClientException type) {
        super(ExceptionType.client, type.reason, null);
        this.exceptionType = type;
    }

    public HttpClientException(Exception e) {
        // The message is the OtherException reason, then ": ", then the cause's toString(); the
        // cause itself is kept as the exception's cause.
        super(ExceptionType.client, ClientException.OtherException.reason + ": " + e, e);
        this.exceptionType = ClientException.OtherException;
    }

    public ClientException getExceptionType() {
        return exceptionType;
    }
}
