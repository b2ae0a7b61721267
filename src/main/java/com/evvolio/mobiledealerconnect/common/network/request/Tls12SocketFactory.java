/*
 * Wraps another SSLSocketFactory so that any SSL socket it creates allows only TLSv1.2. Each of
 * the five createSocket overloads forwards its arguments unchanged to the delegate and passes the
 * result through enableTls12Only. Cipher suite queries go straight to the delegate, so the wrapper
 * changes protocol versions only.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory {

    // Use TLSv1.2 only.
    private static final String[] enabledProtocols = {"TLSv1.2"};

    /**
     * All socket creation and cipher lists come from this wrapped factory, which the constructor
     * stores without checks.
     */
    final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Wraps an already connected socket s; per the SSLSocketFactory contract, autoClose decides
     * whether closing the SSL socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        return enableTls12Only(
                delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        return enableTls12Only(
                delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException, UnknownHostException {
        return enableTls12Only(
                delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12Only(
                delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return enableTls12Only(
                delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls12Only(Socket socket) {
        // A socket that is not an SSLSocket is returned untouched. For an SSLSocket,
        // setEnabledProtocols replaces the whole enabled list, so versions such as TLSv1 are
        // switched off even if the delegate had enabled them.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
        }
        return socket;
    }
}
