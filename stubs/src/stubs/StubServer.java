/*
 * Stand-in server for the backends this project talks to, which can't be had here. One HTTP
 * server on a port of this machine: the doctor backend (DoctorBackend) under /.
 * Start it with:  mvn test-compile exec:java -Dexec.mainClass=stubs.StubServer
 * Settings (system properties): stub.port (8090), stub.versioncode (the newest version code that
 * the update check offers, 2), stub.apk (the apk file it serves, stubs/data/xxtdoctor.apk).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StubServer {
	public final HttpServer server;
	public final DoctorBackend doctor;

	public StubServer(int port, int newestVersionCode, File apk) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		doctor = new DoctorBackend(newestVersionCode, apk);
		server.createContext("/", doctor);
		server.start();
	}

	/** The doctor backend's base address, as Configuration.BASEURL takes it. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(Integer.getInteger("stub.port", 8090),
				Integer.getInteger("stub.versioncode", 2),
				new File(System.getProperty("stub.apk", "stubs/data/xxtdoctor.apk")));
		System.out.println("Stand-in listening; doctor backend at " + stub.baseUrl());
	}
}
