/*
 * Unit tests for bean persistence. Menu trees and update beans must survive a JSON round trip.
 * Memory must round-trip beans as bytes, report their size, and reject data it cannot read. Each
 * test builds beans by hand, writes them out, reads them back from the string or byte form, and
 * compares fields.
 */
package com.solvato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvato.app.frame.util.Memory;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.framework.bean.MenuBean;
import com.solvato.app.framework.bean.UpDateBean;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;

public class BeanRulesTest {

	/**
	 * Builds a menu node whose icon path comes from its type, so TYPE_LONGMEDICAL gives
	 * /icons/41.png as asserted below. select is set to true so its loss can be checked.
	 */
	private static MenuBean menu(int type, String text) {
		MenuBean menu = new MenuBean();
		menu.type = type;
		menu.text = text;
		menu.iconUrl = "/icons/" + type + ".png";
		menu.select = true;
		return menu;
	}

	@Test
	public void aMenuTreeSurvivesJson() throws Exception {
		MenuBean root = menu(MenuBean.TYPE_MEDICAL, "病人治疗");
		root.id = "m1";
		MenuBean orders = menu(MenuBean.TYPE_MEDICALORDER, "病人医嘱");
		orders.menuBeans.add(menu(MenuBean.TYPE_LONGMEDICAL, "长期医嘱"));
		root.menuBeans.add(orders);
		root.menuBeans.add(menu(MenuBean.TYPE_ALLERGY, "过敏史"));

		// Going through toString and a new JSONObject proves that nested menus are written as real
		// JSON text, not kept as live object references.
		MenuBean back = (MenuBean) new MenuBean().deserialize(new JSONObject(root.serialize().toString()));
		assertEquals("m1", back.id);
		assertEquals(2, back.menuBeans.size());
		// The first child of the first child is the orders node's only entry, because orders was
		// added to root before the allergy entry.
		MenuBean longTerm = back.menuBeans.get(0).menuBeans.get(0);
		assertEquals(MenuBean.TYPE_LONGMEDICAL, longTerm.type);
		assertEquals("长期医嘱", longTerm.text);
		assertEquals("/icons/41.png", longTerm.iconUrl);
		assertTrue(longTerm.menuBeans.isEmpty());
		// select was true on the original, so false here shows that the flag is not part of the
		// JSON form.
		assertFalse(back.select);
	}

	@Test
	public void anUpdateCarriesItsApp() throws Exception {
		UpDateBean update = new UpDateBean();
		update.type = UpDateBean.TYPE_MAST;
		update.currentVersion = 2;
		update.toVersion = 5;
		update.packageName = "com.example.pulse";
		update.appBean.name = "心率记录";
		update.appBean.apkPath = "/apk/pulse.apk";
		update.appBean.size = 6130;
		update.appBean.isCharge = true;

		// The nested appBean must come back filled, which shows that UpDateBean writes and reads
		// its app as a child object.
		UpDateBean back = (UpDateBean) new UpDateBean().deserialize(new JSONObject(update.serialize().toString()));
		assertEquals(UpDateBean.TYPE_MAST, back.type);
		assertEquals(5, back.toVersion);
		assertEquals("com.example.pulse", back.packageName);
		assertEquals("心率记录", back.appBean.name);
		assertEquals("/apk/pulse.apk", back.appBean.apkPath);
		assertEquals(6130, back.appBean.size);
		assertTrue(back.appBean.isCharge);
	}

	@Test
	public void memorySerializesBeansAndRefusesBrokenData() throws Exception {
		AppBean app = new AppBean();
		app.id = "app-notepad";
		app.name = "记事本";
		byte[] data = Memory.serializeVo(app);
		AppBean back = (AppBean) Memory.deserializeVo(data);
		assertEquals("app-notepad", back.id);
		assertEquals("记事本", back.name);
		// sizeOf reports the serialized byte length, and returns -1 for null instead of throwing.
		assertEquals(data.length, Memory.sizeOf(app));
		assertEquals(-1, Memory.sizeOf(null));
		try {
			// An empty array cannot hold a serialization stream, so deserializeVo must throw
			// IOException rather than return something.
			Memory.deserializeVo(new byte[0]);
			fail();
		} catch (IOException expected) {
		}
	}
}
