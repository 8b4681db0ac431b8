/*
 * Stand-in for the enet framework's MessageException (not served by any registry): an error that
 * carries a message key for the screen, with its cause.
 */
package enet.cnt.lang;

public class MessageException extends Exception {

	public MessageException(String messageKey, Throwable cause) {
		super(messageKey, cause);
	}
}
