/*
 * Handles posts from the form that chooses which communities one member belongs to. The menu
 * button redirects back, select shows every community with the member's current ones checked, and
 * execute rewrites that member's rows in the community-member file. Execute runs only while the
 * context attribute UPDATEMODE equals this session's id, and only for an admin, the member
 * themselves, or a session with ADMINOPTION. After it replaces the member's rows, it keeps an
 * allmenber marker row for each community that still has members, reorders every row through
 * dataSort, saves, and then rewrites the project file. Helpers that fail forward a page themselves
 * and tell the caller to return.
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

public class ComonMenberCommunity extends HttpServlet {
	/**
	 * This is a relative path, so sendRedirect resolves it against the current request URL.
	 */
	private String urlbackward = new String("comonmenbercommunitymenu");
	private String urlfoward = new String("/servlet/framecomonmenbercommunity");
	private String urlsessionout = new String("/servlet/sessionout");
	private String urlMSG = new String("/servlet/framecommonmessage");
	private String title = "メンバーコミュニティの登録・変更";
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException{
		ServletContext scon = getServletConfig().getServletContext();
		HttpSession session = request.getSession(false);
		request.setCharacterEncoding("UTF-8");
		
		Struct_Session ss = session_Check(scon, session);
		if(ss == null){
			request.getSession(true);
			getServletContext().getRequestDispatcher(urlsessionout).forward(request, response);
			return;
		}		
		
		// プロジェクトのチェック
		if(!projectCheck(request, response, scon, session)) return;
		
		// One action runs per post, chosen by the first button parameter present in the order
		// menu, select, execute; a post with none of them writes no response.
		if(request.getParameter("menu") != null){
			response.sendRedirect(urlbackward);
		}else if(request.getParameter("select") != null){
			// メンバーの選択：全コミュニティと参加中のコミュニティをマスタから表示する
			AdminCommunity_IO ac = new AdminCommunity_IO();
			// Both file paths join the masterDir init parameter with a file-name init parameter.
			ac.setFilePath(scon.getInitParameter("masterDir") + scon.getInitParameter("communityFile"));
			AdminCommunityMenber_IO acm = new AdminCommunityMenber_IO();
			acm.setFilePath(scon.getInitParameter("masterDir") + scon.getInitParameter("communityMenberFile"));
			if(ac.load() != 1){
				request.setAttribute("TITLE", title);
				request.setAttribute("MSG", "コミュニティファイルのロードに失敗しました");
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return;
			}
			// Only status 3 aborts here; other results that are not 1 fall through to
			// getCommunity.
			if(acm.load() == 3){
				request.setAttribute("TITLE", title);
				request.setAttribute("MSG", "コミュニティメンバーファイルのロードに失敗しました");
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return;
			}
			ArrayList<Struct_Community> comdata = ac.getdata();
			ArrayList<Struct_Community_Menber> commenData = acm.getCommunity(request.getParameter("userid"));	// 未作成ならnull
			String community[] = new String[comdata.size()];
			// chk holds, as strings, the indexes of the communities the member belongs to. With
			// communities A, B, C and membership in C only, it ends as ["2"], which dataSet turns
			// into a checked third row.
			ArrayList<String> chk = new ArrayList<String>();
			for(int i=0; i<comdata.size(); i++){
				community[i] = (comdata.get(i)).getCommunity();
				for(int k=0; commenData != null && k<commenData.size(); k++){
					if((commenData.get(k)).getCommunity().equals(community[i])) chk.add(String.valueOf(i));
				}
			}
			dataSet(request, session, community, chk.toArray(new String[0]));
			request.setAttribute("MSG", "メンバーコミュニティを表示しました");
			updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
		}else if(request.getParameter("execute") != null){
			String updateprm = (String)scon.getAttribute("UPDATEMODE");
			// Update mode is one context-wide slot holding a single session id, so only the
			// session that holds it may write.
			if(updateprm != null && updateprm.equals(session.getId())){
				
				String community[] = request.getParameterValues("community");
				String userid = request.getParameter("userid");
				String chkrows[] = request.getParameterValues("chkrows");
				boolean allmenber = false;
				int line;
				
				// 変更できるのは管理者、本人、アドミンオプションのある利用者だけ
				if(!ss.isAdmin() && !ss.getUserid().equals(userid) && session.getAttribute("ADMINOPTION") == null){
					request.setAttribute("TITLE", title);
					request.setAttribute("MSG", "権限がありません");
					getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
					return;
				}
				// メンバー情報のロード
				String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("menberFile");
				AdminMenber_IO am = new AdminMenber_IO();
				am.setFilePath(filePath);
				byte loadrtn = am.load();
				ArrayList<Struct_Menber> asm = null;
				if(loadrtn == 1){
					asm = am.getdata();
				}else if(loadrtn == 2){
					request.setAttribute("TITLE", title);
					request.setAttribute("MSG", "メンバーファイルは未作成です");
					getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
					return;
				}else{
					request.setAttribute("TITLE", title);
					request.setAttribute("MSG", "メンバーファイルのロードに失敗しました");
					getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
					return;
				}
				// メンバーの情報を求める
				String user_fullname = new String();
				String node = new String();
				boolean found = false;
				// The first member with a matching userid supplies the name and node that are
				// copied into each new row.
				for(int i=0; i<asm.size(); i++){
					if((asm.get(i)).getUserid().equals(userid)){
						user_fullname = (asm.get(i)).getUser_fullname();
						node = (asm.get(i)).getNode();
						found = true;
						break;
					}
				}
				if(!found){
					request.setAttribute("TITLE", title);
					request.setAttribute("MSG", "メンバーファイルからメンバーの情報の取得に失敗しました");
					getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
					return;
				}
				
				// コミュニティーメンバーの情報をロード
				ArrayList<Struct_Community_Menber> commenData;
				filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("communityMenberFile");
				AdminCommunityMenber_IO acm = new AdminCommunityMenber_IO();
				acm.setFilePath(filePath);
				loadrtn = acm.load();
				if(loadrtn == 1){
					commenData = acm.getdata();
				}else if(loadrtn == 2){
					// A file that does not exist yet is treated as empty, so the member's rows
					// start from an empty list.
					commenData = new ArrayList<Struct_Community_Menber>();
				}else{
					request.setAttribute("TITLE", title);
					request.setAttribute("MSG", "コミュニティメンバーファイルのロードに失敗しました");
					getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
					return;
				}
				// 前回のメンバーの情報をすべて削除する
				if(commenData.size() != 0){
					// The i-- re-examines the index that the removal shifted the next row into;
					// without it, adjacent rows for this member would be skipped.
					for(int i=0; i<commenData.size(); i++){
						if((commenData.get(i)).getUserid().equals(userid)){
							commenData.remove(i);
							i--;
						}
					}
				}
				// 改めて選択されたメンバーの情報を追加する
				if(chkrows != null){
					for(int i=0; i<chkrows.length; i++){
						// Each checked value is an index into the posted community array, not into
						// the community file, so both arrays must come from the same rendered
						// form.
						line = Integer.valueOf(chkrows[i]).intValue();
						Struct_Community_Menber scm = new Struct_Community_Menber();
						scm.setCommunity(community[line]);
						scm.setUserid(userid);
						scm.setUser_fullname(user_fullname);
						scm.setNode(node);
						commenData.add(scm);
					}
				}
				// line counts every row in the community, including its allmenber marker. For
				// example, if community X held only the marker and this member, and the member
				// unchecked X, then line is 1 with the marker present, so the change is refused
				// before anything is saved.
				for(int i=0; i<community.length; i++){
					allmenber = false;
					line = 0;
					for(int j=0; j<commenData.size(); j++){
						if((commenData.get(j)).getCommunity().equals(community[i])){
							if((commenData.get(j)).getUserid().equals("allmenber")){
								allmenber = true;
							}
							line++;
						}
					}
					if(allmenber){
						// すべてのコミュニティメンバーが選択された場合
						if(line > 1) continue;
						// そのコミュニティでメンバーが１名の場合
						if(line == 1){
							// 最後の一名を除こうとしている
							dataSet(request, session);
							request.setAttribute("MSG", "コミュニティは１人以上の構成員が必要です<br>"
							+community[i]+"コミュニティは、"+user_fullname+"さんだけが参加中のため脱退できません<br>"+"コミュニティが不要であれば、コミュニティを削除をしてください");
							updatemode(request, scon, session);
							getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
							return;
						}
					}else{
						// A community with no rows and no marker is left out entirely.
						if(line <= 0) continue;
						// "allmenber"のデータを加える
						Struct_Community_Menber scm = new Struct_Community_Menber();
						scm.setCommunity(community[i]);
						scm.setUserid("allmenber");
						scm.setUser_fullname("コミュニティメンバー");
						scm.setNode(new String());
						commenData.add(scm);
					}
				}
				// コミュニティーのメンバーの情報をソートする
				commenData = dataSort(request, response, scon, session, commenData);
				// A null result means dataSort has already forwarded a page.
				if(commenData == null) return;
				
				acm.putdata(commenData);
				boolean savertn = acm.save();
				// A failed save forwards an error, and projectTimestamp is then not reached.
				if(savertn == false){
					request.setAttribute("TITLE", title);
					request.setAttribute("MSG", "コミュニティメンバーの登録・変更に失敗しました");
					getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
					return;
				}
				// プロジェクトの最終更新を変更する
				if(!projectTimestamp(request, response, scon, session)) return;
				// The refreshed form is built from the posted community and chkrows values, not
				// from the saved file.
				dataSet(request, session);
				request.setAttribute("MSG", "コミュニティメンバーを登録・変更しました");
				updatemode(request, scon, session);
				getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			}else{
				request.setAttribute("TITLE", title);
				request.setAttribute("MSG", "更新権限を剥奪されました<br>更新モードの切り替えが必要です");
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			}
		}
	}
	
	// セッションのチェック
	private Struct_Session session_Check(ServletContext scon, HttpSession session) {
		// Returns the session record only when every check passes; doPost uses it later for the
		// permission test.
		if(session == null) return null;
		if(session.getAttribute("USER") == null) return null;
		
		Struct_Session ss = (Struct_Session)(session.getAttribute("SESSION"));
		if(ss == null) return null;
		if(scon.getAttribute(ss.getSessionnumber()) == null) return null;
		
		return ss;
	}
	
	// 以下のデータをセットする
	// コミュニティ, 選択したメンバーのＩＤ, 選択したメンバーの氏名, チェックしたことを表す印, 編集できるかの可否
	private void dataSet(HttpServletRequest request, HttpSession session) {
		// Rebuilds the form from the values posted with the current request.
		dataSet(request, session, request.getParameterValues("community"), request.getParameterValues("chkrows"));
	}
	private void dataSet(HttpServletRequest request, HttpSession session, String[] community, String[] chkrows) {
		String select = request.getParameter("userid");
		request.setAttribute("COMMUNITY", community);
		request.setAttribute("USERID", select);
		request.setAttribute("USER_FULLNAME", request.getParameter("user_fullname"));
		// チェックした行への印付け
		if(chkrows != null){
			int line;
			// Rows are marked by index: chkrows ["0","2"] with three communities gives
			// {true,false,true}. Without chkrows, no CHKROWS attribute is set.
			boolean[] checkedrows = new boolean[community.length];
			for(int i=0; i<chkrows.length; i++){
				line = Integer.valueOf(chkrows[i]).intValue();
				checkedrows[line] = true;
			}
			request.setAttribute("CHKROWS", checkedrows);
		}
		Struct_Session ss = (Struct_Session)(session.getAttribute("SESSION"));
		String editrows = null;
		// 管理者の場合
		if(ss.isAdmin()){
			editrows = "yes";
			request.setAttribute("EDITROWS", editrows);
		// ログインユーザーのとき
		}else if(ss.getUserid().equals(select)){
			editrows = "yes";
			request.setAttribute("EDITROWS", editrows);
		}else{
			if(session.getAttribute("ADMINOPTION") != null){
				editrows = "yes";
				request.setAttribute("EDITROWS", editrows);
			}
		}
	}
	
	// このセッションが更新モード中であればリクエストに印を付ける
	private void updatemode(HttpServletRequest request, ServletContext scon, HttpSession session) {
		String updateprm = (String)scon.getAttribute("UPDATEMODE");
		// Only the session whose id fills the context-wide UPDATEMODE slot gets the yes marker;
		// other sessions see the form without it.
		if(updateprm != null && updateprm.equals(session.getId())){
			request.setAttribute("UPDATEMODE", "yes");
		}
		return;
	}
	
	// プロジェクトのチェック
	private boolean projectCheck(HttpServletRequest request, HttpServletResponse response, ServletContext scon, HttpSession session) throws IOException, ServletException {
		String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("projectFile");
		AdminProject_IO ap = new AdminProject_IO();
		ap.setFilePath(filePath);
		byte loadrtn = ap.load();
		// Status 2 is reported as the project file not yet existing and any other value except 1
		// as a load failure; both forward a message and return false.
		if(loadrtn != 1){
			if(loadrtn == 2){
				request.setAttribute("TITLE", title);
				request.setAttribute("MSG", "プロジェクトファイルは未作成です");
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return false;
			}
			request.setAttribute("TITLE", title);
			request.setAttribute("MSG", "プロジェクトファイルのロードに失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		return true;
	}
	
	// プロジェクトの最終更新を変更する
	private boolean projectTimestamp(HttpServletRequest request, HttpServletResponse response, ServletContext scon, HttpSession session) throws IOException, ServletException {
		// The project is loaded and saved straight back with no changes made here. A load failure
		// is reported the same way as in projectCheck, and false tells the caller that a page has
		// already been forwarded.
		String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("projectFile");
		AdminProject_IO ap = new AdminProject_IO();
		ap.setFilePath(filePath);
		byte loadrtn = ap.load();
		if(loadrtn != 1){
			if(loadrtn == 2){
				request.setAttribute("TITLE", title);
				request.setAttribute("MSG", "プロジェクトファイルは未作成です");
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return false;
			}
			request.setAttribute("TITLE", title);
			request.setAttribute("MSG", "プロジェクトファイルのロードに失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		// 書き込みを実行する
		boolean savertn = ap.save();
		if(savertn == false){
			request.setAttribute("TITLE", title);
			request.setAttribute("MSG", "プロジェクトの登録・変更に失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		return true;
	}
	// コミュニティのメンバー情報を表示用にソートする
	private ArrayList<Struct_Community_Menber> dataSort(HttpServletRequest request, HttpServletResponse response, ServletContext scon, HttpSession session, ArrayList<Struct_Community_Menber> commenData) throws IOException, ServletException{
		// Builds a fresh list in community-file order, with each community's allmenber marker
		// first and then its members in member-file order. The list drops communities that have no
		// marker or are absent from the community file, rows whose userid is not in the member
		// file, and repeated rows for the same member and community.
		ArrayList<Struct_Community_Menber> sortdata;
		// コミュニティーの情報をロード
		AdminCommunity_IO ac = new AdminCommunity_IO();
		ac.setFilePath(scon.getInitParameter("masterDir") + scon.getInitParameter("communityFile"));
		byte loadrtn = ac.load();
		if(loadrtn == 1){
			ArrayList<Struct_Community> comdata = ac.getdata();
			
			// メンバー情報のロード
			AdminMenber_IO am = new AdminMenber_IO();
			am.setFilePath(scon.getInitParameter("masterDir") + scon.getInitParameter("menberFile"));
			loadrtn = am.load();
			if(loadrtn == 1){
				ArrayList<Struct_Menber> mendata = am.getdata();
				sortdata = new ArrayList<Struct_Community_Menber>();
				boolean allmenberfound;
				for(int i=0; i<comdata.size(); i++){
					allmenberfound = false;
					for(int k=0; k<commenData.size(); k++){
						if((commenData.get(k)).getCommunity().equals((comdata.get(i)).getCommunity())){
							if((commenData.get(k)).getUserid().equals("allmenber")){
								sortdata.add(commenData.get(k));
								allmenberfound = true;
								break;
							}
						}
					}
					// The cost is communities × members × rows, since every member is searched for
					// through the whole row list.
					if(allmenberfound){
						for(int j=0; j<mendata.size(); j++){
							for(int k=0; k<commenData.size(); k++){
								if((commenData.get(k)).getCommunity().equals((comdata.get(i)).getCommunity())){
									if((commenData.get(k)).getUserid().equals((mendata.get(j)).getUserid())){
										sortdata.add(commenData.get(k));
										break;
									}
								}
							}
						}
					}
				}
				return sortdata;
			}else if(loadrtn == 2){
				request.setAttribute("TITLE", title);
				request.setAttribute("MSG", "メンバーファイルは未作成です");
				updatemode(request, scon, session);
				// Status 2 here forwards to the form page rather than the message page, and the
				// method still returns null.
				getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
				return null;
			}else{
				request.setAttribute("TITLE", title);
				request.setAttribute("MSG", "メンバーファイルのロードに失敗しました");
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return null;
			}
		}else if(loadrtn == 2){
			request.setAttribute("TITLE", title);
			request.setAttribute("MSG", "コミュニティファイルは未作成です");
			updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return null;
		}else{
			request.setAttribute("TITLE", title);
			request.setAttribute("MSG", "コミュニティファイルのロードに失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return null;
		}
	}
}
