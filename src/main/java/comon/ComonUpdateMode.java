/*
 * Gives the calling session the right to update: a GET whose session passes the logon checks
 * stores that session's ID in the servlet context under "UPDATEMODE", replacing whatever ID was
 * there before. It then forwards to the common message page with a title and a confirmation text.
 * A request that fails the checks is forwarded to the session-out page, and nothing is written to
 * the context.
 */
package comon;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import structure.Struct_Session;

/**
 * 更新モードの切り替え: この利用者のセッションに更新権限を移す
 */
public class ComonUpdateMode extends HttpServlet {
	private String urlsessionout = new String("/servlet/sessionout");
	private String urlMSG = new String("/servlet/framecommonmessage");
	private String title = "更新モードの切り替え";

	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException{
		ServletContext scon = getServletConfig().getServletContext();
		HttpSession session = request.getSession(false);
		request.setCharacterEncoding("UTF-8");
		
		if(!session_Check(scon, session)){
			// Creates a session when the request has none before forwarding; the return keeps the
			// UPDATEMODE write from running after a failed check.
			request.getSession(true);
			getServletContext().getRequestDispatcher(urlsessionout).forward(request, response);
			return;
		}
		// 他の利用者の更新権限は剥奪される
		scon.setAttribute("UPDATEMODE", session.getId());
		request.setAttribute("TITLE", title);
		request.setAttribute("MSG", "更新モードに切り替えました");
		getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
	}
	// セッションのチェック
	private boolean session_Check(ServletContext scon, HttpSession session) {
		// Passes only when the session exists, holds USER and a Struct_Session under SESSION, and
		// the context has an attribute named by that session number; SessionListener sets the
		// number to the session ID and removes that attribute when the session ends.
		if(session == null) return false;
		if(session.getAttribute("USER") == null) return false;
		
		Struct_Session ss = (Struct_Session)(session.getAttribute("SESSION"));
		if(ss == null) return false;
		if(scon.getAttribute(ss.getSessionnumber()) == null) return false;
		
		return true;
	}
}
