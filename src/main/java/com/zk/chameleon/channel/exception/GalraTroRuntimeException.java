/*
 * Unchecked, so SDK methods can throw it without declaring it and games need not catch it.
 */
package com.zk.chameleon.channel.exception;

/**
 * Thrown when the game calls the SDK out of order, such as before init.
 */
public class GalraTroRuntimeException extends RuntimeException {
    public GalraTroRuntimeException(String message) {
        super(message);
    }
}
