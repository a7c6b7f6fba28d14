/*
 * Lets a logged-in user with admin rights, or with the ADMINOPTION session attribute, watch,
 * start, stop or force-stop a separate server program. Whether that program runs is decided by
 * server_Watch, which runs the jpsCMD command and searches its output for serverPGM. GET only
 * reports that state. POST acts on the first of the refresh, start, stop or force parameters it
 * finds, in that order. Each page it renders gets SERVER=yes when the process is seen, and
 * UPDATEMODE=yes when this session's ID is the one stored in the context.
 */
package comon;

import fennoVex.AdminStatus_IO;

import java.io.BufferedReader;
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

import structure.Struct_Session;

/**
 * Servlet implementation class ComonOperation
 */
public class ComonOperation extends HttpServlet {

    private String urlfoward = new String("/servlet/framecomonoperation");
    private String urlsessionout = new String("/servlet/sessionout");
    private String urlMSG = new String("/servlet/framecommonmessage");
    private String title="サーバー起動停止";

	public void doGet( HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
		ServletConfig config = this.getServletConfig();
	    ServletContext scon = config.getServletContext();
		HttpSession session = request.getSession(false);
		request.setCharacterEncoding("UTF-8");
		//セッションの有効性をチェック
		Struct_Session ss = session_Check(scon,session);
      	if (ss == null){
	        request.getSession(true);
	    	getServletContext().getRequestDispatcher(urlsessionout).forward(request, response);
	    	return;
      	}
      	// A non-admin session passes only if it carries ADMINOPTION; otherwise the message page
      	// reports that the user has no permission.
      	if (ss.isAdmin() == false){
      		if (session.getAttribute("ADMINOPTION") == null){
      			request.setAttribute("TITLE",title);
      			request.setAttribute("MSG","権限がありません");
      			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
      			return;
      		}
      	}
      	// jpsCMD and serverPGM are context init parameters, so every servlet reading them sees the
      	// same command and program name.
      	String jpsCMD = scon.getInitParameter("jpsCMD");
      	String serverPGM = scon.getInitParameter("serverPGM");
		// SERVER is only ever set to yes, so the page must treat its absence as stopped.
		if (server_Watch(jpsCMD, serverPGM)){
		    request.setAttribute("SERVER","yes");
		}
		updatemode(request, scon,session);
    	getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
	}

