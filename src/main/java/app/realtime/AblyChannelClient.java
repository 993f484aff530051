/*
 * Connects to an Ably realtime server, subscribes auction, lot and customer channels, and forwards
 * each message and connection change to the service listener. The constructor builds the client
 * from stored server settings, sets the channel options and registers a connection listener.
 * Channel names handed to setPendingChannels are subscribed at the next connected event.
 * subscribedChannels records the auction and lot channels, so repeat subscriptions are skipped and
 * stale ones can be dropped by updateAuctionChannels. The customer channel is tracked apart in
 * customerChannel. close unsubscribes and releases channels before closing the connection.
 */
package app.realtime;

import android.text.TextUtils;
import android.util.Base64;

import com.fentazo.auctions.svc.WebSocketHandler;
import com.fentazo.auctions.svc.api.timed.TimedAuctionService;
import com.fentazo.auctions.svc.node.RTRegisterAuctionLotsMap;
import com.fentazo.auctions.util.RESTServerPrefs;
import com.fentazo.auctions.util.RealtimeServerPrefs;

import io.ably.lib.realtime.AblyRealtime;
import io.ably.lib.realtime.Channel;
import io.ably.lib.realtime.ChannelBase;
import io.ably.lib.realtime.ConnectionStateListener;
import io.ably.lib.types.AblyException;
import io.ably.lib.types.ChannelOptions;
import io.ably.lib.types.ClientOptions;
import io.ably.lib.types.ErrorInfo;
import io.ably.lib.types.Message;
import io.ably.lib.types.Param;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class AblyChannelClient {


    /**
     * Receives messages, status and errors. Every use casts it to TimedAuctionService, so it must
     * be one.
     */
    public final WebSocketHandler.ServiceListener listener;
    public final String token;

    public AblyRealtime realtime;
    /**
     * Auction and lot channel names currently subscribed; the customer channel is not among them.
     */
    public ArrayList<String> subscribedChannels;
    public Channel customerChannel;
    public String tenantId;
    public ChannelOptions channelOptions;
    /**
     * Names waiting for the connected state; cleared once they have been subscribed.
     */
    public ArrayList<String> pendingChannels;
    public ChannelBase.MessageListener messageListener;

    public AblyChannelClient(WebSocketHandler.ServiceListener listener, final String tenantId, final String token) {
        this.listener = listener;
        // Must be set before createClient, which reads it to build the auth header.
        this.token = token;
        try {
            createClient();
            subscribedChannels = new ArrayList<>();
            // These assignments are inside the try, so a failed createClient leaves tenantId,
            // subscribedChannels and channelOptions null.
            this.tenantId = tenantId;
            channelOptions = new ChannelOptions();
            HashMap<String, String> channelParams = new HashMap<String, String>();
            // rewind=1 makes Ably deliver the channel's most recent message on attach, so a
            // subscriber also gets the last message published before it attached.
            channelParams.put("rewind", "1");
            channelOptions.params = channelParams;
            // Runs after channelOptions is set, since the connected callback may subscribe
            // channels that use it.
            observeConnection();
        } catch (AblyException e) {
            Timber.i("Error while instantiating ably " + e);
            ((TimedAuctionService) listener).onWebSocketError(e);
        }

        // Assigned after the try, so it exists even when client creation failed. Each message's
        // data is passed on as a string.
        messageListener = new ChannelBase.MessageListener() {
            @Override
            public void onMessage(Message message) {
                Timber.i("Ably message received " + message.data.toString());
                ((TimedAuctionService) listener).onMessage(message.data.toString());
            }
        };
    }

    public void observeConnection() {
        // No connection listener is registered when client creation failed.
        if(realtime == null) return;

        realtime.connection.on(new ConnectionStateListener() {
            @Override
            public void onConnectionStateChanged(ConnectionStateChange stateChange) {
                Timber.i("Ably connection state " + stateChange.current.name());
                ErrorInfo reason = stateChange.reason ;
                switch(stateChange.current){
                    case connected:
                        ((TimedAuctionService) listener).onConnectionStatus(WebSocketHandler.ConnectionStatus.CONNECTED);
                        // Pending names are subscribed and then cleared, so a later reconnect does
                        // not go through them again; names already in subscribedChannels would be
                        // skipped anyway.
                        if(pendingChannels != null && !pendingChannels.isEmpty()){
                            subscribeChannels(pendingChannels);
                            pendingChannels.clear();
                        }
                        break;
                    case disconnected:
                        ((TimedAuctionService) listener).onConnectionStatus(WebSocketHandler.ConnectionStatus.DISCONNECTED);
                        break;
                    // The failure reason is passed on as a Throwable built from its message.
                    // States not listed here, such as connecting or suspended, produce no
                    // callback.
                    case failed:
                        ((TimedAuctionService) listener).onWebSocketError(new Throwable(reason.message));
                        break;
                }
            }
        });

        Timber.i(realtime.connection.state.toString());
    }

    private void subscribeChannels(ArrayList<String> channelNames){
        // Does nothing while messageListener is unset.
        if(messageListener == null || listener == null) {
            return;
        }

        for (String channelName : channelNames) {
            // Names already subscribed are skipped, so duplicates in the input or repeated calls
            // subscribe each channel once.
            if(subscribedChannels.contains(channelName)){
                continue;
            }
            try {
                final ChannelBase channel = realtime.channels.get(channelName);
                // Options are set before subscribe so that the rewind param applies to the attach.
                channel.setOptions(channelOptions);
                channel.subscribe(messageListener);
                // Recorded only after subscribe succeeds; a failing channel is reported and the
                // loop goes on with the next name.
                subscribedChannels.add(channelName);
            } catch (AblyException e) {
                ((TimedAuctionService) listener).onWebSocketError(e);
            }
        }
        Timber.i("Ably channels login " + subscribedChannels.toString());
    }

    public void close(){
        if(subscribedChannels != null && !subscribedChannels.isEmpty()){
            for(String channel : subscribedChannels ) {
                realtime.channels.get(channel).unsubscribe(messageListener);
                realtime.channels.release(channel);
            }

            if(customerChannel != null) {
                customerChannel.unsubscribe(messageListener);
                realtime.channels.release(customerChannel.name);
                subscribedChannels.clear();
            }
        }


        realtime.close();
    }

    /**
     * Builds one lot channel name per lot id; sessions whose lot ids are null add nothing. Tenant
     * "t1", auction "5" and lots "a" and "b" give "v1:tenant:t1:public:auction:5:lot:a" and
     * "v1:tenant:t1:public:auction:5:lot:b".
     */
    public final ArrayList<String> buildChannelNames(List<RTRegisterAuctionLotsMap> sessions) {
        ArrayList<String> names = new ArrayList<>();
        for (RTRegisterAuctionLotsMap sessionData : sessions) {
            if (sessionData.getLotIds() != null) {
                for (String lotId : sessionData.getLotIds()) {
                    names.add(String.format("v1:tenant:%s:public:auction:%s:lot:%s",
                            tenantId, sessionData.getAuctionId(), lotId));
                }
            }
        }
        return names;
    }

    public final void createClient() throws AblyException {
        ClientOptions clientOptions = new ClientOptions();

        // The client fetches its Ably tokens from the REST server's token endpoint, sending the
        // header built below.
        clientOptions.authUrl =  RESTServerPrefs.getInstance().getServerURL() + "/v1/ably-token";
        // Without a user token, a Basic header is built from a fixed string, Base64-encoded on a
        // single line.
        String authHeader = token != null ? "Bearer " + token : "Basic " + Base64.encodeToString("CLIENT_ID:CLIENT_SECRET".getBytes(), Base64.NO_WRAP);
        clientOptions.authHeaders = new  Param[]{new Param("Authorization", authHeader)};
        // The realtime server from the settings, spoken to in Ably's JSON protocol.
        URI realtimeServer = URI.create(RealtimeServerPrefs.getInstance().getAblyURL());
        clientOptions.realtimeHost = realtimeServer.getHost();
        // TLS is used only when the scheme is exactly "wss"; "ws" or any other scheme connects
        // without it.
        clientOptions.tls = "wss".equals(realtimeServer.getScheme());
        // getPort returns -1 when the URL names no port. The same value is used for both the plain
        // and the TLS port.
        clientOptions.port = realtimeServer.getPort();
        clientOptions.tlsPort = realtimeServer.getPort();
        clientOptions.useBinaryProtocol = false;

        realtime = new AblyRealtime(clientOptions);
    }


    public void updateCustomerChannel(String userId) {
        Timber.i("Ably user id received " + userId);

        // A null or empty id unsubscribes and releases the current customer channel, if any, and
        // clears the field.
        if (userId == null || userId.isEmpty()) {
            if (customerChannel != null && !TextUtils.isEmpty(customerChannel.name)) {
                customerChannel.unsubscribe(messageListener);
                realtime.channels.release(customerChannel.name);
                customerChannel = null;
            }
            return;
        }
        // Tenant "t1" and user "42" give "v1:tenant:t1:customer:42".
        final String channelName = String.format("v1:tenant:%s:customer:%s", tenantId, userId);
        Timber.i("Ably customer channel new " + channelName);
        // Same channel as the current one, so nothing changes.
        if(customerChannel!=null && customerChannel.name.equals(channelName)){
            return;
        }else {
            // Another user's channel is dropped first.
            updateCustomerChannel(null);
            // This channel gets no channelOptions, so rewind does not apply. It is also not added
            // to subscribedChannels, so updateAuctionChannels never drops it.
            customerChannel = realtime.channels.get(channelName);
            Timber.i("Ably customer channel subscribed " + channelName);
            try {
                customerChannel.subscribe(messageListener);
            } catch (AblyException e) {
                ((TimedAuctionService) listener).onWebSocketError(e);
            }
        }
    }


    /**
     * Drops subscriptions that are no longer wanted. The wanted set is each lot channel plus one
     * auction channel per session, and any subscribed name outside it is unsubscribed and
     * released. New names are not subscribed here.
     */
    public void updateAuctionChannels(List<RTRegisterAuctionLotsMap> sessionList) {
        ArrayList<String> appTopics = buildChannelNames(sessionList);
        for (RTRegisterAuctionLotsMap sessionData : sessionList) {
            appTopics.add(String.format("v1:tenant:%s:public:auction:%s", tenantId, sessionData.getAuctionId()));
        }

        if(subscribedChannels != null && !subscribedChannels.isEmpty()){
            // Iterates over a copy because names are removed from subscribedChannels inside the
            // loop.
            ArrayList<String> subscribed = new ArrayList<>(subscribedChannels);
            for(String channel : subscribed){
                if(!appTopics.contains(channel)){
                    realtime.channels.get(channel).unsubscribe(messageListener);
                    subscribedChannels.remove(channel);
                    realtime.channels.release(channel);
                }

            }
        }
    }

    /**
     * Subscribes one auction channel per session: tenant "t1" and auction "5" give
     * "v1:tenant:t1:public:auction:5".
     */
    public void subscribeToAuctionChannels(List<RTRegisterAuctionLotsMap> sessionList) {
        ArrayList<String> names = new ArrayList<>();
        for (RTRegisterAuctionLotsMap sessionData : sessionList) {
            names.add(String.format("v1:tenant:%s:public:auction:%s", tenantId, sessionData.getAuctionId()));
        }
        subscribeChannels(names);
    }

    /**
     * Subscribes the lot channels of the sessions, which carry each lot's server events.
     */
    public void subscribeToServerEventLogChannels(List<RTRegisterAuctionLotsMap> sessionList) {
        subscribeChannels(buildChannelNames(sessionList));
    }

    /**
     * Channels to subscribe once the connection is connected. The list is copied, as the caller
     * clears its own.
     */
    public void setPendingChannels(ArrayList<String> channels) {
        pendingChannels = new ArrayList<>(channels);
    }
}
