/*
 * Handler callback that passes a ConnectionStatus carried in a message's obj to the socket
 * handler's service listener. The listener is read as each message is handled, so a listener set
 * later is used; with none set, the status is dropped.
 */
package app.realtime;

import android.os.Handler;
import android.os.Message;

import com.fentazo.auctions.svc.WebSocketHandler;
import com.fentazo.auctions.svc.api.timed.TimedAuctionService;

public final class StatusMessageHandler implements Handler.Callback {

	public final WebSocketHandler socketHandler;

	public StatusMessageHandler(WebSocketHandler websocketHandler) {
		this.socketHandler = websocketHandler;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		WebSocketHandler.ServiceListener listener = this.socketHandler.serviceListener;
		if (listener != null) {
			WebSocketHandler.ConnectionStatus status = (WebSocketHandler.ConnectionStatus) msg.obj;
			((TimedAuctionService) listener).onConnectionStatus(status);
		}
		return true;
	}
}