	public void doPost( HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
		ServletConfig config = this.getServletConfig();
	    ServletContext scon = config.getServletContext();
		HttpSession session = request.getSession(false);
		request.setCharacterEncoding("UTF-8");
		//セッションの有効性をチェック
		Struct_Session ss = session_Check(scon,session);
      	if (ss == null){
	        request.getSession(true);
	    	getServletContext().getRequestDispatcher(urlsessionout).forward(request, response);
	    	return;
      	}
      	if (ss.isAdmin() == false){
      		if (session.getAttribute("ADMINOPTION") == null){
      			request.setAttribute("TITLE",title);
      			request.setAttribute("MSG","権限がありません");
      			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
      			return;
      		}
      	}
      	String serverDir = scon.getInitParameter("serverDir");
      	String jpsCMD = scon.getInitParameter("jpsCMD");
      	String serverPGM = scon.getInitParameter("serverPGM");
      	String pgmDir = scon.getInitParameter("pgmDir");
        // statusFile is read from this servlet's own init parameters, not from the context like
        // the other settings; the status path is serverDir followed directly by statusFile.
        String statusFile = config.getInitParameter("statusFile");

		//リフレッシュ
    	if (request.getParameter("refresh") != null){
    		if (server_Watch(jpsCMD,serverPGM)){
    		    request.setAttribute("SERVER","yes");
    		}
        	request.setAttribute("MSG","リフレッシュしました");
    		updatemode(request, scon,session);
        	getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
        	return;
		}
		//起動
    	if (request.getParameter("start") != null){
    		if (server_Watch(jpsCMD,serverPGM)){
    		    request.setAttribute("SERVER","yes");
            	request.setAttribute("MSG","既に起動中です");
        		updatemode(request, scon,session);
            	getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
            	return;
    		}
	    	//状態記録ファイルのインスタンス
            AdminStatus_IO st = new AdminStatus_IO (serverDir + statusFile);
            //開始状態にセット
            st.setExecute();
	    	//サーバー起動の実行
	    	ProcessBuilder builder = new ProcessBuilder("java", "-jar",
	    	        serverDir + pgmDir + serverPGM);
	    	// The jar is launched from serverDir + pgmDir + serverPGM, and this request does not
	    	// wait for it to finish. Nothing reads its output, so it is discarded rather than left
	    	// to fill a pipe and block the server.
	    	builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
	    	builder.start();
        	request.setAttribute("MSG","サーバーを起動しました");
    		// builder.start() returns once the process is spawned, so this check can run before
    		// the new process appears in jpsCMD's listing, leaving SERVER unset right after a
    		// successful start.
    		if (server_Watch(jpsCMD,serverPGM)){
    		    request.setAttribute("SERVER","yes");
    		}
    		updatemode(request, scon,session);
        	getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
        	return;
		}
		//停止
    	if (request.getParameter("stop") != null){
    		// Stopping a server that is not listed only reports that it is already stopped, and
    		// the status file is left as it is.
    		if (server_Watch(jpsCMD,serverPGM) == false){
            	request.setAttribute("MSG","既に停止中です");
        		updatemode(request, scon,session);
            	getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
            	return;
    		}
	    	//状態記録ファイルのインスタンス
            AdminStatus_IO st = new AdminStatus_IO (serverDir + statusFile);
            //停止命令セット
            st.setEndWait();
            updatemode(request, scon,session);
        	request.setAttribute("MSG","サーバーに停止命令を発信しました<br>終了するまで時間が必要な場合があります。");
    		if (server_Watch(jpsCMD,serverPGM)){
    		    request.setAttribute("SERVER","yes");
    		}
    		updatemode(request, scon,session);
        	getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
        	return;
		}
		//強制停止
    	if (request.getParameter("force") != null){
    		if (server_Watch(jpsCMD,serverPGM) == false){
    			request.setAttribute("MSG","既に停止中です");
        		updatemode(request, scon,session);
            	getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
            	return;
    		}
    		//監視コマンドの一覧からサーバーのプロセスを強制終了
    		BufferedReader br = new BufferedReader(new InputStreamReader(new ProcessBuilder(jpsCMD).start().getInputStream()));
    		String line;
    		while ((line = br.readLine()) != null){
    		    if (line.indexOf(serverPGM) != -1){
    		        ProcessHandle.of(Long.parseLong(line.split(" ")[0])).ifPresent(ProcessHandle::destroyForcibly);
    		    }
    		}
    		br.close();
        	// No recheck is made after the kill, and SERVER is not set, so the page shows the
        	// server as stopped.
        	request.setAttribute("MSG","サーバーを強制停止しました");
    		updatemode(request, scon,session);
        	getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
        	return;
		}
	}
	//セッションのチェック
	private Struct_Session session_Check(ServletContext scon, HttpSession session){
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
	//サーバー起動しているか
	private boolean server_Watch(String jpsCMD,String serverPGM) throws IOException{
      	// Runs jpsCMD as a single program name with no arguments and reads its standard output to
      	// the end, then closes it, before checking. The check is a plain substring match, so any
      	// listed name containing serverPGM counts as running.
      	String stdout = new String();
      	//監視コマンドの実行
        ProcessBuilder builder = new ProcessBuilder(jpsCMD);
        Process process = builder.start();
        InputStream stream = process.getInputStream();
        BufferedReader br =   new BufferedReader( new InputStreamReader(stream));
        String line;
        while((line = br.readLine()) != null){
            //標準出力を文字列化
            stdout=stdout+line;
        }
        br.close();
    	//監視プログラムの存在を探す
    	int index = stdout.indexOf(serverPGM);
    	if (index == -1){
    	    //サーバー停止中
    	    return false;
    	}
    	return true;
	}
    /**
     * The context attribute UPDATEMODE holds the ID of the session that owns update mode. Only a
     * request from that session gets UPDATEMODE=yes, and when the context value is null the
     * request is left untouched.
     */
    private void updatemode(HttpServletRequest request, ServletContext scon, HttpSession session){
        String updateprm = (String)scon.getAttribute("UPDATEMODE");
        if (updateprm == null){
            return;
        }
        if (updateprm.equals(session.getId())){
            request.setAttribute("UPDATEMODE","yes");
            return;
        }
    }
}
