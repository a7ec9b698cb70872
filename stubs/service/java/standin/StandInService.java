// Stand-in for the app's legal-information web service, for local runs and tests.
// It is not the real service: it answers the same URLs in the JSON shapes the app's controllers
// parse, from the small data set in standin-data.json, and keeps what the app sends in memory.
//
// It listens on 127.0.0.1 as an HTTP proxy: the app (or a test) runs with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> (and the same as https.proxyHost/Port), so
// an http:// request arrives with the absolute URI in its request line, and an https:// one as a
// CONNECT tunnel, which the stand-in ends itself as the TLS server, with a certificate that the
// JDK's keytool makes for the host named. Clients trust those certificates through
// clientSocketFactory(). The host names are never contacted; only the path is looked at.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Two listeners on loopback work together: the proxy socket takes each client connection and
 * relay() feeds the HTTP inside it, in clear or unwrapped from TLS, to the private HttpServer,
 * whose handle() routes by path to the answer methods. Users, visits, push ids and cleartext paths
 * belong to one instance and are touched only under its lock, while the TLS contexts and issued
 * certificates are static and shared by every instance in the JVM.
 */
public final class StandInService {

    /** Paths of the app's base URLs (com.brivito.noticias.controller.ServerConstants, com.brivito.spij.ServerConstants). */
    static final String AUT_BASE = "/ServiceWS/Seguridad/";
    /**
     * Bases are compared with the whole path up to and including its last slash, so
     * "/ServiceWS/CargaIpad/listaSedes.aspx" gives base "/ServiceWS/CargaIpad/" and name
     * "listaSedes.aspx"; a path with one more folder matches no base.
     */
    static final String SPIJ_BASE = "/ServiceWS/CargaIpad/";
    static final String NEWS2_BASE = "/api/";

