/*
 * Servlet that rebuilds the server working directory from files kept under the configured master
 * directory. GET and POST both validate the session and then run an external process-listing
 * command, refusing to go on if its output contains the server program name. GET also requires an
 * admin or a session ADMINOPTION attribute before showing the build screen. POST requires the
 * context attribute UPDATEMODE to hold this session's id; fileCheck then confirms six master files
 * exist, and bodyMake wipes and recreates the server directory, copies files into it and writes a
 * master file.
 */
package comon;

import fennoVex.AdminMasterFile_IO;
import fennoVex.AdminProject_IO;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import structure.File_Separator;
import structure.Struct_MasterFile;
import structure.Struct_Session;

import tool.Tool_DirDel;
import tool.Tool_FileCopy;

/**
 * サーバー環境構築
 *  フレームワーク画面から本サーバが必要とするファイルをコピーする
 */
public class ComonServerBuild extends HttpServlet  {
	/**
	 * 変数の定義
	 */
	private String urlfoward = new String("/servlet/framecomonserverbuild");
	/**
	 * Forward target when session_Check rejects the request.
	 */
	private String urlsessionout = new String("/servlet/sessionout");
	/**
	 * Shared message screen; errors set the TITLE and MSG request attributes before forwarding
	 * here.
	 */
	private String urlMSG = new String("/servlet/framecommonmessage");
	/**
	 * Passed as TITLE to the message screen so it shows which function failed.
	 */
	private	String		title = "サーバー環境構築";
	/**
	 * doGet
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		ServletConfig       config = getServletConfig();
		ServletContext scon = config.getServletContext();
        // getSession(false) never creates a session, so a missing one arrives as null and
        // session_Check turns it into the session-out path.
        HttpSession session = request.getSession(false);
        // Request encoding only affects parameters read after this call, so it must stay before
        // any parameter access.
        request.setCharacterEncoding("UTF-8");
        /**
         * セッションチェック
         */
		Struct_Session ss = this.session_Check(scon, session);
		if (ss == null){
			// A fresh session is created before the forward, so the session-out page runs with a
			// valid session object.
			request.getSession(true);
			getServletContext().getRequestDispatcher(urlsessionout)
                                            .forward(request, response);
			return;
		}
		/**
         * アクセス制限チェック
         */
		if( ss.isAdmin() == false ){
			// session cannot be null here, because session_Check only returns non-null for an
			// existing session; a non-admin is let through only when ADMINOPTION is present.
			if( session.getAttribute("ADMINOPTION") == null ){
		        	request.setAttribute("TITLE",title);
				request.setAttribute("MSG","権限がありません");
	        	getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
				return;
			}
		}
				
		
		/**
		 * プロセス監視
		 */
		String jpsCMD,serverPGM;
		jpsCMD = scon.getInitParameter("jpsCMD");
		serverPGM = scon.getInitParameter("serverPGM");
		// server_Watch throws IOException if jpsCMD cannot be started, so a wrong init parameter
		// surfaces as a servlet error rather than a message.
		if( server_Watch(jpsCMD,serverPGM) == true ){
			request.setAttribute("MSG","サーバー起動中のため構築はできません");
			this.getServletContext().getRequestDispatcher(urlMSG) .forward(request, response);
			return;
		}
		/**
         * 更新権限付与
         */
		this.updatemode(request, scon,session);
		/**
         * 画面処理
         */
        getServletContext().getRequestDispatcher
        (urlfoward).forward(request, response);
        return;		
	}
	/**
	 * doPost
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		ServletConfig       config = getServletConfig();
		ServletContext scon = config.getServletContext();
        HttpSession session = request.getSession(false);
        request.setCharacterEncoding("UTF-8");
        /**
         * セッションチェック
         */
		Struct_Session ss = this.session_Check(scon, session);
		if (ss == null){
			request.getSession(true);
			getServletContext().getRequestDispatcher(urlsessionout)
                                            .forward(request, response);
			return;
		}
		/**
		 * プロセス監視
		 */
		String jpsCMD,serverPGM;
		jpsCMD = scon.getInitParameter("jpsCMD");
		serverPGM = scon.getInitParameter("serverPGM");
		if( server_Watch(jpsCMD,serverPGM) == true ){
			request.setAttribute("MSG","サーバー起動中のため構築はできません");
			this.getServletContext().getRequestDispatcher(urlMSG) .forward(request, response);
			return;
		}
        /**
         * 更新権限チェック
         */
		String updateprm = (String)scon.getAttribute("UPDATEMODE");
		if( updateprm == null ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","更新権限を剥奪されました<br>"+"更新モードの切り替えが必要です");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return;
		}else if(updateprm.equals(session.getId()) == true ){		
			/**
			 * サーバー環境チェックーチェック
			 */
			if(this.fileCheck(scon, session,request, response) == false ){
				return;
			}
			/**
			 * サーバーディレクトリ作成
			 */
			if(this.bodyMake(scon, session,request, response) == false ){
				return;
			}
			/**
			 * 正常終了
			 */
			request.setAttribute("MSG","サーバ環境を更新しました");
	        // Update mode is re-applied so the build screen shown after success still reports this
	        // session's update right.
	        this.updatemode(request, scon,session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);	
		}else{
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","更新権限を剥奪されました<br>"+"更新モードの切り替えが必要です");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return;
		}
	}
	/**
	 * セッションチェック
	 */
	private Struct_Session  session_Check
					(ServletContext scon,HttpSession session){
		// Returns null for four cases: no session, no USER attribute, no SESSION object, or a
		// session number not registered in the context.
		if(session == null){
			return null;
		}
		if(session.getAttribute("USER") == null){
			return null;
		}
		/**
		 * セッション内の情報取得
		 */
        Struct_Session ss = 
        	(Struct_Session)session.getAttribute("SESSION");
        /**
         * セッション異常
         */
        if (ss == null){
            return null;
        }
        /**
         * セッション判定
         */
        if(scon.getAttribute(ss.getSessionnumber()) == null)
        {
            return null;
        }else{
        	return ss;
        }
	}
	/**
	 * ファイルチェック
	 */
	private boolean fileCheck
	(ServletContext scon,HttpSession session,HttpServletRequest request, HttpServletResponse response)
					throws IOException, ServletException{
		// Each path is masterDir concatenated with a file name, so masterDir must end with a
		// separator. The six files are checked in a fixed order. The first missing one forwards
		// back to the build screen, not the message screen, with update mode reapplied. True is
		// returned only when all six exist.
		String filePath = new String();
		filePath = scon.getInitParameter("masterDir")+scon.getInitParameter("projectFile");
		if ( new File( filePath ).exists() != true ) {
			request.setAttribute("MSG","プロジェクトファイルは未作成です");
			this.updatemode(request, scon,session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);	
			return false;
		}
		filePath = scon.getInitParameter("masterDir")+scon.getInitParameter("serverconfigFile");
		if ( new File( filePath ).exists() != true ) {
			request.setAttribute("MSG","サーバーコンフィグファイルは未作成です");
			this.updatemode(request, scon,session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);	
			return false;
		}
		filePath = scon.getInitParameter("masterDir")+scon.getInitParameter("serverFile");
		if ( new File( filePath ).exists() != true ) {
			request.setAttribute("MSG","サーバーファイルは未作成です");
			this.updatemode(request, scon,session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);	
			return false;
		}
		filePath = scon.getInitParameter("masterDir")+scon.getInitParameter("menberFile");
		if ( new File( filePath ).exists() != true ) {
			request.setAttribute("MSG","メンバーファイルは未作成です");
			this.updatemode(request, scon,session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);	
			return false;
		}
		filePath = scon.getInitParameter("masterDir")+scon.getInitParameter("communityFile");
		if ( new File( filePath ).exists() != true ) {
			request.setAttribute("MSG","コミュニティファイルは未作成です");
			this.updatemode(request, scon,session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);	
			return false;
		}
		filePath = scon.getInitParameter("masterDir")+scon.getInitParameter("communityMenberFile");
		if ( new File( filePath ).exists() != true ) {
			request.setAttribute("MSG","コミュニティメンバーファイルは未作成です");
			this.updatemode(request, scon,session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);	
			return false;
		}
		return true;
	}
	/**
	 * Order matters: the server directory is deleted and recreated, four subdirectories are made,
	 * four files are copied, the project file is loaded for its name, a project subdirectory gets
	 * two community files, and the master file is written last. Any failure forwards to the
	 * message screen and returns false, leaving the directory as far as it got.
	 */
	private boolean bodyMake
	(ServletContext scon,HttpSession session,HttpServletRequest request, HttpServletResponse response)
				throws IOException, ServletException{
		// Supplies the platform separator used only when building the project subdirectory path.
		File_Separator fs = new File_Separator();
		String serverDir = new String();
		String filePath = new String();
		String projectfilePath = new String();
		String infilepath,outfilepath;
		File infile,outfile;
		// Only the master directory is set on this structure before it is saved.
		Struct_MasterFile smf = new Struct_MasterFile();
		serverDir = scon.getInitParameter("serverDir");
		/**
		 * ディレクトリの初期化
		 */
		Tool_DirDel dirdel = new Tool_DirDel(serverDir);
		// The whole existing server directory is removed first, so every build starts empty; if
		// deletion fails nothing new is created.
		if(dirdel.delete() == false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリのクリアに失敗しました<br>path="+serverDir);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/**
		 * ディレクトリ作成
		 */
		if( (new File(serverDir)).mkdir() == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+serverDir);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/**
		 *  buff_relay
		 */
		filePath =   serverDir+"buff_relay";
		if( (new File(filePath)).mkdir() == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/**
		 *  log
		 */
		filePath =   serverDir+"log";
		if( (new File(filePath)).mkdir() == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/**
		 *  pgm
		 */
		filePath =   serverDir+"pgm";
		if( (new File(filePath)).mkdir() == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/**
		 *  project
		 */
		filePath =   serverDir+"project";
		if( (new File(filePath)).mkdir() == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/** ------------------------------- **/
		/**  サーバー起動ファイル生成         **/
		/** ------------------------------- **/
		infilepath = scon.getInitParameter("clientsourceDir")+scon.getInitParameter("serverPGM");
		// The server program comes from clientsourceDir, not masterDir, and is the same serverPGM
		// name that server_Watch searches for.
		outfilepath = serverDir+scon.getInitParameter("pgmDir")+scon.getInitParameter("serverPGM");
		infile = new File(infilepath);
		outfile = new File(outfilepath);
		if( (new Tool_FileCopy()).copyFile(infile, outfile) == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ファイルコピーに失敗しました<br>infile="+infilepath+"<br>outfile="+outfilepath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/** ------------------------------- **/
		/**  サーバーコンフィグファイル生成   **/
		/** ------------------------------- **/
		infilepath = scon.getInitParameter("masterDir")+scon.getInitParameter("serverconfigFile");
		// The master server config file is copied under the name given by configFile.
		outfilepath = serverDir+scon.getInitParameter("configFile");
		infile = new File(infilepath);
		outfile = new File(outfilepath);
		if( (new Tool_FileCopy()).copyFile(infile, outfile) == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ファイルコピーに失敗しました<br>infile="+infilepath+"<br>outfile="+outfilepath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/** ------------------------------- **/
		/**  サーバーファイル生成             **/
		/** ------------------------------- **/
		infilepath = scon.getInitParameter("masterDir")+scon.getInitParameter("serverFile");
		// The master server file is copied under the userinitFile name.
		outfilepath = serverDir+scon.getInitParameter("userinitFile");
		infile = new File(infilepath);
		outfile = new File(outfilepath);
		if( (new Tool_FileCopy()).copyFile(infile, outfile) == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ファイルコピーに失敗しました<br>infile="+infilepath+"<br>outfile="+outfilepath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/** ------------------------------- **/
		/**  プロジェクトファイル生成         **/
		/** ------------------------------- **/
		infilepath = scon.getInitParameter("masterDir")+scon.getInitParameter("projectFile");
		// The project file keeps its own name inside the server directory.
		outfilepath = serverDir+scon.getInitParameter("projectFile");
		infile = new File(infilepath);
		outfile = new File(outfilepath);
		if( (new Tool_FileCopy()).copyFile(infile, outfile) == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ファイルコピーに失敗しました<br>infile="+infilepath+"<br>outfile="+outfilepath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/** --------------------------- **/
		/**  マスターファイル生成         **/
		/** --------------------------- **/
		filePath =  scon.getInitParameter("masterDir")+scon.getInitParameter("projectFile");
		/**
		 * プロジェクトファイル読込
		 */
		AdminProject_IO ap = new AdminProject_IO();		
		// The project file is read from masterDir, the same source just copied, to obtain the
		// project name.
		ap.setFilePath(filePath);
		byte loadrtn = ap.load();
		// 1: 正常, 2: ファイルなし
		if(loadrtn != 1 ){
			// fileCheck already confirmed the file exists, so code 2 here means it vanished since
			// then; any other non-1 code gets the generic load-failure message.
			if(loadrtn == 2 ){
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","プロジェクトファイルは未作成です"+filePath);
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
				return false;
			}
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","プロジェクトファイルのロードに失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/**
		 *  project - xxxxx
		 */
		projectfilePath =   serverDir+"project"+fs.getFs()+ap.getProject()+fs.getFs();
		if( (new File(projectfilePath)).mkdir() == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+projectfilePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/** ---------------------------------- **/
		/**  プロジェクトーコミュニティファイル   **/
		/** ---------------------------------- **/
		infilepath = scon.getInitParameter("masterDir")+scon.getInitParameter("communityFile");
		// Both community files go into the project subdirectory under their master names.
		outfilepath = projectfilePath+scon.getInitParameter("communityFile");
		infile = new File(infilepath);
		outfile = new File(outfilepath);
		if( (new Tool_FileCopy()).copyFile(infile, outfile) == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ファイルコピーに失敗しました<br>infile="+infilepath+"<br>outfile="+outfilepath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/** --------------------------------------------- **/
		/**  プロジェクトーコミュニティメンバーファイル **/
		/** --------------------------------------------- **/
		infilepath = scon.getInitParameter("masterDir")+scon.getInitParameter("communityMenberFile");
		outfilepath = projectfilePath+scon.getInitParameter("communityMenberFile");
		infile = new File(infilepath);
		outfile = new File(outfilepath);
		if( (new Tool_FileCopy()).copyFile(infile, outfile) == false ){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ファイルコピーに失敗しました<br>infile="+infilepath+"<br>outfile="+outfilepath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		/**
		 * マスターファイル書き込み
		 */
		filePath =  scon.getInitParameter("serverDir")+scon.getInitParameter("MasterFile");
		AdminMasterFile_IO amf = new AdminMasterFile_IO();
		amf.setFilePath(filePath);
		smf.setMasterdir(scon.getInitParameter("masterDir"));			
		amf.setSmf(smf);
		// A failed save is reported after all copies are done, so the directory then holds
		// everything except the master file.
		if(amf.save() == false) {
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","マスターファイルの作成に失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);	
			return false;
		}
		return true;
	}
	/**
	 * 更新モード
	 */
    private void updatemode(HttpServletRequest request, ServletContext scon,HttpSession session){
    	// UPDATEMODE may be absent; only an exact match with this session's id sets the request
    	// flag, otherwise the request is left unchanged.
    	String updateprm = (String)scon.getAttribute("UPDATEMODE");
		if(updateprm != null){
			if(updateprm.equals(session.getId()) == true ){
				request.setAttribute("UPDATEMODE", "yes");
			}
		}
	return;	
    }
	/**
	 * プロセス監視
	 */
	private boolean server_Watch(String jpsCMD,String serverPGM)
					throws IOException{
		// Output lines are joined with no separator into one string, which is searched for
		// serverPGM as a substring.
		String stdout = new String();
		/**
		 * プロセス名の出力
		 */
		ProcessBuilder builder =new ProcessBuilder(jpsCMD);
		Process process = builder.start();
		InputStream stream = process.getInputStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(stream));
		String line;
		// readLine returns null once the process closes its standard output, ending the loop.
		while ((line = br.readLine()) != null) {
			stdout = stdout + line;
		}
		br.close();
		/**
		 * プロセス判定
		 */
		if(stdout.indexOf(serverPGM) != -1){
			return true;
		}else{
			return false;
		}
	}
}
