/*
 * Carries a non-OK envelope out of the converter as an unchecked exception, holding the server's
 * code and text.
 */
package com.brilavik.client.retrofit;

/**
 * Thrown by the response converters when the envelope is not OK. The message is the server's (or
 * the login-expired text), so onError handlers can show getMessage() directly.
 */
public class ServerResponseException extends RuntimeException {
    /**
     * The result value the server sent. It lets onError handlers tell error cases apart without
     * parsing the message.
     */
    private final int errorCode;

    public ServerResponseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
