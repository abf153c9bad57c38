/*
 * Stand-in for the pk.aamir.stompj STOMP client library: a failed connection or frame.
 */
package pk.aamir.stompj;

public class StompJException extends RuntimeException {
	public StompJException(String message, Throwable cause) {
		super(message, cause);
	}
}
