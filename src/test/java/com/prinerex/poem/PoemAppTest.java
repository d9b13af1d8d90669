/*
 * Robolectric tests that start the real launcher, which parses the bundled poem XML and hands
 * PageActivity an intent, and then work the page that intent opens. Because launch() captures the
 * exact intent the launcher builds, every test runs against the asset's real poems, whose ids in
 * document order are 0, 1 and 75. The helpers read view text, button visibility, the drawable
 * resource behind the play/pause button and the page's private media player. mediaService must run
 * before any activity is built, since the page creates its player while it is set up.
 */
package com.prinerex.poem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Each test starts the app from its launcher, as the device does, and works the page it opens. */
@RunWith(RobolectricTestRunner.class)
public class PoemAppTest {

	/**
	 * JUnit runs this before each test, so every test's page finds clips that report 1000 ms of
	 * length and prepare with no delay.
	 */
	@Before
	public void mediaService() {
		// Stands in for the device's media service, which opens the raw clips.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * setup() takes MainActivity through create, start and resume; the launcher finishes itself
	 * within onCreate, so the started intent is read from its shadow.
	 */
	private Intent launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * The controller is returned rather than the page so a test can later drive pause, stop and
	 * destroy.
	 */
	private ActivityController<PageActivity> openPage() {
		return Robolectric.buildActivity(PageActivity.class, launch()).setup();
	}

	private static String text(PageActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void click(PageActivity page, int id) {
		page.findViewById(id).performClick();
	}

	/**
	 * Read by field name, so renaming the field in PageActivity breaks these tests only when they
	 * run.
	 */
	private static MediaPlayer player(PageActivity page) {
		return ReflectionHelpers.getField(page, "mMediaPlayer");
	}

	/**
	 * Gives the drawable resource id the icon was inflated from, so tests can compare it with
	 * R.drawable constants.
	 */
	private static int icon(PageActivity page) {
		return shadowOf(((ImageView) page.findViewById(R.id.button_play_pause)).getDrawable()).getCreatedFromResId();
	}

	private static void assertPageButtons(PageActivity page, int last, int next) {
		assertEquals(last, page.findViewById(R.id.button_last_page).getVisibility());
		assertEquals(next, page.findViewById(R.id.button_next_page).getVisibility());
	}

	@Test
	public void startsAtTheFirstPoem() {
		PageActivity page = openPage().get();
		Intent intent = page.getIntent();
		assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra("wenzhangId"));
		assertEquals(0, intent.getIntExtra("wenzhangIdArg", -1));
		// Ids keep document order, so index 0 of this array matches the wenzhangId extra.
		assertArrayEquals(new String[] { "0", "1", "75" }, intent.getStringArrayExtra("wenzhangIdArray"));
		assertEquals("江南", text(page, R.id.page_biaotiText));
	}

	@Test
	public void readsPoemWithItsSections() {
		PageActivity page = openPage().get();
		assertEquals("汉乐府", text(page, R.id.page_zuozheText));
		assertTrue(text(page, R.id.page_neirongText).startsWith("江南可采莲，\n莲叶何田田。\n"));
		// Matched exactly, including the heading line and the four-space indents the page puts
		// before each note.
		assertEquals("注释：\n    田田：莲叶茂盛相连的样子。\n    戏：游玩嬉戏。", text(page, R.id.page_zhushiText));
		assertTrue(text(page, R.id.page_yiwenText).startsWith("译文：\n    江南正是采莲的时节，莲叶密密层层。\n    鱼儿"));
		assertTrue(text(page, R.id.page_shangxiText).startsWith("赏析：\n    全诗"));
		// The section ends with three line breaks.
		assertTrue(text(page, R.id.page_shangxiText).endsWith("。\n\n\n"));

		// The last poem has no appreciation: its heading is dropped too.
		click(page, R.id.button_next_page);
		// Two turns from index 0 reach index 2, the poem with id 75.
		click(page, R.id.button_next_page);
		assertEquals("相思", text(page, R.id.page_biaotiText));
		assertTrue(text(page, R.id.page_zhushiText).startsWith("注释："));
		assertEquals("", text(page, R.id.page_shangxiText));
	}

	@Test
	public void turnsPagesAndRebindsClipAndIcon() {
		PageActivity page = openPage().get();
		assertPageButtons(page, View.GONE, View.VISIBLE);
		assertEquals(R.raw.hanyuefu_jiangnan, shadowOf(player(page)).getSourceResId());

		click(page, R.id.button_play_pause);
		MediaPlayer first = player(page);
		click(page, R.id.button_next_page);
		// Turning the page releases the old player, even while it is playing.
		assertEquals(State.END, shadowOf(first).getState());
		assertEquals("长歌行", text(page, R.id.page_biaotiText));
		assertPageButtons(page, View.VISIBLE, View.VISIBLE);
		assertEquals(R.raw.hanyuefu_changgexing, shadowOf(player(page)).getSourceResId());
		// The icon goes back to play even though the clip had been playing before the turn.
		assertEquals(R.drawable.bt_play, icon(page));

		// Id 75 is past the end of shengyinArray.
		click(page, R.id.button_next_page);
		assertEquals("相思", text(page, R.id.page_biaotiText));
		assertPageButtons(page, View.VISIBLE, View.GONE);
		// With no clip for id 75, the page binds this fallback clip.
		assertEquals(R.raw.meiyoushoulu, shadowOf(player(page)).getSourceResId());

		MediaPlayer third = player(page);
		click(page, R.id.button_last_page);
		assertEquals(State.END, shadowOf(third).getState());
		assertEquals("长歌行", text(page, R.id.page_biaotiText));
		assertPageButtons(page, View.VISIBLE, View.VISIBLE);

		// A launched intent with the id extra and the array overridden to a single id, so there is
		// neither a previous nor a next page.
		Intent one = launch().putExtra("wenzhangId", "1").putExtra("wenzhangIdArray", new String[] { "1" });
		assertPageButtons(Robolectric.buildActivity(PageActivity.class, one).setup().get(), View.GONE, View.GONE);
	}

	@Test
	public void favouriteTogglesAndIsKept() {
		PageActivity page = openPage().get();
		SharedPreferences shoucangjia = page.getSharedPreferences("shoucangjia", Context.MODE_PRIVATE);
		assertEquals("收藏", text(page, R.id.btn_rightTop_page_shoucang));

		click(page, R.id.btn_rightTop_page_shoucang);
		assertEquals("取消收藏", text(page, R.id.btn_rightTop_page_shoucang));
		// The favourite is written under a key that carries the poem's id, with the value "1".
		assertEquals("1", shoucangjia.getString("wenzhangIdForQueryXML_0", null));
		click(page, R.id.button_next_page);
		assertEquals("收藏", text(page, R.id.btn_rightTop_page_shoucang));

		// A fresh page sees the favourite, because the preferences outlive the first page.
		page = openPage().get();
		assertEquals("取消收藏", text(page, R.id.btn_rightTop_page_shoucang));
		click(page, R.id.btn_rightTop_page_shoucang);
		assertEquals("收藏", text(page, R.id.btn_rightTop_page_shoucang));
		// Removing the favourite deletes the key rather than storing another value.
		assertFalse(shoucangjia.contains("wenzhangIdForQueryXML_0"));
	}

	@Test
	public void listensThroughThePageLife() {
		ActivityController<PageActivity> controller = openPage();
		PageActivity page = controller.get();
		assertEquals(R.drawable.bt_play, icon(page));

		click(page, R.id.button_play_pause);
		assertTrue(player(page).isPlaying());
		assertEquals(R.drawable.bt_pause, icon(page));
		assertEquals("播放", ShadowToast.getTextOfLatestToast());

		click(page, R.id.button_play_pause);
		assertEquals(State.PAUSED, shadowOf(player(page)).getState());
		assertEquals(R.drawable.bt_play, icon(page));
		assertEquals("暂停播放", ShadowToast.getTextOfLatestToast());

		// A finished clip starts again.
		click(page, R.id.button_play_pause);
		// Simulates the clip reaching its end; the page's completion listener must start it again.
		shadowOf(player(page)).invokeCompletionListener();
		assertTrue(player(page).isPlaying());

		MediaPlayer stopped = player(page);
		click(page, R.id.button_stop);
		assertEquals(State.END, shadowOf(stopped).getState());
		// Stop releases the player and puts a new, already prepared one on the same clip, so play
		// can follow at once.
		assertNotSame(stopped, player(page));
		assertEquals(State.PREPARED, shadowOf(player(page)).getState());
		assertEquals(R.drawable.bt_play, icon(page));
		assertEquals("停止播放", ShadowToast.getTextOfLatestToast());

		MediaPlayer last = player(page);
		// Destroying the page releases its player and clears the field to null.
		controller.pause().stop().destroy();
		assertEquals(State.END, shadowOf(last).getState());
		assertNull(player(page));
	}

	@Test
	public void backClosesThePage() {
		PageActivity page = openPage().get();
		click(page, R.id.btn_leftTop_page_back);
		assertTrue(page.isFinishing());
	}
}
