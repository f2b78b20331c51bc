package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solvato.app.frame.command.NewDownLoadTask;
import com.solvato.app.frame.managers.AppManager;
import com.solvato.app.frame.managers.NuManagerCenter;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.framework.bean.ChannelBean;
import com.solvato.app.store.managers.SolvatoManagerCenter;

import java.net.BindException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * The store library as a caller uses it: it hands in its Application and an Observer, lists the
 * channels, the apps of one, an app's detail, and downloads that app. Robolectric hosts it here;
 * run it against the stand-in with
 *     mvn test -Dtest=StoreExample
 * It starts the stand-in on port 8090, the address httpProp.properties names, unless one runs there.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreExample implements Observer {
	private int notified;

	@Override
	public void update(Observable observable, Object task) {
		notified++;
		if (task instanceof NewDownLoadTask) {
			System.out.println("download: " + ((NewDownLoadTask) task).result);
		}
	}

	/** Lets the main thread run the tasks' results until the observer has heard of `count`. */
	private void await(int count) throws InterruptedException {
		while (notified < count) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void browseThenDownload() throws Exception {
		try {
			new StubServer(8090);
		} catch (BindException alreadyRunning) {
		}
		Application app = RuntimeEnvironment.getApplication();
		SolvatoManagerCenter center = SolvatoManagerCenter.getInstance(app);
		AppManager apps = center.getAppManager();

		apps.getChannelBeanList(this); // empty until the server answers
		await(1);
		List<ChannelBean> channels = apps.getChannelBeanList(this); // now from the cache
		System.out.println(channels.size() + " channels, the first: " + channels.get(0).getId());

		apps.getAppBeanList(channels.get(0), this);
		await(2);
		AppBean chosen = apps.getAppBeanList(channels.get(0), this).get(0);
		apps.getAppBeanDetail(chosen, this);
		await(3);
		chosen = apps.getAppBeanDetail(chosen, this);
		System.out.println("app: " + chosen.name + " " + chosen.version + ", " + chosen.size + " bytes");

		center.getDownManager().requestDownApk(chosen, this);
		while (!"下载成功,请安装".equals(center.getDownManager().getdownResult(chosen))) {
			await(notified + 1);
		}
		String file = chosen.apkPath.substring(chosen.apkPath.lastIndexOf('/'));
		System.out.println("saved: " + NuManagerCenter.getConfig().getFilePath(file)
				+ ", present: " + NuManagerCenter.getConfig().checkFileExist(file));
	}
}
