/*
 * Handles POST requests for the screen that sets which members belong to a community, and stores
 * the result in the community-member master file. Each request first validates the session and the
 * project file, then branches on the button parameter. "menu" redirects back. "select" builds a
 * table made of an "allmenber" row followed by one row per member, and checks the rows already in
 * the community. "execute" replaces the community's rows with the checked ones, but only while the
 * servlet-context UPDATEMODE attribute holds this session's id. After that the rows are reordered
 * by dataSort, saved, and the project file is re-saved. dataSet and updatemode fill the request
 * attributes that the forwarded page reads.
 */
package comon;

import fennoVex.AdminCommunityMenber_IO;
import fennoVex.AdminCommunity_IO;
import fennoVex.AdminMenber_IO;
import fennoVex.AdminProject_IO;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import structure.Struct_Community;
import structure.Struct_Community_Menber;
import structure.Struct_Menber;
import structure.Struct_Session;

public class ComonCommunityMenber extends HttpServlet {
	
	/**
	 * Relative redirect target for the "menu" button; the remaining URLs are request-dispatcher
	 * paths.
	 */
	private String urlbackward = new String("comoncommunitymenbermenu");			//もどるの行き先
	/**
	 * Edit page forwarded to after select or execute; it reads the attributes set by dataSet and
	 * updatemode.
	 */
	private String urlfoward = new String("/servlet/framecomoncommunitymenber");
	private String urlsessionout = new String("/servlet/sessionout");
	/**
	 * Shared message page: every error path sets TITLE and MSG, forwards here and stops
	 * processing.
	 */
	private String urlMSG = new String("/servlet/framecommonmessage");
	private String title = "コミュニティメンバーの登録・変更";

