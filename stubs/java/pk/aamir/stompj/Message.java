/*
 * Stand-in for the pk.aamir.stompj STOMP client library: the body of one MESSAGE frame.
 */
package pk.aamir.stompj;

public class Message {
	private final String content;

	Message(String content) {
		this.content = content;
	}

	public String getContentAsString() {
		return content;
	}
}
