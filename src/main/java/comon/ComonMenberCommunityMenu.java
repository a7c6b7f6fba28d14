/*
 * Serves the member-community browse page on GET by running checks in order: the login session,
 * then the project file, then the community file, and only then the member file. The member file's
 * user IDs and full names go to the frame servlet at urlfoward. Each file path is the masterDir
 * context init parameter with a file-name parameter appended by plain concatenation, so masterDir
 * must end with a separator. The first failing step stops the request and forwards either to the
 * session-out servlet or to the shared message servlet with a title and message.
 */
package comon;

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

import structure.Struct_Menber;
import structure.Struct_Session;

/**
 * Servlet implementation class ComonMenberCommunityMenu
 */
public class ComonMenberCommunityMenu extends HttpServlet {

    /**
     * Forward targets go through the context's request dispatcher, so these are context-relative
     * paths, not URLs sent to the browser.
     */
    private String urlfoward = new String("/servlet/framecomonmenbercommunitymenu");
    private String urlsessionout = new String("/servlet/sessionout");
    private String urlMSG = new String("/servlet/framecommonmessage");
    /**
     * Title shown on the shared message page for every error this servlet reports.
     */
    private String title="メンバーコミュニティの参照";

	public void doGet( HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
	    ServletContext scon = this.getServletConfig().getServletContext();
		HttpSession session = request.getSession(false);
		request.setCharacterEncoding("UTF-8");
		//
		//セッションの有効性をチェック
		//
		Struct_Session ss = session_Check(scon,session);
      	if (ss == null){
	        // A session is created, or the existing one reused, before the forward; the returned
	        // session is not kept here.
	        request.getSession(true);
	    	getServletContext().getRequestDispatcher(urlsessionout).forward(request, response);
	    	return;
      	}
      	// When projectCheck returns false it has already forwarded to the message page, so this
      	// method must only return and must not write to the response.
      	if (!projectCheck(request, response, scon, session)){
      	    return;
      	}
      	//コミュニティファイルの読み込み
      	String filePath = scon.getInitParameter("masterDir");
		filePath = filePath + scon.getInitParameter("communityFile");
		AdminCommunity_IO ac = new AdminCommunity_IO();
		ac.setFilePath(filePath);
		byte loadrtn = ac.load();
		// The load() result codes are read as 1 loaded, 2 not yet created, and anything else a
		// load failure; the same reading is used for the member and project files.
		if (loadrtn != 1){
	        if (loadrtn == 2){
	            request.setAttribute("TITLE",title);
	        	request.setAttribute("MSG","コミュニティファイルは未作成です");
	        	getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
	        }else{
	            request.setAttribute("TITLE",title);
	        	request.setAttribute("MSG","コミュニティファイルのロードに失敗しました");
	        	getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
	        }
			return;
		}
      	//
		//メンバーデータを読み込出力
      	//
		filePath = scon.getInitParameter("masterDir");
		filePath = filePath + scon.getInitParameter("menberFile");
		AdminMenber_IO am = new AdminMenber_IO();
		am.setFilePath(filePath);
		loadrtn = am.load();
		ArrayList<Struct_Menber> alm  = null;
		if (loadrtn == 1){
	        alm = am.getdata();
	        //個人を選択
	        String[] userid = new String[alm.size()];
	        String[] user_fullname = new String[alm.size()];
	        for (int i=0; i<alm.size(); i++){
	            userid[i] = alm.get(i).getUserid();
	            user_fullname[i] = alm.get(i).getUser_fullname();
	        }
	    	//インデックスリストを作成しフォワード
	        request.setAttribute("USERID",userid);
	        request.setAttribute("USER_FULLNAME",user_fullname);

        	request.setAttribute("MSG","メンバーファイルを表示しました<br>参照したいメンバーを選択してください");
        	getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
	    } else 	if (loadrtn == 2){
            request.setAttribute("TITLE",title);
        	request.setAttribute("MSG","メンバーファイルは未作成です");
        	getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
        }else{
            request.setAttribute("TITLE",title);
        	request.setAttribute("MSG","メンバーファイルのロードに失敗しました");
        	getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
        }
	}
	//
	//セッションチェック
	//
	private Struct_Session session_Check(ServletContext scon, HttpSession session){
	    // Each failed check returns null, and a null result sends doGet to the session-out page.
	    if (session == null){
	        return null;
	    }
	    // 会員チェック
    	if (session.getAttribute("USER") == null){
    	    return null;
    	}
    	Struct_Session ss = (Struct_Session)session.getAttribute("SESSION");
    	if (ss == null){
    	    return null;
    	}
		// セッションチェック
    	if (scon.getAttribute(ss.getSessionnumber()) == null){
    	    return null;
    	}
    	return ss;
	}
	//
	// 	プロジェクトの存在チェック
	//
	private boolean projectCheck(HttpServletRequest request,
			HttpServletResponse response,
			ServletContext scon,HttpSession session)
	throws IOException,ServletException {
	      //プロジェクトファイルの読み込み
      	String filePath = scon.getInitParameter("masterDir");
		filePath = filePath + scon.getInitParameter("projectFile");
		AdminProject_IO ap = new AdminProject_IO();
		ap.setFilePath(filePath);
		byte loadrtn = ap.load();
		// Only the load result is checked; the loaded project data is not used afterwards.
		if (loadrtn != 1){
	        if (loadrtn == 2){
	            request.setAttribute("TITLE",title);
	        	request.setAttribute("MSG","プロジェクトファイルは未作成です");
	        	getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
	        }else{
	            request.setAttribute("TITLE",title);
	        	request.setAttribute("MSG","プロジェクトファイルのロードに失敗しました");
	        	getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
	        }
			return false;
		}
		return true;
	}
}