	/**
	 * Only one branch runs per request; when none of the menu, select or execute parameters is
	 * present, the method returns without writing a response.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		
		ServletContext scon = getServletConfig().getServletContext();
		// getSession(false) leaves an absent session as null so that session_Check rejects it
		// instead of a fresh session passing through.
		HttpSession session = request.getSession(false);
		
        // Set before any getParameter call, because the request encoding only affects parameters
        // parsed after it.
        request.setCharacterEncoding("UTF-8"); //文字エンコード指定

		//-----------------------------------------------------------------------------------
		//セッションチェック
		//-----------------------------------------------------------------------------------
		Struct_Session ss = session_Check(scon,session);
		if (ss == null){
			// A new session is created before forwarding to the session-out page.
			request.getSession(true);
			getServletContext().getRequestDispatcher(urlsessionout).forward(request,response);
			return;
		}

		//-----------------------------------------------------------------------------------
		//プロジェクトの確認
		//-----------------------------------------------------------------------------------
		if (projectCheck(request,response,scon,session) != true) return;
		
		//-----------------------------------------------------------------------------------
		//.jspからデータを取得し、属性へセット
		//-----------------------------------------------------------------------------------
		String[] userid;			//ユーザのログインID
		String[] user_fullname;		//ユーザのユーザ名
		String community;			//選択したコミュニティ
		String[] node;				//ノード(ロケーション)
		String[] chkrows;			//チェックボックスＯＮの行

		// Checked first, so "menu" wins if several button parameters arrive together.
		if(request.getParameter("menu") != null){
			response.sendRedirect(urlbackward);
			return;
		}else if (request.getParameter("select") != null){	//コミュニティの選択
			//---------------------------------------------------------------------------
			//メンバーとコミュニティメンバーのマスタから表示データを作成
			//---------------------------------------------------------------------------
			community = request.getParameter("community");
			AdminMenber_IO am = new AdminMenber_IO();
			am.setFilePath(scon.getInitParameter("masterDir")+scon.getInitParameter("menberFile"));
			AdminCommunityMenber_IO acm = new AdminCommunityMenber_IO();
			acm.setFilePath(scon.getInitParameter("masterDir")+scon.getInitParameter("communityMenberFile"));
			// The member file must load with status 1, but the community-member file only fails on
			// 3, so a missing file (2) just leaves every member row unchecked.
			if (am.load() != 1){
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","メンバーファイルのロードに失敗しました");
				getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
				return;
			}
			if (acm.load() == 3){
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","コミュニティメンバーファイルのロードに失敗しました");
				getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
				return;
			}
			ArrayList<Struct_Menber> mendata = am.getdata();
			ArrayList<Struct_Community_Menber> commenData = acm.getdata(community);	//未作成ならnull
			// Arrays are one longer than the member list because row 0 is the "allmenber" row
			// standing for the community itself, and member i goes to row i+1; for example, 3
			// members give rows 0 to 3.
			userid = new String[mendata.size()+1];
			user_fullname = new String[mendata.size()+1];
			node = new String[mendata.size()+1];
			userid[0] = "allmenber";				//行0はコミュニティメンバー
			user_fullname[0] = "コミュニティメンバー";
			node[0] = new String();
			ArrayList<String> chk = new ArrayList<String>();
			// Row 0 is always marked checked, so the community row is always part of the
			// selection.
			chk.add("0");
			for (int i = 0; i < mendata.size(); i++){
				userid[i+1] = mendata.get(i).getUserid();
				user_fullname[i+1] = mendata.get(i).getUser_fullname();
				node[i+1] = mendata.get(i).getNode();
				// Matches by user id; each member found among the community's rows adds its row
				// number as a string, and a null commenData skips the inner loop entirely.
				for (int k = 0; commenData != null && k < commenData.size(); k++){
					if (commenData.get(k).getUserid().equals(userid[i+1])) chk.add(String.valueOf(i+1));
				}
			}
			// The check list is turned into a String array of row numbers, the same shape as the
			// submitted chkrows, so dataSet handles both paths alike.
			dataSet(request,session,userid,user_fullname,node,chk.toArray(new String[0]));
			request.setAttribute("MSG","コミュニティメンバーを表示しました");
			updatemode(request,scon,session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request,response);
			return;
		}else if (request.getParameter("execute") != null){	//修正登録
			//---------------------------------------------------------------------------
			//マスタの排他処理
			//---------------------------------------------------------------------------
			String updateprm = (String)scon.getAttribute("UPDATEMODE");
			// Exclusive write lock: only the session whose id is stored as UPDATEMODE in the
			// servlet context may save, and any other session gets the message page.
			if ((updateprm == null) || (updateprm.equals(session.getId()) != true)){
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","更新権限を剥奪されました<br>更新モードの切り替えが必要です");
				getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
				return;
			}
			//---------------------------------------------------------------------------
			//画面データの取得
			//---------------------------------------------------------------------------
			community = request.getParameter("community");
			userid = request.getParameterValues("userid");
			user_fullname = request.getParameterValues("user_fullname");
			node = request.getParameterValues("node");
			chkrows = request.getParameterValues("chkrows");
			// chkrows holds the checked row numbers including row 0, so fewer than two entries
			// means no member was chosen; nothing is saved and the submitted table is shown again.
			if (chkrows.length < 2){
				dataSet(request,session);
				request.setAttribute("MSG","コミュニティメンバーは未選択です");//updateモードをセットする前に
				updatemode(request,scon,session);
				getServletContext().getRequestDispatcher(urlfoward).forward(request,response);
				return;
			}
			//---------------------------------------------------------------------------
			//コミュニティメンバーのＩＯ設定
			//---------------------------------------------------------------------------
			String filePath = scon.getInitParameter("masterDir")+scon.getInitParameter("communityMenberFile");
			AdminCommunityMenber_IO acm = new AdminCommunityMenber_IO();
			acm.setFilePath(filePath);

			ArrayList<Struct_Community_Menber> commenData;
			// load result 1 means the file was read, 2 means it does not exist yet and the list
			// starts empty, and any other value is a failure.
			byte loadrtn = acm.load();
			if (loadrtn == 1){					//コミュニティメンバーファイルが有る
				commenData = acm.getdata();	//コミュニティメンバーのデータを取得
			}else if (loadrtn == 2){			//コミュニティメンバーファイルは未作成
				commenData = new ArrayList<Struct_Community_Menber>();
			}else{
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","コミュニティメンバーファイルのロードに失敗しました");
				getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
				return;
			}
			//---------------------------------------------------------------------------
			//同一のコミュニティメンバーデータを削除（管理者でなくアドミンオプションもなければ自分の行だけ）
			//---------------------------------------------------------------------------
			boolean ownrow = (ss.isAdmin() != true) && (session.getAttribute("ADMINOPTION") == null);
			// Removes this community's existing rows: all of them normally, or only the caller's
			// own row under ownrow. i is stepped back after each removal so the element shifted
			// into position i is still tested.
			if( commenData.size() != 0){
				for (int i = 0; i < commenData.size(); i++){
					if ((commenData.get(i).getCommunity().equals(community)) &&//同じコミュニティ
						((ownrow != true) || ss.getUserid().equals(commenData.get(i).getUserid()))){
						commenData.remove(i);
						i--;
					}
				}
			}
			//---------------------------------------------------------------------------
			//コミュニティメンバーのデータを追加
			//---------------------------------------------------------------------------
			int line;
			// Each checked row number indexes the submitted parallel arrays userid, user_fullname
			// and node, so every value must be a valid row of those arrays.
			for (int i = 0; i < chkrows.length; i++){
				line = Integer.valueOf(chkrows[i]); 
				// Under ownrow, other members' rows are skipped, but the caller's row and the
				// "allmenber" row are still added; dataSort keeps only the first row per community
				// and user, so a second "allmenber" row is dropped there.
				if ((ownrow == true) && (ss.getUserid().equals(userid[line]) != true) && (userid[line].equals("allmenber") != true)) continue;
				Struct_Community_Menber scm = new Struct_Community_Menber();
				scm.setCommunity(community);
				scm.setUserid(userid[line]);
				scm.setUser_fullname(user_fullname[line]);
				scm.setNode(node[line]);
				commenData.add(scm);
			}

			//---------------------------------------------------------------------------
			//データーをソートして、ＩＯ（ファイルに保存）へセットする
			//---------------------------------------------------------------------------
			commenData = dataSort(request,response,scon,session,commenData);
			if (commenData == null) return; 
			// The reordered list replaces the whole contents held by the IO object before save
			// writes the file.
			acm.putdata(commenData);
			
			if (acm.save() != true){
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","コミュニティメンバーの登録・変更に失敗しました");
				getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
				return;
			}
			
			// The project file is loaded and written back after the community members are saved;
			// on failure that method has already forwarded its own message page.
			if (projectTimestamp(request,response,scon,session) != true) return; 

			//---------------------------------------------------------------------------
			//コミュニティメンバーの表示設定とコミュニティメンバーのチェック設定
			//---------------------------------------------------------------------------
			dataSet(request,session);
			request.setAttribute("MSG","コミュニティメンバーを登録・変更しました");
			updatemode(request,scon,session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request,response);
			return;
			
		}
	}
	
	//-----------------------------------------------------------------------------------
	//セッションチェックメソッド
	//-----------------------------------------------------------------------------------
	private Struct_Session session_Check(ServletContext scon,HttpSession session){
		// A session is valid only when it exists, has a USER attribute and a SESSION
		// Struct_Session, and the servlet context holds an attribute keyed by that object's
		// session number; any missing piece returns null.
		if (session == null) return null;
		if (session.getAttribute("USER") == null) return null;
		Struct_Session ss = (Struct_Session)session.getAttribute("SESSION");
		if (ss == null) return null;
		if (scon.getAttribute(ss.getSessionnumber()) == null) return null;
		return ss;
	}

	//-----------------------------------------------------------------------------------
	//コミュニティメンバーの表示データ及びデータのチェック設定
	//-----------------------------------------------------------------------------------
	private void dataSet(HttpServletRequest request,HttpSession session){
		// Overload for redisplay, taking the table arrays and checked rows straight from the
		// request parameters.
		dataSet(request,session,request.getParameterValues("userid"),request.getParameterValues("user_fullname"),
				request.getParameterValues("node"),request.getParameterValues("chkrows"));
	}
	/**
	 * Publishes the table for the page. chkrows is turned into one boolean per row; for example,
	 * {"0","2"} with four rows gives {true,false,true,false}.
	 */
	private void dataSet(HttpServletRequest request,HttpSession session,String userid[],String user_fullname[],String node[],String chkrows[]){
		request.setAttribute("COMMUNITY",request.getParameter("community"));		//コミュニティ
		request.setAttribute("USERID",userid);		//ログインＩＤ
		request.setAttribute("USER_FULLNAME",user_fullname);	//ユーザ名
		request.setAttribute("NODE",node);			//ノード
		// With no checked rows submitted, CHKROWS is left unset rather than set to an all-false
		// array.
		if (chkrows != null){
			boolean checkedrows[] = new boolean[userid.length];
			for (int i = 0; i < chkrows.length; i++){
				int line = Integer.valueOf(chkrows[i]);
				checkedrows[line] = true;
			}
			request.setAttribute("CHKROWS",checkedrows);			//チェック行設定
		}
		Struct_Session ss = (Struct_Session)session.getAttribute("SESSION");
		boolean editrows[] = null;
		// EDITROWS stays null for admins or when ADMINOPTION is set, so no row is restricted;
		// otherwise only rows carrying the caller's user id are true.
		if ((ss.isAdmin() != true) && (session.getAttribute("ADMINOPTION") == null)){
			editrows = new boolean[userid.length];//編集(チェック)行設定
			for (int i = 0; i < userid.length; i++){
				if (ss.getUserid().equals(userid[i]) == true){
					editrows[i] = true;
				}
			}
		}
		request.setAttribute("EDITROWS",editrows);
	}
	//-----------------------------------------------------------------------------------
	//更新モードの設定
	//-----------------------------------------------------------------------------------
	private void updatemode(HttpServletRequest request,ServletContext scon,HttpSession session){
		// Sets UPDATEMODE "yes" on the request only when this session currently holds the
		// servlet-context lock; the page uses it to tell whether saving is allowed.
		String updateprm = (String)scon.getAttribute("UPDATEMODE");
		if ((updateprm == null) || (updateprm.equals(session.getId()) != true)) return;
		request.setAttribute("UPDATEMODE","yes");
	}
	//-----------------------------------------------------------------------------------
	//プロジェクト存在チェック
	//-----------------------------------------------------------------------------------
	private boolean projectCheck(HttpServletRequest request,HttpServletResponse response,ServletContext scon,HttpSession session) throws IOException, ServletException{
		//-----------------------------------------------------------------------------------
		//パスプロジェクトファイルのＩＯ設定
		//-----------------------------------------------------------------------------------
		String filePath = scon.getInitParameter("masterDir")+scon.getInitParameter("projectFile");
		AdminProject_IO ap = new AdminProject_IO();
		ap.setFilePath(filePath);
		//-----------------------------------------------------------------------------------
		//プロジェクトファイルのロード
		//-----------------------------------------------------------------------------------
		byte loadrtn = ap.load();
		if (loadrtn == 1){	//プロジェクトファイルが有る
		}else if (loadrtn == 2){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","プロジェクトファイルは未作成です");
			getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
			return false;
		}else{
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","プロジェクトファイルのロードに失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
			return false;
		}
		return true;
	}
	//-----------------------------------------------------------------------------------
	//プロジェクトファイルの再保存
	//-----------------------------------------------------------------------------------
	private boolean projectTimestamp(HttpServletRequest request,HttpServletResponse response,ServletContext scon,HttpSession session) throws IOException, ServletException{
		//-----------------------------------------------------------------------------------
		//パスプロジェクトファイルのＩＯ設定
		//-----------------------------------------------------------------------------------
		String filePath = scon.getInitParameter("masterDir")+scon.getInitParameter("projectFile");
		AdminProject_IO ap = new AdminProject_IO();
		ap.setFilePath(filePath);
		//-----------------------------------------------------------------------------------
		//プロジェクトファイルのロード
		//-----------------------------------------------------------------------------------
		byte loadrtn = ap.load();
		if (loadrtn == 1){	//プロジェクトファイルが有る
		}else if (loadrtn == 2){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","プロジェクトファイルは未作成です");
			getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
			return false;
		}else{
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","プロジェクトファイルのロードに失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
			return false;
		}
		if (ap.save() != true) {
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","プロジェクトの登録・変更に失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
			return false;
		}
		return true;
	}
	
