/*
 * Shows the administrator the list of unit costs per position. doGet requires a valid session,
 * then requires that the project file loads, and only then loads the position file through
 * AdminPosCost_IO. It passes position names and unit costs, in thousands, to the menu frame as
 * parallel arrays. A load result of 1 means loaded and 2 means the file does not exist yet; 2 and
 * any other value end on the common message page titled with title.
 */
package admin;

import fennoVex.AdminPosCost_IO;
import fennoVex.AdminProject_IO;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import structure.Struct_Session;
import structure.Struct_UnitCost;

public class AdminUnitCostMenu extends HttpServlet {
	// ﾌﾟﾛｼﾞｪｸﾄﾌｧｲﾙﾁｪｯｸと職種ﾌｧｲﾙﾁｪｯｸで共通に使用 
	private String urlfoward	= new String("/servlet/frameadminunitcostmenu");
	private String urlsessionout= new String("/servlet/sessionout");
	private String urlMSG		= new String("/servlet/framecommonmessage");
    private String title        = "職種別単価の登録・変更";

	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws IOException , ServletException{
		ServletContext scon = this.getServletConfig().getServletContext();
		HttpSession session = request.getSession(false);
		request.setCharacterEncoding("UTF-8");

		// Session Check
		if(!session_Check(scon,session)){
			request.getSession(true);
			getServletContext().getRequestDispatcher(urlsessionout).forward(request,response);
			return;}

		// プロジェクトファイルの存在チェック
		if (!projectCheck(request,response,scon,session)) {
			return;
		}

		String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("positionFile");
		AdminPosCost_IO apc = new AdminPosCost_IO();
		apc.setFilePath(filePath);
		byte loadrtn = apc.load();
		if(loadrtn == 1){
			Struct_UnitCost[] suc = apc.getData();
			// POSITION and UNITCOST are index-aligned: entry i of each comes from the same
			// Struct_UnitCost. An empty data array yields two empty arrays and still forwards to
			// the menu.
			String[] position = new String [suc.length];
			String[] unitcost = new String [suc.length];
			// Each cost is divided by 1000 before it becomes text, so it is shown in thousands: a
			// stored 350000 becomes 350.
			for(int i=0 ; i < suc.length; i++){
				position[i] = suc[i].getPosition();
 				// 職種別単価は[千円単位]で表示
				unitcost[i] = String.valueOf(suc[i].getUnitcost()/1000);
			}
			request.setAttribute("POSITION",position);
			request.setAttribute("UNITCOST",unitcost);
			request.setAttribute("MSG","職種ファイルを表示しました<br>編集したい職種を選択してください");
			getServletContext().getRequestDispatcher(urlfoward).forward(request,response);
			return;}
		else if(loadrtn == 2){
		  request.setAttribute("TITLE",title);
		  request.setAttribute("MSG","職種ファイルは未作成です");
		  getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
		  return;}
		else{
		  request.setAttribute("TITLE",title);
		  request.setAttribute("MSG","職種ファイルのロードに失敗しました");
		  getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
		  return;}
		}

	// -----　Session Check　-----
	private boolean session_Check(ServletContext scon,HttpSession session){
		// セッション無効
		if(session == null){return false;}
		// ユーザー名無し
		if(session.getAttribute("USER") == null){return false;}
		// ヘッダ
		Struct_Session ss = (Struct_Session)(session.getAttribute("SESSION"));
		// Same four-step test as in the password servlet: a missing session, USER attribute,
		// Struct_Session or context entry for its session number returns false.
		if(ss == null){return false;}
			// セッションナンバー無し
			if(scon.getAttribute(ss.getSessionnumber()) == null){return false;}
		return true;
		}
	// ﾌﾟﾛｼﾞｪｸﾄﾌｧｲﾙのﾁｪｯｸ
	private boolean projectCheck(
	   HttpServletRequest 	request
	  ,HttpServletResponse  response
	  ,ServletContext 		scon
	  ,HttpSession 			session
	  ) throws IOException, ServletException
	  {
	    // プロジェクトファイルの存在チェック
	    String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("projectFile");
	    AdminProject_IO ap = new AdminProject_IO();
	    ap.setFilePath(filePath);
	    // Only the load result is used and the project data is discarded, so this only tests that
	    // the project file exists and can be loaded.
	    byte loadrtn = ap.load();
	    if(loadrtn != 1){
	      if(loadrtn == 2){
	        request.setAttribute("TITLE",title);
	        request.setAttribute("MSG","プロジェクトファイルは未作成です");
	        getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
	        return false;}
	      else{
	        request.setAttribute("TITLE",title);
	        request.setAttribute("MSG","プロジェクトファイルのロードに失敗しました");
	        getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
	        return false;}
	    }
	    // true means nothing has been written to the response yet and the caller may continue.
	    return true;
	  }

	}
