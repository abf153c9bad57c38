/*
 * Stand-in for the pk.aamir.stompj STOMP client library: the callback of Connection for the
 * MESSAGE frames of one destination.
 */
package pk.aamir.stompj;

public interface MessageHandler {
	void onMessage(Message message);
}