    /**
     * Any prefix may come before "/Normas/". Group 1 holds the six digits of a sumillas file and
     * group 2 those of a norm-text file, and the other group is then null, so
     * "/x/Normas/sumillas/050325S.pdf" gives group 1 "050325".
     */
    private static final Pattern PDF_PATH =
            Pattern.compile(".*/Normas/(?:sumillas/(\\d{6})S|textos/(\\d{6})T)\\.pdf");
    /**
     * Two-digit day and month and a four-digit year; it writes every date in the answers and reads
     * the "fecha" values of the data.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/uuuu");
    /** The app sends search dates unpadded ("5/3/2025"); padded ones are accepted too. */
    private static final DateTimeFormatter DMY_LOOSE =
            DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);
    /**
     * "uu" reads a two-digit year as 2000 to 2099, so "050325" is 5 March 2025; STRICT rejects
     * days that do not exist, such as "310225".
     */
    private static final DateTimeFormatter PDF_NAME =
            DateTimeFormatter.ofPattern("ddMMuu").withResolverStyle(ResolverStyle.STRICT);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Used with lookingAt, so it must match at the very start of the head. The host may not hold a
     * colon, slash or space, and the port must be followed by a space.
     */
    private static final Pattern CONNECT = Pattern.compile("CONNECT ([^\\s:/]+):(\\d+) ");
    /**
     * Both the keystore and its key use this password, when keytool makes them and when tlsFor()
     * loads them back.
     */
    private static final String STORE_PASSWORD = "standin";
    /** TLS server contexts by host name, each with the key and certificate made for that host. */
    private static final Map<String, SSLContext> TLS_BY_HOST = new HashMap<>();
    /** The certificates made, the only ones that clientSocketFactory() trusts. */
    private static final Set<X509Certificate> ISSUED = ConcurrentHashMap.newKeySet();

    /**
     * The port clients use as their proxy.
     */
    private final ServerSocket proxy;
    /**
     * Bound to its own free loopback port, which only relay() connects to.
     */
    private final HttpServer server;
    /**
     * The parsed standin-data.json. Nothing here writes to it, so every instance answers lists and
     * searches from the same catalog.
     */
    private final JsonObject data;
    /**
     * Deep copies of "usuarios", so that register() and update() change only this instance and
     * never the loaded data.
     */
    private final List<JsonObject> users = new ArrayList<>();
    private final List<Map<String, String>> visits = new ArrayList<>();
    /**
     * Insertion-ordered; putting a phone id that is already here replaces its push id but keeps
     * its place.
     */
    private final Map<String, String> pushIds = new LinkedHashMap<>();
    private final List<String> cleartext = new ArrayList<>();

    /**
     * The data must hold a "usuarios" array, or the loop fails on a null array.
     */
    private StandInService(ServerSocket proxy, HttpServer server, JsonObject data) {
        this.proxy = proxy;
        this.server = server;
        this.data = data;
        for (JsonElement u : data.getAsJsonArray("usuarios")) {
            users.add(u.getAsJsonObject().deepCopy());
        }
    }

    /** Starts a fresh instance (its own users, visits and push ids) on 127.0.0.1; port 0 picks a free one. */
    public static StandInService start(int port) throws IOException {
        JsonObject data;
        // The leading slash makes the name absolute, so the file is looked up at the root of the
        // class path.
        try (InputStream in = StandInService.class.getResourceAsStream("/standin-data.json")) {
            if (in == null) {
                throw new IOException("standin-data.json is not on the class path");
            }
            // The file's top level must be a JSON object; getAsJsonObject throws otherwise.
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Bound to loopback only, with a backlog of 50 pending connections.
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        // Port 0 gives a free port, and backlog 0 leaves the queue length to the system. No
        // executor is set, so the server runs handlers on the thread that start() makes.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInService service = new StandInService(proxy, server, data);
        // A single context for "/" catches every path; handle() does all the routing.
        server.createContext("/", service::handle);
        server.start();
        // A daemon thread does not keep the JVM alive, which is why main() joins its own thread.
        daemon(service::acceptLoop);
        return service;
    }

    /** The proxy port, for http:// and https:// alike. */
    public int port() {
        // When start() was given 0, this is the port the system picked.
        return proxy.getLocalPort();
    }

    /**
     * Closing the proxy makes accept() throw, which ends acceptLoop(). Relay threads already
     * running are not tracked here and end when their sockets do.
     */
    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
    }

    /**
     * A socket factory for the stand-in's clients that trusts the certificates the stand-in has
     * made, and no others; tests set it as HttpsURLConnection's default.
     */
    public static SSLSocketFactory clientSocketFactory() throws GeneralSecurityException {
        // Only the leaf, chain[0], is looked up. It must equal a certificate tlsFor() made in this
        // JVM, by any instance; certificate equality compares the encoded form. Host names are
        // checked by HttpsURLConnection's own verifier, which the SAN entry keytool writes lets
        // through.
        X509TrustManager trust = new X509TrustManager() {
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain.length == 0 || !ISSUED.contains(chain[0])) {
                    throw new CertificateException("Not a certificate of the stand-in service");
                }
            }

            // Never reached through clientSocketFactory(), since its context is only ever used as
            // a client.
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("The stand-in's clients have no certificates");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // A snapshot of the certificates made so far; later ones are not in it.
                return ISSUED.toArray(new X509Certificate[0]);
            }
        };
        // The null key managers mean the client shows no certificate, and the null random source
        // means the default one.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {trust}, null);
        return context.getSocketFactory();
    }

    /** Page visits taken by contadorPaginas.aspx, in order; keys codUsuario, codPagina, codMovil, fechaCaptura, tipoDispositivo. */
    public synchronized List<Map<String, String>> visits() {
        // Each map and the list are copied, so callers get a fixed snapshot that they cannot
        // change and later visits do not show up in.
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> v : visits) {
            copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(v)));
        }
        return Collections.unmodifiableList(copy);
    }

    /** Paths of the requests that came in clear (http://) rather than through a TLS tunnel, in order. */
    public synchronized List<String> cleartext() {
        // A snapshot under the same lock that handle() takes when it adds a path.
        return Collections.unmodifiableList(new ArrayList<>(cleartext));
    }

    /** Push (GCM) id by phone id, as kept by DeviceSaveUser.aspx. */
    public synchronized Map<String, String> pushIds() {
        // A snapshot in insertion order.
        return Collections.unmodifiableMap(new LinkedHashMap<>(pushIds));
    }

    public static void main(String[] args) throws Exception {
        // The default port is 8089; an argument that is not a number stops main() with
        // NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInService service = start(port);
        // Ctrl-C or a normal JVM exit closes both listeners.
        Runtime.getRuntime().addShutdownHook(new Thread(service::stop));
        System.out.println("stand-in service (http and https proxy) on 127.0.0.1:" + service.port());
        // Waits forever, which keeps the JVM running, because every proxy thread is a daemon.
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- proxy

    private static void daemon(Runnable task) {
        // Accept, relay and copy threads all carry this one name.
        Thread thread = new Thread(task, "stand-in proxy");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Any IOException from accept(), including the one that stop() causes by closing the socket,
     * ends the loop. Each connection accepted gets a thread of its own.
     */
    private void acceptLoop() {
        while (true) {
            Socket client;
            try {
                client = proxy.accept();
            } catch (IOException closed) {
                return;
            }
            daemon(() -> relay(client));
        }
    }

    /**
     * One proxy connection: a CONNECT is answered and its tunnel ended here as the TLS server for
     * the host named; a plain request goes on as it came. The HTTP inside goes to the HTTP server,
     * and its answers back.
     */
    private void relay(Socket client) {
        // Try-with-resources closes the client and the backend connection when the relay ends,
        // whichever way it ends.
        try (Socket raw = client;
             Socket backend = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = raw.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            // Bytes are read one at a time so that nothing past the blank line is taken off the
            // socket. That leaves a tunnel's TLS ClientHello, or a plain request's body, unread
            // for the code below. ISO-8859-1 turns each byte into one char, so the check works on
            // exact bytes.
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                // A client that closes before the blank line gets nothing back.
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            Socket peer = raw;
            Matcher connect = CONNECT.matcher(head.toString("ISO-8859-1"));
            // Only CONNECT heads change the path taken: the head is answered here, and the rest of
            // the stream is read as TLS.
            if (connect.lookingAt()) {
                // The answer goes out in clear, before the socket is wrapped; only after reading
                // it does the client start its TLS handshake.
                raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                // Layers TLS over the connected socket; autoClose true makes closing the TLS
                // socket close the raw one too. The host and port are only a name for the session,
                // since the socket is already open.
                SSLSocket tls = (SSLSocket) tlsFor(connect.group(1)).getSocketFactory()
                        .createSocket(raw, connect.group(1), Integer.parseInt(connect.group(2)), true);
                // Makes this end the TLS server. The handshake itself runs on the first read in
                // the copy thread below.
                tls.setUseClientMode(false);
                peer = tls;
                // The CONNECT head is dropped, so the first bytes the HttpServer sees are the
                // decrypted request, whose request line carries only the path.
                head.reset();
            }
            backend.getOutputStream().write(head.toByteArray());
            Socket from = peer;
            // Client to backend runs on a second thread. When the client side ends, closing the
            // backend socket also ends the copy on this thread.
            daemon(() -> {
                try {
                    copy(from.getInputStream(), backend.getOutputStream());
                } catch (IOException ended) {
                    // the client went away
                } finally {
                    try {
                        backend.close();
                    } catch (IOException ignored) {
                        // already closed
                    }
                }
            });
            // Backend to client runs on this thread until the HttpServer closes the connection or
            // the other thread closes the backend socket.
            copy(backend.getInputStream(), peer.getOutputStream());
        } catch (IOException | GeneralSecurityException | InterruptedException ended) {
            // the connection ends
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Stops at end of stream (-1) and flushes after each read, so every chunk goes on at once.
        for (int n; (n = in.read(buffer)) >= 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    /** The TLS server context for the host, with a key pair and certificate that keytool makes once. */
    private static synchronized SSLContext tlsFor(String host)
            throws IOException, GeneralSecurityException, InterruptedException {
        // Being static and synchronized, one keytool run serves each host per JVM, even when two
        // tunnels to the same host open together; tunnels to other hosts wait while it runs.
        SSLContext context = TLS_BY_HOST.get(host);
        if (context == null) {
            // Deleting the new temporary file keeps a unique path for keytool to create the
            // keystore at. deleteOnExit removes it when the JVM ends.
            File store = File.createTempFile("standin-", ".p12");
            store.delete();
            store.deleteOnExit();
            // Runs the keytool of the running JDK to make a self-signed 2048-bit RSA pair that is
            // valid for 30 days. Both the CN and the DNS subject alternative name are the host
            // from the CONNECT line.
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            // All output is read before waitFor(), so the child cannot block on a full pipe.
            // Because stderr is merged, keytool's error text ends up in the exception.
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, STORE_PASSWORD.toCharArray());
            }
            // Added before the context is returned, so the client's checkServerTrusted already
            // finds it during the handshake this call serves.
            ISSUED.add((X509Certificate) keys.getCertificate("host"));
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, STORE_PASSWORD.toCharArray());
            context = SSLContext.getInstance("TLS");
            // Null trust managers leave the default; this server never asks clients for
            // certificates.
            context.init(managers.getKeyManagers(), null, null);
            // Later tunnels to the same host reuse this key and certificate.
            TLS_BY_HOST.put(host, context);
        }
        return context;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        // The finally block closes the exchange on every path, including when an exception is
        // thrown.
        try {
            String path = ex.getRequestURI().getPath();
            // getPath() gives null for an opaque URI; the empty string then matches no route.
            if (path == null) {
                path = "";
            }
            // Only plain proxied requests have an absolute URI. Tunnelled ones arrive in origin
            // form and are never recorded. The path is recorded before routing, so paths that get
            // 404 are listed as well.
            if (ex.getRequestURI().isAbsolute()) {
                synchronized (this) {
                    cleartext.add(path);
                }
            }
            Matcher pdf = PDF_PATH.matcher(path);
            // PDFs are served before the body is read. Any method but GET gets 404, as do bad or
            // future dates.
            if (pdf.matches()) {
                byte[] file = "GET".equals(ex.getRequestMethod())
                        ? pdf(pdf.group(1) != null, pdf.group(1) != null ? pdf.group(1) : pdf.group(2))
                        : null;
                if (file == null) {
                    notFound(ex);
                } else {
                    send(ex, 200, "application/pdf", file);
                }
                return;
            }
            // "/api/listaNoticias.aspx" gives base "/api/" and name "listaNoticias.aspx". A path
            // with no slash gives base "" and matches nothing.
            int slash = path.lastIndexOf('/');
            String base = path.substring(0, slash + 1);
            String name = path.substring(slash + 1);
            JsonObject request;
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                // An empty body counts as {}, so every field reads as "". A body that is
                // malformed, an array, a primitive or null makes a parser exception or
                // IllegalStateException, and the client gets 400. That happens before routing,
                // even for unknown paths.
                request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                send(ex, 400, "text/plain; charset=utf-8", "El cuerpo no es un objeto JSON".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer;
            // The answer methods read and change users, visits and pushIds, plain collections that
            // are guarded by this lock, as the snapshot getters are.
            synchronized (this) {
                answer = answer(base, name, request);
            }
            // Null means no route. Every routed answer is 200, with failures carried in
            // "@estadoError" or "@mensajeError" in the JSON.
            if (answer == null) {
                notFound(ex);
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "No encontrado".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        // The content type must be set before sendResponseHeaders, after which headers can no
        // longer change.
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private JsonObject answer(String base, String name, JsonObject req) {
        if (base.equals(AUT_BASE)) {
            switch (name) {
                case "Autenticacion.aspx": return login(in(req, "login"));
                case "RegistroUsuario.aspx": return register(in(req, "login"));
                case "RecuperarContrasenia.aspx": return recover(in(req, "login"));
                case "ActualizarUsuario.aspx": return update(in(req, "login"));
                default: return null;
            }
        }
        if (base.equals(SPIJ_BASE)) {
            switch (name) {
                case "listaNoticias.aspx": return newsList("noticias", "No se encontraron noticias");
                case "listaNotificaciones.aspx": return newsList("notificaciones", "No se encontraron notificaciones");
                case "listaSedes.aspx": return offices();
                case "listaSectores.aspx": return sectors();
                case "listaTipoNormas.aspx": return normTypes(in(req, "lstTipoNormas"));
                case "busquedaSumillasBD.aspx": return search(in(req, "busquedaSumillasBD"));
                case "contadorPaginas.aspx": return visit(in(req, "registro"));
                case "DeviceSaveUser.aspx": return savePushId(in(req, "u"));
                default: return null;
            }
        }
        if (base.equals(NEWS2_BASE) && name.equals("listaNoticias.aspx")) {
            return secondNewsList();
        }
        return null;
    }

    // ---------------------------------------------------------------- users

    private JsonObject login(JsonObject in) {
        // The user name is matched ignoring case, the password exactly. An unknown user and a
        // wrong password give the same message.
        JsonObject user = userByName(str(in, "@usuario"));
        JsonObject out = new JsonObject();
        // The answer holds no "@estadoError" and never the password.
        if (user != null && str(user, "contrasenia").equals(str(in, "@contrasenia"))) {
            JsonObject u = new JsonObject();
            u.addProperty("@idUsuario", str(user, "id"));
            u.addProperty("@usuario", str(user, "usuario"));
            u.addProperty("@nombres", str(user, "nombres"));
            u.addProperty("@apellidos", str(user, "apellidos"));
            u.addProperty("@correo", str(user, "correo"));
            u.addProperty("@fechaRegistro", str(user, "fechaRegistro"));
            u.addProperty("@telefono", str(user, "telefono"));
            out.add("u", u);
        } else {
            out.addProperty("@mensajeError", "Usuario o contraseña incorrectos");
        }
        return wrap("usuario", out);
    }

    /**
     * User name and mail are trimmed, and the password is kept exactly as sent.
     */
    private JsonObject register(JsonObject in) {
        String usuario = str(in, "@usuario").trim();
        String contrasenia = str(in, "@contrasenia");
        String correo = str(in, "@correo").trim();
        if (usuario.isEmpty() || contrasenia.isEmpty() || correo.isEmpty()) {
            return result("usuario", "1", "Ingrese usuario, contraseña y correo");
        }
        // Both checks ignore case, so "Ana" and "ana" are the same user.
        if (userByName(usuario) != null) {
            return result("usuario", "1", "El usuario " + usuario + " ya está registrado");
        }
        if (userByMail(correo) != null) {
            return result("usuario", "1", "El correo " + correo + " ya está registrado");
        }
        // The new id is one more than the largest numeric id: with ids "1", "2" and "5" it is "6",
        // and with no users it is "1". An id that is not a number makes parseInt throw.
        int id = 0;
        for (JsonObject u : users) {
            id = Math.max(id, Integer.parseInt(str(u, "id")));
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id + 1));
        user.addProperty("usuario", usuario);
        user.addProperty("contrasenia", contrasenia);
        user.addProperty("nombres", str(in, "@nombres").trim());
        user.addProperty("apellidos", str(in, "@apellidos").trim());
        user.addProperty("correo", correo);
        user.addProperty("telefono", str(in, "@telefono").trim());
        // Today in dd/MM/yyyy. The answer does not include the new id.
        user.addProperty("fechaRegistro", LocalDate.now().format(DMY));
        users.add(user);
        return result("usuario", "0", "Usuario registrado correctamente");
    }

    private JsonObject recover(JsonObject in) {
        // The mail is read from "@usuario". Only a message is sent back; no password goes out.
        String correo = str(in, "@usuario").trim();
        if (userByMail(correo) == null) {
            return result("usuario", "1", "El correo " + correo + " no está registrado");
        }
        return result("usuario", "0", "Se envió su contraseña al correo " + correo);
    }

    private JsonObject update(JsonObject in) {
        JsonObject user = null;
        // The id sent is trimmed and compared exactly; if ids repeat, the last match wins.
        for (JsonObject u : users) {
            if (str(u, "id").equals(str(in, "@idUsuario").trim())) {
                user = u;
            }
        }
        if (user == null) {
            return result("usuario", "1", "Usuario no encontrado");
        }
        String flag = str(in, "@flagContrasenia").trim();
        // "1" and "true" in any case turn a password change on; any other value only updates the
        // profile fields.
        boolean cambio = flag.equals("1") || flag.equalsIgnoreCase("true");
        String nueva = str(in, "@nuevaContrasenia");
        // The current password is checked only when a change is asked for.
        if (cambio && !str(user, "contrasenia").equals(str(in, "@contrasenia"))) {
            return result("usuario", "1", "La contraseña actual no es correcta");
        }
        if (cambio && nueva.isEmpty()) {
            return result("usuario", "1", "Ingrese la nueva contraseña");
        }
        String correo = str(in, "@correo").trim();
        // An empty mail finds no owner, since userByMail() skips blank names, so it passes this
        // check.
        JsonObject owner = userByMail(correo);
        if (owner != null && owner != user) {
            return result("usuario", "1", "El correo " + correo + " ya está registrado por otro usuario");
        }
        for (String field : new String[] {"nombres", "apellidos", "correo", "telefono"}) {
            // Only fields that are present and not JSON null change; a field present but empty is
            // stored as "".
            if (in.has("@" + field) && !in.get("@" + field).isJsonNull()) {
                user.addProperty(field, str(in, "@" + field).trim());
            }
        }
        if (cambio) {
            // The new password is stored untrimmed.
            user.addProperty("contrasenia", nueva);
        }
        return result("usuario", "0", "Datos actualizados correctamente");
    }

    private JsonObject userByName(String name) {
        for (JsonObject u : users) {
            // A blank name never matches; the first user whose name equals it, ignoring case, is
            // returned.
            if (!name.trim().isEmpty() && str(u, "usuario").equalsIgnoreCase(name.trim())) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userByMail(String mail) {
        for (JsonObject u : users) {
            // Same rules as userByName(), applied to the mail.
            if (!mail.trim().isEmpty() && str(u, "correo").equalsIgnoreCase(mail.trim())) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- lists

    /** listaNoticias.aspx and listaNotificaciones.aspx: both answer under "lstNoticias". */
    private JsonObject newsList(String key, String none) {
        List<JsonObject> items = new ArrayList<>();
        // Newest first. A missing array gives an empty list, and so the "none" message.
        for (JsonObject n : byDateDesc(data.getAsJsonArray(key))) {
            JsonObject item = new JsonObject();
            item.addProperty("@idNoticia", str(n, "id"));
            item.addProperty("@titulo", str(n, "titulo"));
            item.addProperty("@fechaNoticia", dateOf(n).format(DMY));
            item.addProperty("@descripcion", str(n, "descripcion"));
            items.add(item);
        }
        JsonObject out = new JsonObject();
        // The parsers read "@mensajeError" even when there are items.
        out.addProperty("@mensajeError", items.isEmpty() ? none : "");
        if (!items.isEmpty()) {
            // One item goes out as a single object, not as a one-element array.
            out.add("noticia", oneOrMany(items));
        }
        return wrap("lstNoticias", out);
    }

    /** The second news service (SERVER_URL1): its parser takes "noticia" only as an array, keyed "@fechaNOticia". */
    private JsonObject secondNewsList() {
        JsonArray items = new JsonArray();
        for (JsonObject n : byDateDesc(data.getAsJsonArray("noticias"))) {
            JsonObject item = new JsonObject();
            item.addProperty("@idNoticia", str(n, "id"));
            // Always an array, empty when there is nothing, and without a title. The date key is
            // spelt as this parser reads it.
            item.addProperty("@fechaNOticia", dateOf(n).format(DMY));
            item.addProperty("@descripcion", str(n, "descripcion"));
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("@mensajeError", items.size() == 0 ? "No se encontraron noticias" : "");
        out.add("noticia", items);
        return wrap("lstNoticias", out);
    }

    private JsonObject offices() {
        List<JsonObject> items = new ArrayList<>();
        // The data must hold "sedes", since no missing array is guarded here; offices keep their
        // order in the data.
        for (JsonElement e : data.getAsJsonArray("sedes")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("@idSede", str(s, "id"));
            // Coordinates go out as JSON strings, because str() turns numbers into text.
            item.addProperty("@latitud", str(s, "latitud"));
            item.addProperty("@longitud", str(s, "longitud"));
            item.addProperty("@titulo", str(s, "titulo"));
            item.addProperty("@descripcion", str(s, "descripcion"));
            item.addProperty("@direccion", str(s, "direccion"));
            item.addProperty("@tipo", str(s, "tipo"));
            items.add(item);
        }
        JsonObject out = new JsonObject();
        if (items.isEmpty()) {
            out.addProperty("@mensajeError", "No se encontraron sedes");
        } else {
            out.add("sede", oneOrMany(items));
        }
        return wrap("lstSedes", out);
    }

    /** Sectors and norm groups; SumillasController reads both only as arrays. */
    private JsonObject sectors() {
        JsonArray sectores = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sectores")) {
            JsonObject item = new JsonObject();
            item.addProperty("@idSector", str(e.getAsJsonObject(), "id"));
            item.addProperty("@descripcion", str(e.getAsJsonObject(), "descripcion"));
            sectores.add(item);
        }
        JsonArray grupos = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("gruposNorma")) {
            JsonObject item = new JsonObject();
            item.addProperty("@idGrupoNorma", str(e.getAsJsonObject(), "id"));
            item.addProperty("@descripcion", str(e.getAsJsonObject(), "descripcion"));
            grupos.add(item);
        }
        JsonObject out = new JsonObject();
        // Both arrays go out, even when one of them is empty; the error message comes only when
        // both are empty.
        if (sectores.size() == 0 && grupos.size() == 0) {
            out.addProperty("@mensajeError", "No se encontraron sectores ni grupos de norma");
        } else {
            out.add("sector", sectores);
            out.add("grupoNorma", grupos);
        }
        return wrap("listaSectores", out);
    }

    /** Norm types of the group sent ("00" or empty: all); read only as an array. */
    private JsonObject normTypes(JsonObject in) {
        String grupo = str(in, "@GRUPOTIPONORMA_ID").trim();
        JsonArray tipos = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tiposNorma")) {
            JsonObject t = e.getAsJsonObject();
            // Ids are compared as strings, so "02" keeps only the types whose group is "02", and
            // "2" would match none of those.
            if (isAll(grupo) || str(t, "idGrupoNorma").equals(grupo)) {
                JsonObject item = new JsonObject();
                item.addProperty("@idTipoNorma", str(t, "id"));
                item.addProperty("@descripcion", str(t, "descripcion"));
                tipos.add(item);
            }
        }
        JsonObject out = new JsonObject();
        if (tipos.size() == 0) {
            out.addProperty("@mensajeError", "No se encontraron tipos de norma para el grupo seleccionado");
        } else {
            out.add("tipoNorma", tipos);
        }
        return wrap("lstTipoNormas", out);
    }

    /**
     * busquedaSumillasBD.aspx. "@btflag" "1": sumillas from "@fechaInicio" to "@fechaFin";
     * "0": those of the day "@fechaInicio"; anything else: no date filter. Dates are d/M/yyyy.
     * "00" or empty means all for sector, group and type. Every word of "@strSumilla" must occur
     * in the sumilla text, every word of "@strNorma" in the norm's type, number or text
     * (ignoring case and accents).
     */
    private JsonObject search(JsonObject in) {
        String flag = str(in, "@btflag").trim();
        LocalDate desde = null;
        LocalDate hasta = null;
        try {
            // Any other flag value leaves desde null, which turns off the date filter below.
            if (flag.equals("1") || flag.equals("0")) {
                desde = LocalDate.parse(str(in, "@fechaInicio").trim(), DMY_LOOSE);
                // Flag "0" makes a one-day range. getParsedString() in the message below is the
                // text that failed to parse.
                hasta = flag.equals("1") ? LocalDate.parse(str(in, "@fechaFin").trim(), DMY_LOOSE) : desde;
            }
        } catch (DateTimeParseException e) {
            return wrap("busquedaSumillasBD", message("La fecha ingresada no es válida: " + e.getParsedString()));
        }
        // A range whose start is after its end gets its own message instead of an empty result.
        if (desde != null && desde.isAfter(hasta)) {
            return wrap("busquedaSumillasBD", message("La fecha de inicio es posterior a la fecha fin"));
        }
        String sector = str(in, "@idSector").trim();
        String grupo = str(in, "@idGrupoNorma").trim();
        String tipo = str(in, "@idTipoNorma").trim();
        List<JsonObject> items = new ArrayList<>();
        // Results come out newest first. With flag "1", from "1/3/2025" to "31/3/2025", both ends
        // are kept, since only dates strictly before or after the range are skipped.
        for (JsonObject s : byDateDesc(data.getAsJsonArray("sumillas"))) {
            LocalDate fecha = dateOf(s);
            // Looked up once and used both to filter and in the item.
            String tipoNorma = describe("tiposNorma", str(s, "idTipoNorma"));
            // The norm words are searched in "type number text" joined, so "ley 27444" matches a
            // sumilla whose type holds "Ley" and whose number holds "27444".
            if ((desde != null && (fecha.isBefore(desde) || fecha.isAfter(hasta)))
                    || (!isAll(sector) && !sector.equals(str(s, "idSector")))
                    || (!isAll(grupo) && !grupo.equals(str(s, "idGrupoNorma")))
                    || (!isAll(tipo) && !tipo.equals(str(s, "idTipoNorma")))
                    || !containsWords(str(s, "sumilla"), str(in, "@strSumilla"))
                    || !containsWords(tipoNorma + " " + numero(s) + " " + str(s, "norma"), str(in, "@strNorma"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("@fecha", fecha.format(DMY));
            item.addProperty("@sector", describe("sectores", str(s, "idSector")));
            item.addProperty("@sumilla", str(s, "sumilla"));
            item.addProperty("@tipoNorma", tipoNorma);
            item.addProperty("@numero", numero(s));
            item.addProperty("@grupoNorma", describe("gruposNorma", str(s, "idGrupoNorma")));
            items.add(item);
        }
        // No match gives just "@mensajeError", with no "sumilla" key.
        if (items.isEmpty()) {
            return wrap("busquedaSumillasBD", message("No se encontraron sumillas con los criterios de búsqueda"));
        }
        JsonObject out = new JsonObject();
        out.add("sumilla", oneOrMany(items));
        return wrap("busquedaSumillasBD", out);
    }

    // ---------------------------------------------------------------- device

    /** contadorPaginas.aspx: ServiceController counts any parsed answer as taken. */
    private JsonObject visit(JsonObject in) {
        // Only "@codPagina" is required. The other fields are stored untrimmed, and a missing one
        // is stored as "".
        if (str(in, "@codPagina").trim().isEmpty()) {
            return result("registro", "1", "Falta el código de página");
        }
        Map<String, String> v = new LinkedHashMap<>();
        for (String field : new String[] {"codUsuario", "codPagina", "codMovil", "fechaCaptura", "tipoDispositivo"}) {
            v.put(field, str(in, "@" + field));
        }
        visits.add(v);
        return result("registro", "0", "Visita registrada");
    }

    private JsonObject savePushId(JsonObject in) {
        // These keys have no "@", and the answer is not wrapped: just {"status": true|false}. A
        // new id for the same phone replaces the old one.
        String idGcm = str(in, "idGcm").trim();
        String idTelefono = str(in, "idTelefono").trim();
        JsonObject out = new JsonObject();
        boolean ok = !idGcm.isEmpty() && !idTelefono.isEmpty();
        if (ok) {
            pushIds.put(idTelefono, idGcm);
        }
        out.addProperty("status", ok);
        return out;
    }

    // ---------------------------------------------------------------- PDFs

    /** The day's PDF (sumillas or norm texts), or null for a malformed name or a date after today. */
    private byte[] pdf(boolean sumillas, String ddMMyy) {
        LocalDate day;
        try {
            // A name that is not a real date, such as "310225", gives null, which handle() turns
            // into 404.
            day = LocalDate.parse(ddMMyy, PDF_NAME);
        } catch (DateTimeParseException e) {
            return null;
        }
        if (day.isAfter(LocalDate.now())) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        // Takes the same lock that answer() runs under.
        synchronized (this) {
            for (JsonObject s : byDateDesc(data.getAsJsonArray("sumillas"))) {
                if (dateOf(s).equals(day)) {
                    String norma = describe("tiposNorma", str(s, "idTipoNorma")) + " Nº " + numero(s);
                    // A sumillas file lists "Type Nº number - sumilla", a norm-text file "Type Nº
                    // number: text".
                    lines.add(norma + (sumillas ? " - " + str(s, "sumilla") : ": " + str(s, "norma")));
                }
            }
        }
        // A past day with no sumillas still gets a PDF with a one-line notice.
        if (lines.isEmpty()) {
            lines.add(sumillas ? "No se publicaron sumillas en esta fecha." : "No se publicaron normas en esta fecha.");
        }
        return PdfPage.build((sumillas ? "Sumillas " : "Normas ") + day.format(DMY), lines);
    }

    /** A one-page PDF 1.4 file with Helvetica text. */
    static final class PdfPage {
        /**
         * Fixed object numbers 1 to 5: catalog, page tree, page, font, and the content stream,
         * which the null entry stands for.
         */
        static byte[] build(String title, List<String> lines) {
            // The title is set in 16 pt at (56, 780). Body lines follow in 9 pt with 13 pt leading
            // from (56, 750): T* moves down a line after each wrapped part, and one more T* leaves
            // a blank line between entries. There is a single A4 page of 595 by 842 points, and
            // lines below its bottom edge fall off the page.
            StringBuilder text = new StringBuilder("BT /F1 16 Tf 56 780 Td (").append(escape(title)).append(") Tj ET\n");
            text.append("BT /F1 9 Tf 13 TL 56 750 Td\n");
            for (String line : lines) {
                for (String part : wrapWords(line, 78)) {
                    text.append('(').append(escape(part)).append(") Tj T*\n");
                }
                text.append("T*\n");
            }
            text.append("ET\n");
            // getBytes puts '?' for characters outside Latin-1. WinAnsiEncoding draws Latin-1
            // accented letters, ñ and º with the same codes, so the Spanish text shows as written.
            byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
            String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                null,
            };
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int[] offsets = new int[objects.length];
            // By the usual PDF practice, a comment line of bytes above 127 after the header marks
            // the file as binary.
            write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
            for (int i = 0; i < objects.length; i++) {
                // Each object's byte offset is taken before its "N 0 obj" line, as the
                // cross-reference table needs.
                offsets[i] = out.size();
                if (objects[i] != null) {
                    write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
                } else {
                    // /Length is the byte count of the content. The content ends in "\n", which
                    // separates it from "endstream".
                    write(out, (i + 1) + " 0 obj\n<< /Length " + content.length + " >>\nstream\n");
                    out.write(content, 0, content.length);
                    write(out, "endstream\nendobj\n");
                }
            }
            int xref = out.size();
            // Entry 0 is the free-list head with generation 65535. Each entry that follows is
            // exactly 20 bytes: a ten-digit offset, a five-digit generation, "n", then space and
            // newline. Five objects give /Size 6.
            StringBuilder tail = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) {
                tail.append(String.format("%010d 00000 n \n", offset));
            }
            // /Root names the catalog, object 1, and startxref gives the byte offset of the table.
            tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            write(out, tail.toString());
            return out.toByteArray();
        }

        private static void write(ByteArrayOutputStream out, String s) {
            // One byte per char, so out.size() keeps matching the offsets written into the table.
            byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
            out.write(b, 0, b.length);
        }

        private static String escape(String s) {
            // Backslashes are escaped first, so the ones added before parentheses are not doubled:
            // "Ley (texto)" becomes "Ley \(texto\)".
            return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        }

        private static List<String> wrapWords(String s, int width) {
            List<String> parts = new ArrayList<>();
            StringBuilder line = new StringBuilder();
            for (String word : s.split("\\s+")) {
                // Greedy filling: a word goes to a new line when adding a space and the word would
                // pass the width. A word longer than the width stands alone, unbroken, and an
                // empty string gives one empty line.
                if (line.length() > 0 && line.length() + 1 + word.length() > width) {
                    parts.add(line.toString());
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            parts.add(line.toString());
            return parts;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject in(JsonObject req, String key) {
        JsonElement e = req.get(key);
        // A missing key or a value that is not an object gives {}, so every str() on it reads "".
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The value as a string ("" when missing or null). */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Numbers and booleans come back as their text (12 as "12"), and objects and arrays as
        // their JSON text.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject wrap(String key, JsonObject inner) {
        JsonObject o = new JsonObject();
        o.add(key, inner);
        return o;
    }

    private static JsonObject message(String mensajeError) {
        JsonObject o = new JsonObject();
        o.addProperty("@mensajeError", mensajeError);
        return o;
    }

    /** {key: {"@estadoError": "0"|"1", "@mensajeError": ...}}, "0" meaning done. */
    private static JsonObject result(String key, String estadoError, String mensajeError) {
        JsonObject o = new JsonObject();
        o.addProperty("@estadoError", estadoError);
        o.addProperty("@mensajeError", mensajeError);
        return wrap(key, o);
    }

    /** A single object for one item, an array for more, as the parsers that accept both expect. */
    private static JsonElement oneOrMany(List<JsonObject> items) {
        // Callers handle the empty case first; an empty list would give an empty array.
        if (items.size() == 1) {
            return items.get(0);
        }
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static boolean isAll(String id) {
        return id.isEmpty() || id.equals("00");
    }

    /** The date of an entry: "fecha" (dd/MM/yyyy) if given, else today minus "diasAtras". */
    private static LocalDate dateOf(JsonObject o) {
        // A "fecha" must be in dd/MM/yyyy. With diasAtras 3, today the 10th gives the 7th, and
        // with neither key the entry is dated today, so the data moves with the calendar.
        if (o.has("fecha")) {
            return LocalDate.parse(str(o, "fecha"), DMY);
        }
        return LocalDate.now().minusDays(o.has("diasAtras") ? o.get("diasAtras").getAsLong() : 0);
    }

    /** A sumilla's norm number, "{anio}" in it standing for the year of its date. */
    private static String numero(JsonObject s) {
        // "12-{anio}" on an entry dated in 2025 gives "12-2025".
        return str(s, "numero").replace("{anio}", String.valueOf(dateOf(s).getYear()));
    }

    private static List<JsonObject> byDateDesc(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            array.forEach(e -> list.add(e.getAsJsonObject()));
        }
        // List.sort is stable, so entries with the same date keep their order in the data. dateOf
        // runs on every comparison, so entries without "fecha" follow today's date.
        list.sort(Comparator.comparing(StandInService::dateOf).reversed());
        return list;
    }

    private String describe(String catalog, String id) {
        for (JsonElement e : data.getAsJsonArray(catalog)) {
            // The first entry with that id wins; an unknown id gives "".
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return str(e.getAsJsonObject(), "descripcion");
            }
        }
        return "";
    }

    private static boolean containsWords(String text, String query) {
        String haystack = fold(text);
        // An empty or blank query gives only empty words, which are skipped, so it matches
        // everything. Words match as substrings: "trab" finds "TRABAJO".
        for (String word : fold(query).split("\\s+")) {
            if (!word.isEmpty() && !haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static String fold(String s) {
        // NFD splits each accented letter into its base letter and a combining mark, \p{M} drops
        // the marks, and upper-casing in the root locale follows: "Región" becomes "REGION" and
        // "ñ" becomes "N".
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(Locale.ROOT);
    }
}
