/*
 * Shows one poem entry, found by id in the XML tree held by the PoemVO application object, plays
 * its audio clip in a loop, lets the user page through the ids passed in the launching intent, and
 * keeps a favourite flag per id in shared preferences. onCreate reads the current id, its index
 * and the id array from the intent, then getPageView fills the text views and the setup methods
 * attach listeners. getPageView must run before getShoucangButton, which uses the button it finds,
 * and getPageChoiceButton must run before checkButton, which hides or shows the arrows it finds.
 * Each page change updates the id and index and then reruns the same setup sequence, rebuilding
 * the media player for the new id.
 */
package com.prinerex.poem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.op.core.FwBManager;
import com.umeng.analytics.MobclickAgent;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PageActivity extends Activity {
	private TextView wenzhangIdTextView;
	private TextView shujiTextView;
	private TextView zuozheTextView;
	private TextView chaodaiTextView;
	private TextView ticaiTextView;
	private TextView biaotiTextView;
	private TextView neirongTextView;
	private TextView zhushiTextView;
	private TextView yiwenTextView;
	private TextView shangxiTextView;
	private TextView shengyinTextView;
	private TextView tupianTextView;
	private TextView head_TextView;

	private ImageView button_next_page;
	private ImageView button_last_page;
	private Button shoucang_button;
	private TextView shoucangTextView;

	// 处理媒体的
	private ImageView button_stop;
	private MediaPlayer mMediaPlayer;
	private ImageView button_play_pause;

	/**
	 * Set to this activity in onCreate and used to open assets and create media players.
	 */
	private Context mContext = null;

	/**
	 * The wenzhang element of the entry on screen, replaced on every page change.
	 */
	private Element theBook;

	private Element root = null;

	/**
	 * Id of the shown entry, used three ways: as the XPath id attribute, parsed as an integer
	 * index into shengyinArray, and as the suffix of the favourite preference key; a non-numeric
	 * id makes Integer.parseInt throw NumberFormatException in initMediaPlayer.
	 */
	private String wenzhangIdForQueryXML = "";
	private String shuji;
	private String wenzhangId;
	private String zuozhe;
	private String zuozhePinyin = "wei zhi";
	private String zuozheHanyu = "未知";
	
	private String chaodai;
	private String ticai;
	private String biaoti;
	private String neirong;
	private String zhushi;
	private String yiwen;
	private String shangxi;
	private String shengyin;
	private String tupian;
	private String shoucang;

	/**
	 * Ordered ids the arrows step through; wenzhangIdArg is the position of the shown id in it.
	 */
	private String[] wenzhangIdArray;
	private int wenzhangIdArg;
	private Button backButton;
	private PoemVO poemVO;
	/**
	 * A '#' in the XML text marks a line break: titles, authors and the poem become "\n", while
	 * notes, translation and commentary get "\n    ", so "甲#乙" becomes "甲\n    乙" and matches the
	 * four-space indent put before their first line.
	 */
	private String firstLineFourBlank ="    ";
	private String replaceStringNoBlank ="\n";
	private String replaceString = "\n    ";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		setContentView(R.layout.activity_page);
		// The ad manager is initialised here, before getAD loads the banner at the end of
		// onCreate.
		FwBManager.init(this, "YOUR_FWB_APP_KEY");
			// 1获得文章在xml中的id
			wenzhangIdForQueryXML = getIntent().getStringExtra("wenzhangId");
			// 2获得文章在数组中的索引
			wenzhangIdArg = getIntent().getIntExtra("wenzhangIdArg", 0);
			// 3获得文章id的数组
			wenzhangIdArray = getIntent().getStringArrayExtra("wenzhangIdArray");
			
			// getPageView also looks up shoucang_button, so it has to come before
			// getShoucangButton.
			getPageView(wenzhangIdForQueryXML, wenzhangIdArg, wenzhangIdArray);
			getBackButton();
			getPageChoiceButton();
			checkButton();
			getShoucangButton();
			// Needs wenzhangIdForQueryXML set above, because the clip is chosen from it.
			initMediaPlayer();
			getControlMediaButton();
			getAD();
		
	}
	RelativeLayout mAdContainer;
	public void getAD(){
		mAdContainer = (RelativeLayout) findViewById(R.id.adcontainer_activity_page);
		FwBManager.loadBannerAD(this, mAdContainer);
	}
	public void initMediaPlayer() {
		// The XML id is used as a position in shengyinArray, so id "3" plays its fourth entry. Ids
		// past the end of the array get meiyoushoulu.
		int shengyinIndex = Integer.parseInt(wenzhangIdForQueryXML);
		// The player this one replaces is released first.
		releaseMediaPlayer();
		// Example: with 70 clips, id "69" plays shengyinArray[69], while id "70" plays
		// meiyoushoulu.
		if(shengyinIndex<shengyinArray.length){
			mMediaPlayer = MediaPlayer.create(mContext, shengyinArray[shengyinIndex]);
		}else{
			mMediaPlayer = MediaPlayer.create(mContext, R.raw.meiyoushoulu);
		}
		
		// 播放完毕监听
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A completed MediaPlayer restarts from the beginning on start, so the clip loops,
				// with a toast each time, until paused, stopped or released.
				playSound();
			}
		});

	}

	// 播放音乐
	private void playSound() {	
		Toast.makeText(this, "播放", Toast.LENGTH_SHORT).show();
		mMediaPlayer.start();
	}

	private void pauseSound() {
		Toast.makeText(this, "暂停播放", Toast.LENGTH_SHORT).show();
		mMediaPlayer.pause();
	}

	private void stopSound() {
		Toast.makeText(this, "停止播放", Toast.LENGTH_SHORT).show();
		// A stopped MediaPlayer cannot start again without being prepared, so a fresh player is
		// created from the same id; MediaPlayer.create returns it already prepared, which lets
		// play work straight after stop.
		mMediaPlayer.stop();
		initMediaPlayer();
	}

	private void releaseMediaPlayer() {
		// Nulling after release makes a second call do nothing, for example onDestroy after
		// initMediaPlayer has already replaced the player.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	protected void onDestroy() {

		super.onDestroy();
		releaseMediaPlayer();
	}
	// 根据当前位置显示或隐藏翻页按钮
	private void checkButton() {
		// Example with five ids: index 0 shows only next, index 4 shows only previous, indexes 1
		// to 3 show both; with one id the first two tests fail on length != 1 and both arrows are
		// hidden.
		if (!(wenzhangIdArg > 0) & (wenzhangIdArray.length != 1)) {
			button_next_page.setVisibility(View.VISIBLE);
			button_last_page.setVisibility(View.GONE);
		} else if ((wenzhangIdArg == wenzhangIdArray.length - 1)
				& (wenzhangIdArray.length != 1)) {
			button_last_page.setVisibility(View.VISIBLE);
			button_next_page.setVisibility(View.GONE);
		} else if (wenzhangIdArray.length == 1) {
			button_last_page.setVisibility(View.GONE);
			button_next_page.setVisibility(View.GONE);
		} else {
			button_next_page.setVisibility(View.VISIBLE);
			button_last_page.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 从assets中读取xml文件
	 * @param xmlPath xml名称 @return
	 */
	public Document getDocument(String xmlPath) throws Exception {
		// Parses the named file from the app's assets into a DOM document; parse or I/O errors go
		// to the caller.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
		DocumentBuilder db = factory.newDocumentBuilder();
		Document doc = db.parse(mContext.getResources().getAssets()
				.open(xmlPath)); // 得到一个DOM并返回给document对象

		return doc;

	}

	/*
	 * 按xpath得到多个节点，出错时返回null
	 */
	public static NodeList selectNodes(String express, Object source) {

		NodeList result = null;

		XPathFactory xpathFactory = XPathFactory.newInstance();

		XPath xpath = xpathFactory.newXPath();

		try {

			// Evaluates the expression against the source node; a malformed expression prints its
			// stack trace and yields null.
			result = (NodeList) xpath.evaluate(express, source,
					XPathConstants.NODESET);

		} catch (XPathExpressionException e) {

			e.printStackTrace();

		}

		return result;

	}
	/*
	 * 按xpath返回单个节点，出错时返回null
	 * 
	 * @return 类型为：Node
	 */
	public static Node selectSingleNode(String express, Object source) {

		Node result = null;

		XPathFactory xpathFactory = XPathFactory.newInstance();

		XPath xpath = xpathFactory.newXPath();

		try {

			// Returns the first match in document order, or null when nothing matches or the
			// expression is malformed.
			result = (Node) xpath.evaluate(express, source,
					XPathConstants.NODE);

		} catch (XPathExpressionException e) {

			e.printStackTrace();

		}

		return result;

	}

	/**
	 * Position matters: index i is the clip for XML id i, so inserting or removing an entry shifts
	 * the clip of every later id.
	 */
	private int[] shengyinArray = new int[] { R.raw.hanyuefu_jiangnan,R.raw.hanyuefu_changgexing,
			R.raw.beichaominge_chilege,R.raw.luobinwang_eee,R.raw.liqiao_feng,
			R.raw.hezhizhang_yongliu,R.raw.hezhizhang_huixiangoushu,R.raw.wangzhihuan_liangzhouci,
			R.raw.wangzhihuan_dengguanquelou,R.raw.menghaoran_chunxiao,R.raw.wanghan_liangzhouci,
			R.raw.wangchangling_chusai,R.raw.wangchangling_furonglousongxinjian,R.raw.wangwei_luzhai,
			R.raw.wangwei_songyuanershianxi,R.raw.wangwei_jiuyuejiuriyishandongxiongdi,R.raw.libai_jingyesi,
			R.raw.libai_gulangyuexing,R.raw.libai_wanglushanpubu,R.raw.libai_zengwanglun,
			R.raw.libai_huanghelousongmenghaoranzhiguanglin,R.raw.libai_zaofabaidicheng,R.raw.libai_wangtianmenshan,
			R.raw.gaoshi_biedongda,R.raw.dufu_jueju1,R.raw.dufu_chunyexiyu,R.raw.dufu_jueju2,
			R.raw.dufu_jiangpandubuxunhua,R.raw.zhangji_fengqiaoyebo,R.raw.weiyingwu_chuzhouxijian,
			R.raw.mengjiao_youziyin,R.raw.hanyu_zaochunchengshuibushibayuanwai,R.raw.zhangzhihe_yugezi,
			R.raw.lulun_saixiaqu,R.raw.liuyuxi_wangdongti,R.raw.liuyuxi_lantaosha,
			R.raw.baijuyi_fudeguyuanzaosongbie,R.raw.baijuyi_chishang,R.raw.baijuyi_yijiangnan,
			R.raw.hulingneng_xiaoerchuitiao,R.raw.lishen_minnong2,R.raw.lishen_minnong1,
			R.raw.liuzhongyuan_jiangxue,R.raw.jiadao_xunyinzhebuyu,R.raw.dumu_shanxing,
			R.raw.dumu_qingming,R.raw.dumu_jiangnanchun,R.raw.luoyin_feng,
			R.raw.fanzhongyan_jiangshangyuzhe,R.raw.wanganshi_yuanri,R.raw.wanganshi_bochuanguazhou,
			R.raw.wanganshi_shuhuyinxianshengbi,R.raw.sushi_liuyueershiqi,R.raw.sushi_yinhushangchu,
			R.raw.sushi_huichongchunjiangwanjing,R.raw.sushi_tixilinbi,R.raw.liqingzhao_xiarijueju,
			R.raw.zengji_sanqudaozhong,R.raw.luyou_shier,R.raw.luyou_qiuyejiangxiaochu,
			R.raw.fanchengda_sishitianyuanzaxing1,R.raw.fanchengda_sishitianyuanzaxing2,R.raw.yangwanli_xiaochi,
			R.raw.yangwanli_xiaochujingcisi,R.raw.zhuxi_chunri,R.raw.zhuxi_guanshuyougan,
			R.raw.linsheng_tilinandi,R.raw.yeshaoweng_youyuanbuzhi,R.raw.wengjuan_xiangcunsiyue,
			R.raw.wangmian_momei,R.raw.yuqian_shihuiyin,R.raw.zhengxie_zhushi,
			R.raw.yuanmei_suojian,R.raw.gaoding_cunju,R.raw.gongzizhen_jihaizashi,};

	/*
	 * 根据文章id从xml中读取内容并显示
	 */

	public void getPageView(String wenzhangIdForQueryXML, int wenzhangIdArg,
			String[] wenzhangIdArray) {
		// 查出对应id的wenzhang元素，再从中得到各项内容
		try {
			// The cast depends on PoemVO being the application class; if it throws, the exception
			// is printed and root stays at its previous value.
			poemVO = (PoemVO) getApplication();
			root = poemVO.getRoot();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: id "3" gives /shuji/wenzhang[@id='3']; the path is absolute, so the search
		// starts at the document root whichever node of that document is passed in.
		theBook = (Element) selectSingleNode("/shuji/wenzhang[@id='" + wenzhangIdForQueryXML + "']", root);

		// Each child tag is read from its first occurrence; item(0) returns null when the tag is
		// absent.
		zuozhe = theBook.getElementsByTagName("zuozhe").item(0).getTextContent();
		zuozhe = zuozhe.replace("#", replaceStringNoBlank);
		
		chaodai = theBook.getElementsByTagName("chaodai").item(0)
				.getTextContent();
		
		ticai = theBook.getElementsByTagName("ticai").item(0).getTextContent();
		
		biaoti = theBook.getElementsByTagName("biaoti").item(0).getTextContent();
		biaoti = biaoti.replace("#", replaceStringNoBlank);
		
		neirong = theBook.getElementsByTagName("neirong").item(0).getTextContent();
		neirong = neirong.replace("#", replaceStringNoBlank);
		
		zhushi = theBook.getElementsByTagName("zhushi").item(0).getTextContent();
		zhushi = zhushi.replace("#", replaceString);
		
		yiwen = theBook.getElementsByTagName("yiwen").item(0).getTextContent();
		yiwen = yiwen.replace("#", replaceString);
		
		shangxi = theBook.getElementsByTagName("shangxi").item(0).getTextContent();
		shangxi = shangxi.replace("#", replaceString);

		shengyin = theBook.getElementsByTagName("shengyin").item(0).getTextContent();

		tupian = theBook.getElementsByTagName("tupian").item(0).getTextContent();

		shoucang = theBook.getElementsByTagName("shoucang").item(0).getTextContent();

		shoucang_button = (Button) findViewById(R.id.btn_rightTop_page_shoucang);
		// Favourites live in the "shoucangjia" preferences file under "wenzhangIdForQueryXML_"
		// plus the id, for example "wenzhangIdForQueryXML_12", with "1" meaning favourited; the
		// label shows the action the next click performs.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"shoucangjia", Context.MODE_PRIVATE);
		String wenzhangId_scj = sharedPreferences.getString(
				"wenzhangIdForQueryXML_" + wenzhangIdForQueryXML, "");

		if (wenzhangId_scj.equals("1")) {
			shoucang_button.setText("取消收藏");
		} else {
			shoucang_button.setText("收藏");
		}

		zuozheTextView = (TextView) findViewById(R.id.page_zuozheText);
		biaotiTextView = (TextView) findViewById(R.id.page_biaotiText);
		neirongTextView = (TextView) findViewById(R.id.page_neirongText);
		zhushiTextView = (TextView) findViewById(R.id.page_zhushiText);
		yiwenTextView = (TextView) findViewById(R.id.page_yiwenText);
		shangxiTextView = (TextView) findViewById(R.id.page_shangxiText);

		// 显示数据
		zuozheTextView.setText(zuozhe);
		biaotiTextView.setText(biaoti);
		neirongTextView.setText(neirong);
		
		// An empty section sets empty text, so text left from the previous page is cleared when
		// paging.
		if(zhushi!=null&&!zhushi.equals("")){
			zhushiTextView.setText("注释：\n"+firstLineFourBlank+zhushi);
		}else{
			zhushiTextView.setText("");
		}
		if(yiwen!=null&&!yiwen.equals("")){
			yiwenTextView.setText("译文：\n"+firstLineFourBlank+yiwen);
		}else{
			yiwenTextView.setText("");
		}
		if(shangxi!=null&&!shangxi.equals("")){
			// The trailing blank lines leave room below the last section.
			shangxiTextView.setText("赏析：\n"+firstLineFourBlank+shangxi+"\n\n\n");			
		}else{
			shangxiTextView.setText("");
		}

	}

	/*
	 * 返回按钮，关闭当前页面
	 */
	public void getBackButton() {
		backButton = (Button) findViewById(R.id.btn_leftTop_page_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/*
	 * 上一页和下一页按钮
	 */
	public void getPageChoiceButton() {
		button_next_page = (ImageView) findViewById(R.id.button_next_page);
		button_last_page = (ImageView) findViewById(R.id.button_last_page);

		button_next_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The old clip is stopped before the page data and the player are replaced.
				mMediaPlayer.stop();

				// Out-of-range indexes are clamped to the first or last id; otherwise the index
				// advances by one, for example 1 becomes 2 in a three-id array, and checkButton
				// hides this arrow on the last id.
				if (wenzhangIdArg < 0) {
					wenzhangIdForQueryXML = wenzhangIdArray[0];
					wenzhangIdArg = 0;

				} else if (wenzhangIdArg > wenzhangIdArray.length - 1) {
					wenzhangIdForQueryXML = wenzhangIdArray[wenzhangIdArray.length - 1];
					wenzhangIdArg = wenzhangIdArray.length - 1;

				} else {
					wenzhangIdArg = wenzhangIdArg + 1;
					wenzhangIdForQueryXML = wenzhangIdArray[wenzhangIdArg];

				}

				// A View holds one click listener, so rerunning the setup methods replaces the
				// listeners already attached; initMediaPlayer releases the old player before
				// creating the new one.
				getPageView(wenzhangIdForQueryXML, wenzhangIdArg,
						wenzhangIdArray);
				getBackButton();
				button_play_pause.setImageResource(R.drawable.bt_play);
				mMediaPlayer.stop();
				getPageChoiceButton();
				checkButton();
				getShoucangButton();
				initMediaPlayer();
				getControlMediaButton();

			}
		});

		button_last_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mirrors the next handler but steps back by one; checkButton hides this arrow on
				// the first id.
				if (wenzhangIdArg < 0) {
					wenzhangIdForQueryXML = wenzhangIdArray[0];
					wenzhangIdArg = 0;
				} else if (wenzhangIdArg > wenzhangIdArray.length - 1) {
					wenzhangIdForQueryXML = wenzhangIdArray[wenzhangIdArray.length - 1];
					wenzhangIdArg = wenzhangIdArray.length - 1;
				} else {
					wenzhangIdArg = wenzhangIdArg - 1;
					wenzhangIdForQueryXML = wenzhangIdArray[wenzhangIdArg];
				}
				
				getPageView(wenzhangIdForQueryXML, wenzhangIdArg,
						wenzhangIdArray);
				getBackButton();
				button_play_pause.setImageResource(R.drawable.bt_play);
				mMediaPlayer.stop();
				getPageChoiceButton();
				checkButton();
				getShoucangButton();
				initMediaPlayer();
				getControlMediaButton();

			}
		});
	}

	public void getShoucangButton() {
		// 根据wenzhangIdForQueryXML来收藏或取消收藏
		shoucang_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"shoucangjia", Context.MODE_PRIVATE);
				// Reads the flag for the id on screen at click time, so it follows page changes
				// without a new listener.
				String wenzhangId_scj = sharedPreferences.getString(
						"wenzhangIdForQueryXML_" + wenzhangIdForQueryXML, "");
				// No stored value means not favourited: "1" is written and commit saves it
				// synchronously before the label changes.
				if (wenzhangId_scj.equals("")) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("wenzhangIdForQueryXML_"
							+ wenzhangIdForQueryXML, "1");
					editor.commit();
				
					shoucang_button.setText("取消收藏");
				} else if (wenzhangId_scj.equals("1")) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Removing the key, rather than writing another value, sends the next click
					// back into the empty-string branch.
					editor.remove("wenzhangIdForQueryXML_"
							+ wenzhangIdForQueryXML);
					editor.commit();
					
					shoucang_button.setText("收藏");
				}

			}
		});
	}

	/*
	 * 控制媒体暂停和播放
	 */
	public void getControlMediaButton() {
		button_stop = (ImageView) findViewById(R.id.button_stop);
		button_play_pause = (ImageView) findViewById(R.id.button_play_pause);
		button_play_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon shows the action the next tap performs: pause while playing, play
				// otherwise.
				if (!mMediaPlayer.isPlaying()) {
					playSound();
					button_play_pause.setImageResource(R.drawable.bt_pause);
				} else {
					pauseSound();
					button_play_pause.setImageResource(R.drawable.bt_play);
				}

			}
		});
		button_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// stopSound also rebuilds the player, so the next play starts from the beginning.
				stopSound();
				button_play_pause.setImageResource(R.drawable.bt_play);
			}
		});

	}	

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs matching onResume and onPause calls for every activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
