/*
 * Test helper that wires SolvatoManagerCenter to a shared StubServer. center() starts the server
 * on its first call and discards any previous center for the Robolectric application. It then
 * points the store, update, download and image addresses at paths under the server. Seen records
 * every observer notification so tests can wait on them and inspect them.
 */
package com.solvato.app;

import com.solvato.app.frame.managers.NuConfig;
import com.solvato.app.frame.managers.NuManagerCenter;
import com.solvato.app.store.managers.SolvatoManagerCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** The library as a caller joins it, its addresses pointed at a stand-in that it starts once. */
final class Store {
	/**
	 * Shared by every test in the JVM and never stopped. Tests also reach it directly to tune how
	 * fast the store replies.
	 */
	static StubServer stub;

	/** A fresh center for this test's Application, its settings pointed at the stand-in. */
	static synchronized SolvatoManagerCenter center() throws Exception {
		if (stub == null) {
			stub = new StubServer(0);
		}
		// release comes before getInstance so the returned center carries no cached data or tasks
		// from an earlier test.
		SolvatoManagerCenter.getInstance(RuntimeEnvironment.getApplication()).release();
		SolvatoManagerCenter center = SolvatoManagerCenter.getInstance(RuntimeEnvironment.getApplication());
		String store = stub.baseUrl() + "store/";
		// The addresses go into the global config after the center exists, and tests may overwrite
		// them later to force failures.
		NuConfig config = NuManagerCenter.getConfig();
		config.setProp(SolvatoManagerCenter.STORE_URL, store + "data");
		config.setProp(SolvatoManagerCenter.UPDATE_URL, store + "update");
		config.setProp(SolvatoManagerCenter.DOWNLOAD_URL, store + "download");
		config.setProp(SolvatoManagerCenter.UPDATEDOWNLOAD_URL, store + "updatedownload");
		config.setProp("IMAGE_SERVER", store + "images");
		return center;
	}

	/** An observer that keeps what it was handed. */
	static class Seen implements Observer {
		final List<Object> args = new ArrayList<Object>();

		@Override
		public void update(Observable observable, Object arg) {
			args.add(arg);
		}
	}
}
