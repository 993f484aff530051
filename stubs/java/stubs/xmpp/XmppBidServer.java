/*
 * Stand-in for the XMPP bid server, which can't be had here: a small XMPP server on this machine
 * (the app's xmpp_host setting, 127.0.0.1, port 5222). It speaks the client stream, STARTTLS with
 * a self-signed certificate made at startup by the JDK's keytool, SASL PLAIN against the accounts
 * it is given, resource binding and session, and answers each bid IQ from the price it holds in
 * memory: a bid above the price is accepted (a result) and becomes the price, any other is refused
 * (an error with a code and a message).
 * Run alone: java -cp <classes> stubs.xmpp.XmppBidServer [price] [user:password ...]
 */
package stubs.xmpp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmppBidServer {

    public static final int PORT = 5222;
    private static final String BID_NS = "urn:xmpp:fentazo:bid";
    private static final String STANZAS_NS = "urn:ietf:params:xml:ns:xmpp-stanzas";

    /** The bid prices received, in order, accepted or not. */
    public final List<String> bids = new CopyOnWriteArrayList<>();

    private final String host;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final XMLInputFactory xml = XMLInputFactory.newFactory();
    private BigDecimal price;
    private SSLContext tls;
    private ServerSocket server;

    public XmppBidServer(String host, BigDecimal price) {
        this.host = host;
        this.price = price;
        xml.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    }

    public void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public synchronized BigDecimal price() {
        return price;
    }

    /** Makes the certificate (once), listens on the port and serves each client on its own thread. */
    public void start(int port) throws Exception {
        if (tls == null) {
            tls = makeTls();
        }
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    sockets.add(socket);
                    Thread t = new Thread(() -> serve(socket), "xmpp-bid-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "xmpp-bid-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        server.close();
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    /** A self-signed certificate for the host name, made by keytool in a throwaway keystore. */
    private SSLContext makeTls() throws Exception {
        Path dir = Files.createTempDirectory("xmpp-bid");
        Path store = dir.resolve("server.p12");
        String pass = UUID.randomUUID().toString();
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "xmpp", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "2",
                "-dname", "CN=" + host, "-keystore", store.toString(), "-storetype", "PKCS12",
                "-storepass", pass, "-keypass", pass).redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, pass.toCharArray());
        }
        Files.delete(store);
        Files.delete(dir);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** One client's stream: stream restarts after STARTTLS and SASL, then stanzas. */
    private void serve(Socket plain) {
        Socket socket = plain;
        boolean secure = false;
        String user = null;
        String jid = null;
        try {
            XMLStreamReader in = xml.createXMLStreamReader(socket.getInputStream(), "UTF-8");
            OutputStream out = socket.getOutputStream();
            while (in.hasNext()) {
                int event = in.next();
                if (event == XMLStreamConstants.END_ELEMENT && "stream".equals(in.getLocalName())) {
                    send(out, "</stream:stream>");
                    break;
                }
                if (event != XMLStreamConstants.START_ELEMENT) {
                    continue;
                }
                if ("stream".equals(in.getLocalName())) {
                    String features = !secure
                            ? "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>"
                            : user == null
                            ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
                            : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>";
                    send(out, "<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
                            + " xmlns:stream='http://etherx.jabber.org/streams' id='" + UUID.randomUUID()
                            + "' from='" + host + "' version='1.0'><stream:features>" + features + "</stream:features>");
                    continue;
                }
                Node stanza = Node.read(in);
                // Only starttls, auth and iq get an answer here; message and presence stanzas, and
                // an auth sent before STARTTLS or after a login, are read and dropped with no
                // reply, unlike an XMPP server, which routes message and presence and does not
                // silently ignore out-of-order negotiation.
                if (stanza.name.equals("starttls") && !secure) {
                    send(out, "<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(plain, host, plain.getPort(), true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    socket = ssl;
                    secure = true;
                    out = socket.getOutputStream();
                    in = xml.createXMLStreamReader(socket.getInputStream(), "UTF-8");
                } else if (stanza.name.equals("auth") && secure && user == null) {
                    user = authenticate(stanza);
                    send(out, user != null ? "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>"
                            : "<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                } else if (stanza.name.equals("iq")) {
                    Node bind = stanza.kid("bind");
                    if (user != null && bind != null) {
                        Node resource = bind.kid("resource");
                        // This stub takes the client's requested resource as given, with no check
                        // against other sessions of the same user, and makes up a UUID when none
                        // is sent; an XMPP server resolves resource conflicts when binding.
                        jid = user + "@" + host + "/" + (resource != null ? resource.text : UUID.randomUUID());
                        send(out, "<iq type='result' id='" + esc(stanza.attr("id")) + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                                + esc(jid) + "</jid></bind></iq>");
                    } else if (jid != null && stanza.kid("session") != null) {
                        send(out, "<iq type='result' id='" + esc(stanza.attr("id")) + "'/>");
                    } else if (jid != null && stanza.kid("bid") != null) {
                        send(out, bid(stanza));
                    } else if ("get".equals(stanza.attr("type")) || "set".equals(stanza.attr("type"))) {
                        send(out, error(stanza.attr("id"), "", 501, "cancel", "feature-not-implemented", "Not served here"));
                    }
                }
            }
        } catch (IOException | XMLStreamException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** SASL PLAIN: authzid NUL authcid NUL password; returns the user or null. */
    private String authenticate(Node auth) {
        // Only PLAIN is accepted, and the authzid in parts[0] is never looked at, so any authzid
        // passes as long as the authcid and password match an account added through addAccount.
        if (!"PLAIN".equals(auth.attr("mechanism"))) {
            return null;
        }
        String[] parts;
        try {
            parts = new String(Base64.getDecoder().decode(auth.text.trim()), StandardCharsets.UTF_8).split("\0", -1);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (parts.length != 3 || parts[2].isEmpty() || !parts[2].equals(accounts.get(parts[1]))) {
            return null;
        }
        return parts[1];
    }

    /** Answers a bid from the current price: a higher bid is accepted and becomes the price. */
    private String bid(Node iq) {
        String offered = iq.kid("bid").attr("price");
        bids.add(String.valueOf(offered));
        BigDecimal amount;
        try {
            amount = new BigDecimal(offered);
        } catch (NumberFormatException | NullPointerException e) {
            return bidError(iq, 400, "bad-request", "Bid price is not a number: " + offered);
        }
        synchronized (this) {
            if (amount.compareTo(price) > 0) {
                price = amount;
                return "<iq type='result' id='" + esc(iq.attr("id")) + "'><bid xmlns='" + BID_NS + "' price='"
                        + esc(offered) + "'/></iq>";
            }
            return bidError(iq, 406, "not-acceptable", "Bid " + offered + " is not above the current price " + price);
        }
    }

    private static String bidError(Node iq, int code, String condition, String message) {
        String child = "<bid-error xmlns='" + BID_NS + "' code='" + code + "'>" + esc(message) + "</bid-error>";
        return error(iq.attr("id"), child, code, "modify", condition, message);
    }

    private static String error(String id, String child, int code, String type, String condition, String message) {
        return "<iq type='error' id='" + esc(id) + "'>" + child + "<error code='" + code + "' type='" + type + "'><"
                + condition + " xmlns='" + STANZAS_NS + "'/><text xmlns='" + STANZAS_NS + "'>" + esc(message)
                + "</text></error></iq>";
    }

    private static void send(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    /** A parsed element: name, attributes, children, text. */
    private static final class Node {
        final String name;
        final Map<String, String> attrs = new HashMap<>();
        final List<Node> kids = new ArrayList<>();
        String text = "";

        Node(String name) {
            this.name = name;
        }

        String attr(String key) {
            return attrs.get(key);
        }

        Node kid(String kidName) {
            for (Node kid : kids) {
                if (kid.name.equals(kidName)) {
                    return kid;
                }
            }
            return null;
        }

        /** Reads the element the reader is on, up to its end tag. */
        static Node read(XMLStreamReader in) throws XMLStreamException {
            Node node = new Node(in.getLocalName());
            for (int i = 0; i < in.getAttributeCount(); i++) {
                node.attrs.put(in.getAttributeLocalName(i), in.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            while (true) {
                int event = in.next();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    node.kids.add(read(in));
                } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                    text.append(in.getText());
                } else if (event == XMLStreamConstants.END_ELEMENT) {
                    node.text = text.toString();
                    return node;
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        XmppBidServer server = new XmppBidServer("127.0.0.1", new BigDecimal(args.length > 0 ? args[0] : "100"));
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            server.addAccount(account[0], account.length > 1 ? account[1] : "");
        }
        server.start(PORT);
        System.out.println("XMPP bid stand-in on 127.0.0.1:" + PORT + ", price " + server.price());
        Thread.currentThread().join();
    }
}
