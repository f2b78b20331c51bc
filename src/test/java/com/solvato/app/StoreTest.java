/*
 * Robolectric tests of the app-store library against StubServer. They cover channel, app and
 * detail browsing through AppManager's cache, update checks, APK downloads and install intents,
 * and image caching. They also cover the task queue's limit, UI feedback for an Activity observer,
 * the download-record DAO, and the installed-package list. A call that misses the cache starts a
 * background task and returns an empty or unfilled result at once. The test then pumps the main
 * looper with waitUntil until the observer is notified, and calls again to read from the cache.
 */
package com.solvato.app;

import static com.solvitia.doctor.Drive.toast;
import static com.solvitia.doctor.Drive.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.solvato.app.frame.command.AppCommand;
import com.solvato.app.frame.command.ImageTask;
import com.solvato.app.frame.command.NewDownLoadTask;
import com.solvato.app.frame.command.NuCommand;
import com.solvato.app.frame.command.ResultType;
import com.solvato.app.frame.command.SolvatoTask;
import com.solvato.app.frame.managers.AppManager;
import com.solvato.app.frame.managers.NewDownManager;
import com.solvato.app.frame.managers.NuConfig;
import com.solvato.app.frame.managers.NuManagerCenter;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.framework.bean.ChannelBean;
import com.solvato.app.framework.bean.UpDateBean;
import com.solvato.app.store.adapter.bean.APKDownLoadInfo;
import com.solvato.app.store.adapter.bean.PackageListInfo;
import com.solvato.app.store.dao.ApkDownManagerDao;
import com.solvato.app.store.managers.SolvatoManagerCenter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * A bean with only an id, which is enough for the managers to look an app up.
	 */
	private static AppBean app(String id) {
		AppBean bean = new AppBean();
		bean.id = id;
		return bean;
	}

	@Test
	public void browseChannelsThenAppsThenDetailFromTheCache() throws Exception {
		AppManager apps = Store.center().getAppManager();
		Store.Seen seen = new Store.Seen();
		// The first call misses the cache, so it returns an empty list and queues a fetch. The
		// finished task then arrives as the observer's argument.
		assertTrue(apps.getChannelBeanList(seen).isEmpty());
		waitUntil(() -> seen.args.size() == 1);
		assertTrue(((SolvatoTask) seen.args.get(0)).command instanceof AppCommand);
		// The first request also obtains a session id, which must stay the same through the later
		// calls, as checked at the end.
		String session = NuManagerCenter.getConfig().getProp(NuConfig.KEY_SESSIONID, "");
		assertFalse(session.isEmpty());
		// The second call is served from the cache with no new notification. The stub offers three
		// channels, and the second has the id health.
		List<ChannelBean> channels = apps.getChannelBeanList(seen);
		assertEquals(3, channels.size());
		assertEquals("health", channels.get(1).getId());

		assertTrue(apps.getAppBeanList(channels.get(1), seen).isEmpty());
		waitUntil(() -> seen.args.size() == 2);
		List<AppBean> health = apps.getAppBeanList(channels.get(1), seen);
		assertEquals(1, health.size());
		assertEquals("心率记录", health.get(0).name);

		// A fresh bean with the same id. On a miss, getAppBeanDetail hands back the very object it
		// was given.
		AppBean asked = app(health.get(0).id);
		assertSame(asked, apps.getAppBeanDetail(asked, seen));
		waitUntil(() -> seen.args.size() == 3);
		AppBean detail = apps.getAppBeanDetail(asked, seen);
		assertEquals("/apk/pulse.apk", detail.apkPath);
		// size comes from the APK file the stub serves, so the expected value follows that file
		// rather than a fixed number.
		assertEquals(new File("stubs/data/store/apk/pulse.apk").length(), detail.size);
		assertFalse(detail.isCharge);
		assertEquals(session, NuManagerCenter.getConfig().getProp(NuConfig.KEY_SESSIONID, ""));

		// A last idle confirms that the cache hits posted no late notifications, so the count is
		// still three.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, seen.args.size());
	}

	@Test
	public void updateCheckOffersNewerAppsAndReportsFailures() throws Exception {
		AppManager apps = Store.center().getAppManager();
		Store.Seen seen = new Store.Seen();
		UpDateBean asked = new UpDateBean();
		asked.packageName = "com.example.pulse";
		asked.currentVersion = 2;
		// Installed version 2 against the stub's version 5 gives a normal, not forced, update that
		// carries the app's download path.
		apps.requestUpdateBean(asked, seen);
		waitUntil(() -> seen.args.size() == 1);
		UpDateBean answer = ((AppCommand) ((SolvatoTask) seen.args.get(0)).command).upDateBean;
		assertEquals(UpDateBean.TYPE_NORMAL, answer.type);
		assertEquals(5, answer.toVersion);
		assertEquals("/apk/pulse.apk", answer.appBean.apkPath);

		// At version 5 there is nothing newer, so the answer's type is TYPE_NONE.
		asked.currentVersion = 5;
		apps.requestUpdateBean(asked, seen);
		waitUntil(() -> seen.args.size() == 2);
		assertEquals(UpDateBean.TYPE_NONE, ((AppCommand) ((SolvatoTask) seen.args.get(1)).command).upDateBean.type);

		// With an unreachable update address the observer is still notified, but the command's
		// upDateBean is null.
		NuManagerCenter.getConfig().setProp(NuConfig.UPDATE_URL, "http://127.0.0.1:1/none");
		apps.requestUpdateBean(asked, seen);
		waitUntil(() -> seen.args.size() == 3);
		assertNull(((AppCommand) ((SolvatoTask) seen.args.get(2)).command).upDateBean);
	}

	@Test
	public void downloadReportsProgressThenInstalls() throws Exception {
		SolvatoManagerCenter center = Store.center();
		// Holding each chunk for 200 ms makes the transfer long enough for a PROCESS step to show
		// between PREPARE and SUCCESSED.
		Store.stub.store.chunkDelayMillis = 200;
		NewDownManager downs = center.getDownManager();
		AppBean notepad = app("app-notepad");
		notepad.apkPath = "/apk/notepad.apk";
		List<String> steps = new ArrayList<String>();
		// Each notification is recorded as the state plus the task's result text, giving an
		// ordered trace of the download.
		downs.requestDownApk(notepad, (o, task) -> steps.add(downs.getResultType(notepad) + " " + ((NewDownLoadTask) task).result));
		// PREPARE is reported inside requestDownApk itself, since no waiting happens before this
		// check.
		assertEquals("PREPARE 准备下载", steps.get(0));
		waitUntil(() -> downs.getResultType(notepad) == ResultType.SUCCESSED);
		assertEquals("SUCCESSED 下载成功,请安装", steps.get(steps.size() - 1));
		assertTrue(steps.get(1), steps.get(1).matches("PROCESS 已下载：\\d+%"));
		// Puts the delay back to 100 ms for the rest of the test.
		Store.stub.store.chunkDelayMillis = 100;

		NuConfig config = NuManagerCenter.getConfig();
		// The file is named after the last segment of apkPath, here /notepad.apk, and must match
		// the served bytes exactly.
		assertTrue(config.checkFileExist("/notepad.apk"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/store/apk/notepad.apk").toPath()),
				Files.readAllBytes(new File(config.getFilePath("/notepad.apk")).toPath()));
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Installing starts a VIEW intent of the package-archive type, pointed at a file URI under
		// the config's path, which the caller's shadow records.
		config.installAPKFile(caller, notepad);
		Intent install = shadowOf(caller).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + config.getFilePath("/notepad.apk"), install.getDataString());

		AppBean pulse = app("app-pulse");
		pulse.apkPath = "/apk/pulse.apk";
		assertFalse(config.checkFileExist("/pulse.apk"));
		// The update download is given a null observer and must still finish and save the file.
		downs.requestUpDateDownApk(pulse, null);
		waitUntil(() -> downs.getResultType(pulse) == ResultType.SUCCESSED);
		assertTrue(config.checkFileExist("/pulse.apk"));

		AppBean ruler = app("app-ruler");
		ruler.apkPath = "/apk/ruler.apk";
		Store.stub.store.chunkDelayMillis = 200;
		// As soon as progress is seen, the next chunk is held back for six seconds, so the
		// download must end as FAILED with its failure text.
		downs.requestDownApk(ruler, (o, task) -> {
			if (downs.getResultType(ruler) == ResultType.PROCESS) {
				Store.stub.store.chunkDelayMillis = 6000; // the line stalls past the read timeout
			}
		});
		waitUntil(() -> downs.getResultType(ruler) == ResultType.FAILED);
		assertEquals("下载失败", downs.getdownResult(ruler));
		Store.stub.store.chunkDelayMillis = 100;
	}

	@Test
	public void imagesComeOnceThenFromMemoryOrStorage() throws Exception {
		SolvatoManagerCenter center = Store.center();
		Store.Seen seen = new Store.Seen();
		// The memory image manager returns null on a miss and fetches in the background. The
		// second call then hits memory.
		assertNull(center.getImageDataManager().getImage("/icons/ruler.png", seen));
		waitUntil(() -> seen.args.size() == 1);
		assertNotNull(center.getImageDataManager().getImage("/icons/ruler.png", seen));

		// Mounted storage lets the post manager write the image to a file, which the next
		// assertion finds under the config's path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertNull(center.getImagePostDataManager().getImage("/icons/pulse.png", seen));
		waitUntil(() -> seen.args.size() == 2);
		assertTrue(NuManagerCenter.getConfig().checkFileExist("/icons/pulse.png"));
		assertNotNull(center.getImagePostDataManager().getImage("/icons/pulse.png", seen));

		// A new center starts with an empty memory cache, yet the image is returned at once
		// because it is read back from storage.
		center = Store.center();
		assertNotNull(center.getImagePostDataManager().getImage("/icons/pulse.png", seen));
		// Still two notifications, so neither cache hit started a fetch.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, seen.args.size());
	}

	@Test
	public void queuedTasksRunFiveAtATimeAndAllRun() throws Exception {
		SolvatoManagerCenter center = Store.center();
		Store.Seen seen = new Store.Seen();
		List<SolvatoTask> tasks = new ArrayList<SolvatoTask>();
		// Eight low-priority tasks, each asking for a distinct URL through its query string.
		for (int i = 0; i < 8; i++) {
			SolvatoTask task = new ImageTask(NuManagerCenter.getConfig().getProp("IMAGE_SERVER", "")
					+ "/icons/notepad.png?" + i, center.getImageDataManager());
			task.setCommand(new NuCommand(330));
			task.priority = SolvatoTask.priority_L;
			task.addObserver(seen);
			center.getTaskManager().addTask(task);
			tasks.add(task);
		}
		// Right after queuing, only five have left PENDING, because the task manager runs at most
		// five at once and holds the rest.
		assertEquals(5, tasks.stream().filter(t -> t.getStatus() != AsyncTask.Status.PENDING).count());
		// All eight must still finish, so held tasks start as running ones complete.
		waitUntil(() -> seen.args.size() == 8);
	}

	/** An Activity that a caller hands in as the observer. */
	public static class Screen extends Activity implements Observer {
		@Override
		public void update(Observable observable, Object data) {
		}
	}

	@Test
	public void anObservingActivityGetsTheDialogAndMessages() throws Exception {
		AppManager apps = Store.center().getAppManager();
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// With an Activity as the observer, a progress dialog shows while loading and is dismissed
		// once the result arrives.
		apps.getChannelBeanList(screen);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitUntil(() -> !progress.isShowing());

		// An id the stub does not know leads to the not-found toast.
		apps.getAppBeanDetail(app("app-none"), screen);
		waitUntil(() -> "该应用不存在或已下架".equals(toast()));

		// A broken store address leads to the generic fetch-failure toast instead.
		NuManagerCenter.getConfig().setProp(NuConfig.STORE_URL, "http://127.0.0.1:1/none");
		apps.getAppBeanDetail(app("app-ruler"), screen);
		waitUntil(() -> "数据获取失败...".equals(toast()));
	}

	@Test
	public void downloadRecordsKeepOneRowPerApp() throws Exception {
		ApkDownManagerDao dao = new ApkDownManagerDao(RuntimeEnvironment.getApplication());
		// A fresh Robolectric database starts with no rows.
		assertEquals(0, dao.findCount());
		AppBean notepad = app("app-notepad");
		notepad.name = "记事本";
		dao.save(new APKDownLoadInfo(notepad, "/apk/notepad.apk", "/sdcard/SolvaTo/notepad.apk", 6134, 1024));
		dao.save(new APKDownLoadInfo(app("app-pulse"), "/apk/pulse.apk", "/sdcard/SolvaTo/pulse.apk", 6130, 0));
		// Saving null is ignored and adds no row.
		dao.save(null);
		assertEquals(2, dao.findCount());
		// Saving the same app again updates its row instead of adding one. The count stays at two
		// and downsize becomes 6134.
		dao.save(new APKDownLoadInfo(notepad, "/apk/notepad.apk", "/sdcard/SolvaTo/notepad.apk", 6134, 6134));
		assertEquals(2, dao.findCount());
		for (APKDownLoadInfo info : dao.findAll()) {
			if (info.appBean.id.equals("app-notepad")) {
				assertEquals("记事本", info.appBean.name);
				assertEquals(6134, info.downsize);
				assertEquals("/sdcard/SolvaTo/notepad.apk", info.filepath);
			}
		}
	}

	@Test
	public void installedAppsLeaveOutSystemAppsAndThisOne() {
		PackageInfo user = new PackageInfo();
		user.packageName = "com.example.notepad";
		user.applicationInfo = new ApplicationInfo();
		PackageInfo system = new PackageInfo();
		system.packageName = "com.example.system";
		system.applicationInfo = new ApplicationInfo();
		// FLAG_SYSTEM marks this package as a system app, which PackageListInfo must leave out.
		system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(user);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(system);

		// Only the user package is kept. The app's own package is not found, and neither is a null
		// name.
		PackageListInfo installed = new PackageListInfo(RuntimeEnvironment.getApplication());
		assertEquals(1, installed.packageInfos.size());
		assertEquals("com.example.notepad", installed.getInfo("com.example.notepad").packageName);
		assertNull(installed.getInfo("com.example.system"));
		assertNull(installed.getInfo("com.solvitia.xxtdoctor"));
		assertNull(installed.getInfo(null));
	}
}
