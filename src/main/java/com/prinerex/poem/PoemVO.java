/*
 * Application object that holds state shared across activities through plain getters and setters.
 * Its main shared value is the root element of the poem XML, which PageActivity reads with getRoot
 * as the context for its XPath lookups; getRoot returns null until setRoot is called. The other
 * fields hold one entry's text fields, a node list, single elements, concatenated titles and
 * authors, and a stored context.
 */
package com.prinerex.poem;

import android.app.Application;
import android.content.Context;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Android creates one instance of the application class per process, so values set here are seen
 * by every activity that casts getApplication to PoemVO.
 */
public class PoemVO extends Application{

	private String shuji;
	private String wenzhangId;
	private String zuozhe;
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
	
	//处理XML的
	private NodeList theBooks;
	private Element theBook = null;
	private Element theElem = null;
	/**
	 * Root of the parsed poem document and the source PageActivity passes to selectSingleNode.
	 */
	private Element root = null;
	
	//所有的标题，所有的作者
	private String all_biaoti;
	private String all_zuozhe;
	/**
	 * A context stored through setmContext, separate from the Application's own context.
	 */
	private Context mContext = null;
	
	public String getShuji() {
		return shuji;
	}
	public void setShuji(String shuji) {
		this.shuji = shuji;
	}
	public String getWenzhangId() {
		return wenzhangId;
	}
	public void setWenzhangId(String wenzhangId) {
		this.wenzhangId = wenzhangId;
	}
	public String getZuozhe() {
		return zuozhe;
	}
	public void setZuozhe(String zuozhe) {
		this.zuozhe = zuozhe;
	}
	public String getChaodai() {
		return chaodai;
	}
	public void setChaodai(String chaodai) {
		this.chaodai = chaodai;
	}
	public String getTicai() {
		return ticai;
	}
	public void setTicai(String ticai) {
		this.ticai = ticai;
	}
	public String getBiaoti() {
		return biaoti;
	}
	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}
	public String getNeirong() {
		return neirong;
	}
	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}
	public String getZhushi() {
		return zhushi;
	}
	public void setZhushi(String zhushi) {
		this.zhushi = zhushi;
	}
	public String getYiwen() {
		return yiwen;
	}
	public void setYiwen(String yiwen) {
		this.yiwen = yiwen;
	}
	public String getShangxi() {
		return shangxi;
	}
	public void setShangxi(String shangxi) {
		this.shangxi = shangxi;
	}
	public String getShengyin() {
		return shengyin;
	}
	public void setShengyin(String shengyin) {
		this.shengyin = shengyin;
	}
	public String getTupian() {
		return tupian;
	}
	public NodeList getTheBooks() {
		return theBooks;
	}
	public void setTheBooks(NodeList theBooks) {
		this.theBooks = theBooks;
	}
	public Element getTheBook() {
		return theBook;
	}
	public void setTheBook(Element theBook) {
		this.theBook = theBook;
	}
	public Element getTheElem() {
		return theElem;
	}
	public void setTheElem(Element theElem) {
		this.theElem = theElem;
	}

	
	
	public Element getRoot() {
		return root;
	}
	public void setRoot(Element root) {
		this.root = root;
	}
	public Context getmContext() {
		return mContext;
	}
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public String getAll_biaoti() {
		return all_biaoti;
	}
	public void setAll_biaoti(String all_biaoti) {
		this.all_biaoti = all_biaoti;
	}
	public String getAll_zuozhe() {
		return all_zuozhe;
	}
	public void setAll_zuozhe(String all_zuozhe) {
		this.all_zuozhe = all_zuozhe;
	}
	public void setTupian(String tupian) {
		this.tupian = tupian;
	}
	public String getShoucang() {
		return shoucang;
	}
	public void setShoucang(String shoucang) {
		this.shoucang = shoucang;
	}	
	

}
