/*
 * Serves the screen that starts editing community membership. A GET must pass session validation,
 * then the project file and the member file must load, and then the community file is loaded and
 * its community names are forwarded to the frame page for selection. Every failure ends the
 * request after forwarding once, either to the session-out page or to the common message page with
 * a title and a message. The methods share no state beyond the servlet's fixed URL and title
 * fields.
 */
package comon;

import fennoVex.AdminCommunity_IO;
import fennoVex.AdminMenber_IO;
import fennoVex.AdminProject_IO;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import structure.Struct_Community;
import structure.Struct_Session;

public class ComonCommunityMenberMenu extends HttpServlet {
	/**
	 * These targets are servlet-context relative paths, since they are passed to
	 * getRequestDispatcher.
	 */
	private String urlfoward = new String("/servlet/framecomoncommunitymenbermenu");
	private String urlsessionout = new String("/servlet/sessionout");
	private String urlMSG = new String("/servlet/framecommonmessage");
	private String title = "コミュニティメンバーの登録・変更";
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException{
		ServletContext scon = getServletConfig().getServletContext();
		HttpSession session = request.getSession(false);
		request.setCharacterEncoding("UTF-8");
		
		// An invalid session is replaced with a new one before forwarding, so the session-out page
		// runs with a session present.
		if(!session_Check(scon, session)){
			request.getSession(true);
			getServletContext().getRequestDispatcher(urlsessionout).forward(request, response);
			return;
		}
		
		// プロジェクトのチェック
		if(!projectCheck(request, response, scon, session)) return;
		
		// メンバー情報のロード
		String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("menberFile");
		AdminMenber_IO am = new AdminMenber_IO();
		am.setFilePath(filePath);
		byte loadrtn = am.load();
		// Only status 1 lets the request continue; status 2 is reported as the member file not yet
		// existing, and any other value as a load failure.
		if(loadrtn != 1){
			if(loadrtn == 2){
				request.setAttribute("TITLE", title);
				request.setAttribute("MSG", "メンバーファイルは未作成です");
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return;
			}
			request.setAttribute("TITLE", title);
			request.setAttribute("MSG", "メンバーファイルのロードに失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return;
		}
		// コミュニティーの情報をロード
		filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("communityFile");
		AdminCommunity_IO ac = new AdminCommunity_IO();
		ac.setFilePath(filePath);
		loadrtn = ac.load();
		if(loadrtn == 1){
			// コミュニティ名を配列にセットする
			ArrayList<Struct_Community> alm = ac.getdata();
			// Names keep the file's order, so index i in COMMUNITY matches the i-th loaded
			// community; an empty file gives an empty array.
			String[] community = new String[alm.size()];
			for(int i=0; i<alm.size(); i++){
				community[i] = (alm.get(i)).getCommunity();
			}
			request.setAttribute("COMMUNITY", community);
			request.setAttribute("MSG", "コミュニティファイルを表示しました<br>"+"編集したいコミュニティを選択してください");
			RequestDispatcher rd = getServletContext().getRequestDispatcher(urlfoward);
			rd.forward(request, response);
			return;
		}else if(loadrtn == 2){
			request.setAttribute("TITLE", title);
			request.setAttribute("MSG", "コミュニティファイルは未作成です");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return;
		}else{
			request.setAttribute("TITLE", title);
			request.setAttribute("MSG", "コミュニティファイルのロードに失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return;
		}
	}
	// セッションのチェック
	private boolean session_Check(ServletContext scon, HttpSession session) {
		// A session is valid only when it exists, carries both USER and SESSION attributes, and
		// the context still holds an attribute keyed by the stored session number; any missing
		// link returns false.
		if(session == null) return false;
		if(session.getAttribute("USER") == null) return false;
		
		Struct_Session ss = (Struct_Session)(session.getAttribute("SESSION"));
		if(ss == null) return false;
		if(scon.getAttribute(ss.getSessionnumber()) == null) return false;
		
		return true;
	}
	// プロジェクトのチェック
	private boolean projectCheck(HttpServletRequest request, HttpServletResponse response, ServletContext scon, HttpSession session) throws IOException, ServletException {
		String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("projectFile");
		AdminProject_IO ap = new AdminProject_IO();
		ap.setFilePath(filePath);
		byte loadrtn = ap.load();
		// Returning false means a message page has already been forwarded, so the caller must
		// return without writing to the response.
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
}