	//-----------------------------------------------------------------------------------
	//データーのソート
	//-----------------------------------------------------------------------------------
	private ArrayList<Struct_Community_Menber> dataSort(HttpServletRequest request,HttpServletResponse response,
			                   ServletContext scon,HttpSession session,ArrayList<Struct_Community_Menber> commenData) throws IOException, ServletException{
		//---------------------------------------------------------------------------
		//コミュニティファイルをＩＯへセットし、読み込み
		//---------------------------------------------------------------------------
		AdminCommunity_IO ac = new AdminCommunity_IO(); 
		// Rebuilds commenData in master-file order; on any load problem it forwards a response
		// itself and returns null.
		ac.setFilePath(scon.getInitParameter("masterDir")+scon.getInitParameter("communityFile"));
		byte loadrtn = ac.load();			//ファイルの読み込み
		if (loadrtn == 1){		//コミュニティファイルが有る（正常にロード）
			ArrayList<Struct_Community> comdata = ac.getdata();	//コミュニティデータを取得
			//---------------------------------------------------------------------------
			//メンバーファイルをＩＯへセットし、読み込み
			//---------------------------------------------------------------------------
			AdminMenber_IO am = new AdminMenber_IO();
			am.setFilePath(scon.getInitParameter("masterDir")+scon.getInitParameter("menberFile"));
			loadrtn = am.load();	//メンバーファイルを取得、IOにセット
			if (loadrtn == 1){		//メンバーファイルが有る
				ArrayList<Struct_Menber> mendata = am.getdata();	//メンバーデータを取得
				//---------------------------------------------------------------------------
				//コミュニティとメンバーデータのマッチング
				//---------------------------------------------------------------------------
				ArrayList<Struct_Community_Menber> sortdata = new ArrayList<Struct_Community_Menber>();
				// Communities follow the community-file order; within each, the "allmenber" row
				// comes first, then member rows in member-file order. A community without an
				// "allmenber" row gets no rows, and rows naming an unknown community or user are
				// dropped. For example, [B/u2, A/allmenber, A/u2, A/u1] with communities [A,B] and
				// members [u1,u2] gives [A/allmenber, A/u1, A/u2].
				for (int i = 0; i < comdata.size(); i++){
					boolean allmenberfound = false;
					for (int k = 0; k < commenData.size(); k++){
						if ((commenData.get(k).getCommunity().equals(comdata.get(i).getCommunity())) &&
							(commenData.get(k).getUserid().equals("allmenber"))){
							sortdata.add(commenData.get(k));
							allmenberfound = true;
							// Stops at the first "allmenber" match, so only one such row per
							// community is kept.
							break;
						}
					}
					if (allmenberfound == true){
						for (int j = 0; j < mendata.size(); j++){
							for (int k = 0; k < commenData.size(); k++){
								if ((commenData.get(k).getCommunity().equals(comdata.get(i).getCommunity())) &&
									(commenData.get(k).getUserid().equals(mendata.get(j).getUserid()))){
									sortdata.add(commenData.get(k));
									// Likewise keeps only the first row for each community and
									// user pair.
									break;
								}
							}
						}
					}
				}
				return sortdata;
				
			}else if (loadrtn == 2){	//メンバーファイルは未作成です
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","メンバーファイルは未作成です");
				// A missing member file returns to the edit page with the lock status rather than
				// to the message page.
				updatemode(request,scon,session);
				getServletContext().getRequestDispatcher(urlfoward).forward(request,response);
				return null;
			}else{		//メンバーファイルのロードに失敗しました
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","メンバーファイルのロードに失敗しました");
				getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
				return null;
			}
		}else if (loadrtn == 2){//ファイルは未作成です
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","コミュニティファイルは未作成です");	//updateモードをセットする前に
			updatemode(request,scon,session);
			// A missing community file also returns to the edit page, with the lock status set.
			getServletContext().getRequestDispatcher(urlfoward).forward(request,response);
			return null;
		}else{								//エラーメッセージ設定
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","コミュニティファイルのロードに失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
			return null;
		}
	}
}
