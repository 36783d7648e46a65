package m_com.com.fusileducation;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import mobileservices.MobileServicesServer;
import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;

import org.junit.After;
import org.junit.Before;

/** Starts the school's server stand-in for each test on a free port, and points the app at it. */
abstract class WithServer {
    HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = MobileServicesServer.start(0);
        IpConstants.IpAddress = "127.0.0.1";
        IpConstants.PortNo = String.valueOf(server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }
}
