/*
 * Stand-in server for the backends this project talks to, which can't be had here. One HTTP
 * server on a port of this machine: the doctor backend (DoctorBackend) under / and the store
 * server (StoreBackend) under /store/.
 * Start it with:  mvn test-compile exec:java -Dexec.mainClass=stubs.StubServer
 * Settings (system properties): stub.port (8090), stub.versioncode (the newest version code that
 * the doctor app's update check offers, 2), stub.apk (the apk file it serves,
 * stubs/data/xxtdoctor.apk), stub.store (the store's catalogue folder, stubs/data/store),
 * stub.chunkdelay (milliseconds before each kilobyte of a store file, 100).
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
	public final StoreBackend store;

	public StubServer(int port) throws IOException {
		doctor = new DoctorBackend(Integer.getInteger("stub.versioncode", 2),
				new File(System.getProperty("stub.apk", "stubs/data/xxtdoctor.apk")));
		store = new StoreBackend(new File(System.getProperty("stub.store", "stubs/data/store")),
				Integer.getInteger("stub.chunkdelay", 100));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", doctor);
		server.createContext("/store/", store);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	/** The doctor backend's base address, as Configuration.BASEURL takes it. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(Integer.getInteger("stub.port", 8090));
		System.out.println("Stand-in listening; doctor backend at " + stub.baseUrl() + ", store at "
				+ stub.baseUrl() + "store/");
	}
}
