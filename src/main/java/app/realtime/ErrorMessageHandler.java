/*
 * Handler callback that passes a Throwable carried in a message's obj to the socket handler's
 * service listener as a web socket error, dropping it when no listener is set.
 */
package app.realtime;

import android.os.Handler;
import android.os.Message;

import com.fentazo.auctions.svc.WebSocketHandler;
import com.fentazo.auctions.svc.api.timed.TimedAuctionService;

public final class ErrorMessageHandler implements Handler.Callback {

	public final WebSocketHandler socketHandler;

	public ErrorMessageHandler(WebSocketHandler websocketHandler) {
		this.socketHandler = websocketHandler;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		WebSocketHandler.ServiceListener listener = this.socketHandler.serviceListener;
		if (listener != null) {
			Throwable throwable = (Throwable) msg.obj;
			((TimedAuctionService) listener).onWebSocketError(throwable);
		}
		// Returning true tells the Handler the message is consumed.
		return true;
	}
}
