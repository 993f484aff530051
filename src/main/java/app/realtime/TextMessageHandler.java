/*
 * Handler callback that forwards a String carried in a message's obj to the socket handler's
 * service listener as a received message. The message is dropped when no listener is set, and is
 * reported as handled either way.
 */
package app.realtime;

import android.os.Handler;
import android.os.Message;

import com.fentazo.auctions.svc.WebSocketHandler;
import com.fentazo.auctions.svc.api.timed.TimedAuctionService;

public final class TextMessageHandler implements Handler.Callback {

	public final WebSocketHandler socketHandler;

	public TextMessageHandler(WebSocketHandler websocketHandler) {
		this.socketHandler = websocketHandler;
	}

	@Override
	public final boolean handleMessage(Message msg) {

		WebSocketHandler.ServiceListener listener = socketHandler.serviceListener;
		if (listener != null) {
			String message = (String) msg.obj;
			((TimedAuctionService) listener).onMessage(message);
		}
		return true;
	}
}
