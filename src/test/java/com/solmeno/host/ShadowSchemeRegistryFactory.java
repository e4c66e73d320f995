package com.solmeno.host;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host set-up: android-all holds Android's own org.apache.http.conn.ssl.SSLSocketFactory, which the sandbox loads
 * before HttpClient's and which is no SchemeSocketFactory, so DefaultHttpClient's https calls fail with an
 * IncompatibleClassChangeError. Its default registry gets an https scheme on the JVM's TLS instead (which trusts the
 * stand-in server's certificate and checks the host name), as a phone's HttpClient speaks https.
 */
@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory", isInAndroidSdk = false)
public class ShadowSchemeRegistryFactory {

    @Implementation
    protected static SchemeRegistry createDefault() {
        SchemeRegistry registry = new SchemeRegistry();
        // Plain http is unchanged, on port 80.
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        // https on port 443 goes through Tls, a layered factory HttpClient accepts.
        registry.register(new Scheme("https", 443, new Tls()));
        return registry;
    }

    static final class Tls implements SchemeLayeredSocketFactory {
        @Override
        public Socket createSocket(HttpParams params) {
            // Unconnected. connectSocket connects it.
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
                throws IOException {
            // HttpClient may pass no socket. A new one is made then.
            Socket plain = socket != null ? socket : new Socket();
            if (local != null) plain.bind(local);
            // The timeouts come from the client's params. 0 means no limit for both.
            plain.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
            plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            // TLS is layered over the connected socket under the remote host name, which the name
            // check in createLayeredSocket uses.
            return createLayeredSocket(plain, remote.getHostName(), remote.getPort(), params);
        }

        @Override
        public boolean isSecure(Socket socket) {
            // Every socket from this factory is TLS.
            return true;
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
            // autoClose is true: closing the TLS socket also closes the plain one under it.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
            SSLParameters p = ssl.getSSLParameters();
            // Turns on the HTTPS host-name check. A certificate for another name fails the
            // handshake.
            p.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(p);
            // Handshakes now, so certificate errors surface as an IOException from connecting, not
            // on the first write.
            ssl.startHandshake();
            return ssl;
        }
    }
}
