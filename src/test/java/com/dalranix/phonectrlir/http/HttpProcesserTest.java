package com.dalranix.phonectrlir.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalranix.phonectrlir.entity.BrandEntity;
import com.dalranix.phonectrlir.entity.FavourModelEntity;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.server.IrCodeServer;
import com.privaria.remote.R;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests sent through HttpProcesser with the app's packs to the IR-code server stand-in, and each
 * kind of reply read through the app's unpacks.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpProcesserTest {

	@BeforeClass
	public static void startServer() {
		// Returns with the server up whether or not an earlier test left it running.
		IrCodeServer.ensureStarted();
	}

	/**
	 * true means a reply was read and given to unpack; false means the request itself failed, as
	 * when the server is stopped.
	 */
	private boolean post(PackBase pack, UnPackBase unpack) {
		return new HttpProcesser(GlobalDefine.DATAURL, "msg").processer(pack, unpack);
	}

	@Test
	public void listReplyIsReadWithChineseNames() {
		P1006BrandPack pack = new P1006BrandPack("K1");
		pack.setDevId(GlobalDefine.DEV_ID_TV);
		P1006BrandUnPack unpack = new P1006BrandUnPack();

		assertTrue(post(pack, unpack));
		assertEquals(0, unpack.getCode());
		assertEquals("", unpack.getMessage());
		List<BrandEntity> brands = unpack.getBrandList();
		assertEquals(2, brands.size());
		assertEquals(901, brands.get(0).getId());
		assertEquals(9101, brands.get(0).getDmfIndex());
		// Non-ASCII names must survive the reply's text decoding unchanged.
		assertEquals("星河", brands.get(0).getCName());
		assertEquals("Wavemap", brands.get(1).getEName());
	}

	@Test
	public void favourWithChineseNameIsAccepted() {
		FavourModelEntity favour = new FavourModelEntity();
		favour.setFavourName("客厅电视");
		favour.setDevId(GlobalDefine.DEV_ID_TV);
		favour.setDevName("电视");
		favour.setBrandName("星河");
		favour.setModelId(9001);
		favour.setModelName("XH-T100");
		// The same holds for the request: Chinese names sent in the pack must not make the server
		// reject it.
		favour.setModeCode(2);
		P1012AddFavourPack pack = new P1012AddFavourPack("K1");
		pack.setItem(favour);
		P1012AddFavourUnPack unpack = new P1012AddFavourUnPack();

		assertTrue(post(pack, unpack));
		assertEquals("", unpack.getMessage());
		assertEquals(0, unpack.getCode());
		assertTrue(unpack.getResult() > 0);
	}

	@Test
	public void emptyListReplyGivesEmptyList() {
		P1009ModelPack pack = new P1009ModelPack("K1");
		// An id with no models gets an empty list, not null.
		pack.setdMfId(-1);
		P1009ModelUnPack unpack = new P1009ModelUnPack();

		assertTrue(post(pack, unpack));
		assertEquals(0, unpack.getCode());
		assertTrue(unpack.getModelList().isEmpty());
	}

	@Test
	public void nonZeroCodeSkipsBody() {
		P1013GetFavourUnPack unpack = new P1013GetFavourUnPack();

		// The server does not know this command: the exchange still succeeds, but a non-zero code
		// makes the unpack skip the list.
		assertTrue(post(new P1013GetFavourPack("K1"), unpack));
		assertNotEquals(0, unpack.getCode());
		assertEquals("unknown command", unpack.getMessage());
		assertNull(unpack.getFavourList());
	}

	@Test
	public void replyWithOtherKeyIsMarkedAndSkipped() {
		P1005DeviceUnPack unpack = new P1005DeviceUnPack();
		// The pack is signed with "K1", so checking the reply with another key fails; the code
		// stays 0, the message gains "[MD5 Error]" and the list is not read.
		unpack.setUserKey("OTHER_KEY");

		assertTrue(post(new P1005DevicesPack("K1"), unpack));
		assertEquals(0, unpack.getCode());
		assertTrue(unpack.getMessage().endsWith("[MD5 Error]"));
		assertNull(unpack.getDeviceList());
	}

	@Test
	public void requestFailsWhileServerIsStopped() {
		P1005DeviceUnPack unpack = new P1005DeviceUnPack();
		IrCodeServer.stop();
		try {
			assertFalse(post(new P1005DevicesPack("K1"), unpack));
		} finally {
			// Restarted even when the assertion fails, so later tests still reach the server.
			IrCodeServer.ensureStarted();
		}
		// A failed request puts the app's str_httptimeout text in the unpack's message.
		assertEquals(GlobalValue.getInstance().getTxt(R.string.str_httptimeout), unpack.getMessage());
		assertNull(unpack.getDeviceList());
		// A fresh unpack shows the restarted server answers again.
		assertTrue(post(new P1005DevicesPack("K1"), new P1005DeviceUnPack()));
	}
}
