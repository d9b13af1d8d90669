package com.prinerex.poem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The launcher. It parses the poem XML from assets into PoemVO and opens PageActivity at the first
 * wenzhang, with every id in document order.
 */
public class MainActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(getAssets().open("shuji.xml")).getDocumentElement();
			((PoemVO) getApplication()).setRoot(root);

			NodeList ids = PageActivity.selectNodes("/shuji/wenzhang/@id", root);
			String[] wenzhangIdArray = new String[ids.getLength()];
			for (int i = 0; i < wenzhangIdArray.length; i++) {
				wenzhangIdArray[i] = ids.item(i).getNodeValue();
			}

			Intent intent = new Intent(this, PageActivity.class);
			intent.putExtra("wenzhangId", wenzhangIdArray[0]);
			intent.putExtra("wenzhangIdArg", 0);
			intent.putExtra("wenzhangIdArray", wenzhangIdArray);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
