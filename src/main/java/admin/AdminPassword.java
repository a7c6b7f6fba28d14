/*
 * Serves the administrator page for changing the admin user ID and password, which are kept in a
 * file found through the context init parameters masterDir and adminFile. Both handlers first
 * require a logged-in session through session_Check. GET only shows the form. POST also requires
 * that the context attribute UPDATEMODE holds this session's ID, then validates the five form
 * fields, checks the old credentials and saves the new ones through AdminUserPassword_IO. Every
 * outcome is forwarded to a frame servlet, and updatemode copies the update-mode state into the
 * request before each forward to the form page.
 */
package admin;

import fennoVex.AdminUserPassword_IO;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import structure.Struct_Session;

public class AdminPassword extends HttpServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws IOException , ServletException{
	    ServletContext scon = this.getServletConfig().getServletContext();
	    // getSession(false) returns null instead of creating a session, so a visitor without one
	    // fails session_Check.
	    HttpSession session = request.getSession(false);
	    request.setCharacterEncoding("UTF-8");
	    // Session Check
	    if(!session_Check(scon,session)){
	      request.getSession(true);
	      getServletContext().getRequestDispatcher("/servlet/sessionout").forward(request,response);
	      return;}
	    // －－－－－    Session OK   －－－－－
	    // －－－－－  更新モード表示  －－－－－
	    updatemode(request,scon,session);
	    // Shows the form; the page learns from the UPDATEMODE request attribute whether this
	    // session may submit changes.
	    getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	    return;
		}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws IOException , ServletException{
	    ServletContext scon = this.getServletConfig().getServletContext();
	    HttpSession session = request.getSession(false);
	    // Must run before any getParameter call so the posted Japanese text is decoded as UTF-8;
	    // once parameters have been read, the encoding no longer affects them.
	    request.setCharacterEncoding("UTF-8");
	    // Session Check
	    if(!session_Check(scon,session)){
	      request.getSession(true);
	      getServletContext().getRequestDispatcher("/servlet/sessionout").forward(request,response);
	      return;}
	    // －－－－－    Session OK   －－－－－
	    // －－－－－ 他ユーザー更新検出  －－－－－
	    String updateprm = (String)scon.getAttribute("UPDATEMODE");
	    // Only the session whose ID is stored in the context attribute UPDATEMODE may change
	    // credentials; when no session or a different session holds update mode, the request ends
	    // on the common message page and the file is not touched.
	    if(updateprm == null || !updateprm.equals(session.getId())){
	      request.setAttribute("TITLE","ユーザーＩＤ＆パスワードの変更");
	      request.setAttribute("MSG","更新権限を剥奪されました<br>更新モードの切り替えが必要です");
	      getServletContext().getRequestDispatcher("/servlet/framecommonmessage").forward(request,response);
	      return;
	    }
		// －－－－－ パラメータチェック  －－－－－
	    // 旧ユーザーＩＤ
	    String olduid = request.getParameter("olduid");
	    // The required fields are checked in form order, and the first missing one stops
	    // processing with its own message; an empty string counts as missing.
	    if(olduid == null || olduid.length() == 0){      
	      request.setAttribute("MSG","旧ユーザーＩＤが未入力です");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // 旧パスワード
	    String oldpsw = request.getParameter("oldpsw");
	    if(oldpsw == null || oldpsw.length() == 0){      
	      request.setAttribute("MSG","旧パスワードが未入力です");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // 新ユーザーＩＤ
	    String newuid = request.getParameter("newuid");
	    if(newuid == null || newuid.length() == 0){      
	      request.setAttribute("MSG","新ユーザーＩＤが未入力です");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // 新パスワード
	    String newpsw = request.getParameter("newpsw");
	    if(newpsw == null || newpsw.length() == 0){      
	      request.setAttribute("MSG","新パスワードが未入力です");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // 確認パスワード
	    String cfmpsw = request.getParameter("cfmpsw");
	    if(cfmpsw == null || cfmpsw.length() == 0){      
	      request.setAttribute("MSG","確認パスワードが未入力です");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // －－－－－  パラメータ範囲チェック  －－－－－
	    // 旧ユーザーＩＤ
	    if(olduid.length() < 1 || olduid.length() > 128){
	      request.setAttribute("MSG","旧ユーザーＩＤは128文字以下です");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // 旧パスワード
	    if(oldpsw.length() < 1 || oldpsw.length() > 128){
	      request.setAttribute("MSG","旧パスワードは128文字以下です");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // 新ユーザーＩＤ
	    if(newuid.length() < 6 || newuid.length() > 128){
	      request.setAttribute("MSG","新ユーザーＩＤは6文字以上 128文字以下です");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // 新パスワード
	    if(newpsw.length() < 6 || newpsw.length() > 128){
	      request.setAttribute("MSG","新パスワードは6文字以上 128文字以下です");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // 確認パスワード
	    if(cfmpsw.length() < 6 || cfmpsw.length() > 128){
	      request.setAttribute("MSG","確認パスワードは6文字以上 128文字以下です");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // 確認パスワードチェック
	    if(!newpsw.equals(cfmpsw)){
	      request.setAttribute("MSG","新パスワードと確認パスワードが一致しません");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // 新ユーザーＩＤ、パスワード一致チェック
	    if(newpsw.equals(newuid)){
	      request.setAttribute("MSG","新ユーザーと新パスワードが一致します");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // －－－－－ 旧ユーザーＩＤ／パスワードチェック  －－－－－
	    String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("adminFile");
	    AdminUserPassword_IO au = new AdminUserPassword_IO();
	    au.setFilePath(filePath);
	    au.setUserid(olduid);
	    au.setPassword(oldpsw);
	    // The old ID and password must match the stored ones before anything is written; on a
	    // mismatch the file is left unchanged.
	    if(!au.authenticate()){
	      request.setAttribute("MSG","旧ユーザーＩＤおよび旧パスワードが違います");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}
	    // －－－－－ ユーザーＩＤ＆パスワード変更  －－－－－
	    au.setUserid(newuid);
	    au.setPassword(newpsw);
	    // Only after a successful save is the session's USER attribute replaced with the ID held
	    // by au, so a failed save leaves the session under the old ID while session_Check's USER
	    // test stays satisfied either way.
	    if(!au.save()){
	      request.setAttribute("MSG","ユーザーＩＤおよびパスワードの変更に失敗しました");
	      updatemode(request,scon,session);
	      getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	      return;}	    
	    // セッション情報の更新
	    session.setAttribute("USER",au.getUserid());
	    // －－－－－ 完了メッセージの表示  －－－－－
	    request.setAttribute("MSG","ユーザーＩＤおよびパスワードを変更しました");
	    // Success returns to the form page, so update mode is evaluated again to keep the form
	    // editable.
	    updatemode(request,scon,session);
	    getServletContext().getRequestDispatcher("/servlet/frameadminpassword").forward(request,response);
	    return;
		}

	// －－－－－ セッションチェック    －－－－－－－－－－
	private boolean session_Check(ServletContext scon,HttpSession session){
	  // セッション無効
	  if(session == null){return false;}
	  // ユーザー名無し
	  if(session.getAttribute("USER") == null){return false;}
	  // ヘッダ
	  Struct_Session ss = (Struct_Session)(session.getAttribute("SESSION"));
	  // The checks run in order: a session, a USER attribute, a Struct_Session under SESSION, and
	  // a context attribute named by that session number; any null ends with false. Because of the
	  // last test, removing that context entry ends the login even while the HTTP session
	  // survives.
	  if(ss == null){return false;}
  	    // セッションナンバー無し
	  if(scon.getAttribute(ss.getSessionnumber()) == null){return false;}
	  return true;
	}

	// －－－－－ UPDATEMODECHECK ----------
	private void updatemode(HttpServletRequest request, ServletContext scon, HttpSession session) {
	  // コンテクストパラメータより、更新モードを検出
	  String updateprm = (String)scon.getAttribute("UPDATEMODE");
	  // Leaves the request attribute unset when no session holds update mode or when another
	  // session holds it, so the page sees no "yes".
	  if(updateprm != null){
	    // 更新モード中
	    if(updateprm.equals(session.getId())){
	      request.setAttribute("UPDATEMODE","yes");}
	  }
	  return;
	  }
}
