/*
 * Handles an admin POST that builds a versioned release folder for distribution downloads and
 * records the release in a history file. doPost checks the login session, then on "execute" it
 * does the following in order: confirms this session holds the application-wide update right,
 * validates version, title and detail, loads the history list, and rejects any version not above
 * the newest entry. It then confirms the master files exist (fileCheck), builds the folder and
 * copies files into it (bodyMake), deletes an older release folder (generationManagement), and
 * saves the history with the new entry at its head. Input errors go back to the reload page with
 * the form values refilled by dataSet and the update flag restored by updatemode; load, copy and
 * save failures go to the common message page. A "menu" request goes back to the distribution
 * menu.
 */
package admin;

import fennoVex.AdminHistory_IO;
import fennoVex.AdminProject_IO;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import structure.File_Separator;
import structure.Struct_History;
import structure.Struct_Session;

import tool.Tool_DirDel;
import tool.Tool_FileCopy;

public class AdminDistributionMake extends HttpServlet {
	
	/**
	 * Paths are passed to the context's request dispatcher, so they are relative to the web
	 * application root.
	 */
	private String urlbackward = new String("/servlet/frameadmindistribution");		// メニュー戻り
	private String urlfoward   = new String("/servlet/frameadmindistributionmake");	// リロード
	
	private String urlsessionout    = new String("/servlet/sessionout");			// セッションＯＵＴ
	private String urlMSG    = new String("/servlet/framecommonmessage");			// ＭＳＧ

	/**
	 * Used as TITLE on the message page by bodyMake; inside doPost a local variable of the same
	 * name (the submitted title) hides it.
	 */
	private String title = "ディストリビューション ダウンロード配布ファイル作成";
	
	/**
	 * Every branch ends in a forward followed by return. A request with neither "execute" nor
	 * "menu" is not forwarded anywhere.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
	    throws IOException, ServletException {
		ServletContext scon = getServletConfig().getServletContext();
	    // false keeps a missing session null so session_Check can reject it instead of a new empty
	    // session being created.
	    HttpSession session = request.getSession(false);
	    
	    // Runs before any getParameter call, so the Japanese form text is decoded as UTF-8;
	    // setting the encoding after parameters have been read has no effect.
	    request.setCharacterEncoding("UTF-8");
	    
	    if(!this.session_Check(scon, session)){
	    	// A fresh session is created before the session-out page is shown, since the old one
	    	// was absent or invalid.
	    	request.getSession(true);
			getServletContext().getRequestDispatcher(urlsessionout).forward(request, response);
			return;
		}
	    
	    // ***********************************************************
	    // 配布ファイル作成実行・更新権限判定
	    // ***********************************************************
	    if(request.getParameter("execute")!=null){
		    // UPDATEMODE is a single context attribute holding one session id, so only the session
		    // whose id it stores may execute a release.
		    String updateprm = (String)scon.getAttribute("UPDATEMODE");
			if(updateprm == null || !updateprm.equals(session.getId())){
				// This message-page forward skips dataSet and updatemode because the user no
				// longer holds update rights.
				request.setAttribute("TITLE", this.title);
				request.setAttribute("MSG","更新権限を剥奪されました<br>更新モードの切り替えが必要です");
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return ;
			}
			
			// ************************************************
			// バージョン小数点指定桁チェック
			// ************************************************
			String version = request.getParameter("version");
			// Each input error follows the same steps: refill the form with dataSet, restore the
			// update flag with updatemode, set MSG and forward to the reload page.
			if(version==null || version.length()==0){
				this.dataSet(request);
				request.setAttribute("MSG", "バージョンが未入力です");
				this.updatemode(request, scon, session);
				getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
				return ;
			}
			String title = request.getParameter("title");
			if(title==null || title.length()==0){
				this.dataSet(request);
				request.setAttribute("MSG", "タイトルが未入力です");
				this.updatemode(request, scon, session);
				getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
				return ;
			}
			// Accepted range is 1 to 9999 with at most two decimals. For example "1.25" passes,
			// "1.255" fails on digits, "0.5" fails the lower bound and "10000" fails the upper
			// bound.
			double minimum = 1;
			double maximum = 9999;
			byte keta = 2;
			if(this.smallnumberCHK(version,minimum,maximum,keta)==false){
				this.dataSet(request);
				request.setAttribute("MSG", "バージョンに誤りがあります。"
									      +" バージョン＝"+version.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
									      +"　下限値＝"+minimum
									      +"　上限値＝"+maximum
									      +"　有効少数桁数＝"+keta);
				this.updatemode(request, scon, session);
				getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
				return ;
			}
			
			// smallnumberCHK has already parsed this string successfully, so the conversion cannot
			// throw here.
			double versiondbl = Double.valueOf(version).doubleValue();
			
			// ************************************************
			// 概要文字数チェック
			// ************************************************
			String detail = request.getParameter("detail");
			// detail is optional. length() counts UTF-16 chars, so a full-width character also
			// counts as one toward the 500.
			if(detail!=null && detail.length()>500){
				this.dataSet(request);
				request.setAttribute("MSG", "概要は半角500文字まで入力可能です");
				this.updatemode(request, scon, session);
				getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
				return ;
			}

			//  リリース前バージョン値チェック
			String filePath = new String(scon.getInitParameter("masterDir") + scon.getInitParameter("HistoryFile"));
			AdminHistory_IO ah = new AdminHistory_IO();
			ah.setFilePath(filePath);
			// Return code 1 means data was loaded. Code 2 is treated as no history yet, which
			// starts an empty list. Any other code stops the release.
			byte rtn = ah.load();
			ArrayList<Struct_History> data = null;
			if(rtn==1){
				data = ah.getData();
			}else if(rtn==2){
				data = new ArrayList<Struct_History>();
			}else{
				request.setAttribute("TITLE", title);
				request.setAttribute("MSG","ヒストリーファイルのロードに失敗しました");
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return ;
			}
			
			// 最新バージョン以下の指定は不可
			if(data.size()>0){
				if(data.get(0).getVersion()>=versiondbl){
					this.dataSet(request);
					request.setAttribute("MSG","バージョンを戻すことはできません"
							                  +"<br>最新バージョン＝"+data.get(0).getVersion());
					this.updatemode(request, scon, session);
					getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
					return ;
				}
			}
			
			// fileCheck has already forwarded with its own message when it returns false, so
			// doPost only stops here.
			if(this.fileCheck(scon, session, request, response)==false){ return; }	
			
			// Normalises the text to two decimals, so "1.5" and "01.5" both become "1.50". This
			// form is used in the folder name and in the VERSION attribute.
			version = double2String_keta2(versiondbl);
			
			// ***********************************************************
			//    リリースフォルダ作成・ファイルコピー
			// ***********************************************************
			if(this.bodyMake(scon, session, request, response, version)==false){ return; }
			
			// ***********************************************************
			//   世代管理処理
			// ***********************************************************
			if(data.size()>4){
				this.generationManagement(scon, data);
			}
			
			// ***********************************************************
			//    ヒストリファイル更新
			// ***********************************************************
			Struct_History sh = new Struct_History();
			sh.setVersion(versiondbl);
			sh.setLastupdate(System.currentTimeMillis());
			sh.setTitle(title);
			if(detail!=null){
				sh.setDetail(detail);
			}else{
				sh.setDetail(new String());
			}
			// Prepending keeps the list ordered newest first, which the rollback check and
			// generationManagement both rely on.
			data.add(0,sh);	// 先頭に追加
			ah.putData(data);	// データセット
			// If saving fails, the release folder has already been built but the history does not
			// list it.
			if(ah.save()==false){
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","ダウンロード配布ファイルの作成に失敗しました");
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return;
			}
			
			request.setAttribute("MSG","ダウンロード配布ファイルを作成しました");
			
			// Unlike dataSet, this echoes the normalised version (for example "1.50") instead of
			// the raw input.
			request.setAttribute("LASTVERSION", request.getParameter("lastversion"));
			request.setAttribute("VERSION", version);
			request.setAttribute("TITLE", title);
			request.setAttribute("DETAIL", detail);
			this.updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return;
	    }
	    
	    // ***********************************************************
	    // メニュー
	    // ***********************************************************
	    if(request.getParameter("menu")!=null){
	    	// Reached only when "execute" is absent, because the execute branch always returns.
	    	getServletContext().getRequestDispatcher(urlbackward).forward(request, response);
	    	return;
		}

	}
	
	// ***********************************************************
	// セッション判定
	// ***********************************************************
	private boolean session_Check(ServletContext scon, HttpSession session){
		// A login is valid only if all of these hold: the session exists, it has a USER attribute,
		// it has a Struct_Session under SESSION, and the context still holds an attribute keyed by
		// that structure's session number.
		if(session == null) return false;
		if(session.getAttribute("USER") == null) return false;
		Struct_Session ss = (Struct_Session)session.getAttribute("SESSION");
		if(ss == null) return false;
		if(scon.getAttribute(ss.getSessionnumber()) == null) return false;
		return true;
	}
	
	// ***********************************************************
	// データセット
	// ***********************************************************
	private void dataSet(HttpServletRequest request){
		// Copies the raw parameters back as attributes so the reload page can show what was typed.
		// Any of them may be null.
		request.setAttribute("LASTVERSION", request.getParameter("lastversion"));
		request.setAttribute("VERSION", request.getParameter("version"));
		request.setAttribute("TITLE", request.getParameter("title"));
		request.setAttribute("DETAIL", request.getParameter("detail"));
	}
	
	// ***********************************************************
	//   小数点指定桁数内チェック
	// ***********************************************************
	// リクエストの文字列が小数点指定桁数内か判定
	// 戻り値　小数点指定桁数外判定　true：OK   false:不正
	private boolean smallnumberCHK(String string, double minimum, double maximum, byte keta){
		// 小数点判定
		int period = string.indexOf(".");
        // Decimal digits are counted after the first '.'. For "12.345": period=2, len=6, 6-2-1=3 >
        // 2, so it fails. A leading dot (period 0) skips this count, but ".5" then parses to 0.5
        // and fails the lower bound.
        if(period>0){
        	int len = string.length();
            if((len-period-1)>keta){
                return false;
            }
        }
		
	    // 数値変換
		double number;
		try{
			// Any text parseDouble rejects makes the version invalid instead of throwing.
			// parseDouble also ignores surrounding whitespace.
			number = Double.parseDouble(string);
		}catch(NumberFormatException e){
			return false;
		}
		
		// 下限値判定（NaN も不可）
		if(number<minimum || Double.isNaN(number)){
			return false;
		}
		
		// 上限値判定
		if(number>maximum){
			return false;
		}

		return true;
	}
	
	// ***********************************************************
	//  バージョン変換（double→String）
	// ***********************************************************
	private String double2String_keta2(double number){
		// "#0.00" always prints two decimals and at least one integer digit, for example 3 becomes
		// "3.00" and 12.5 becomes "12.50".
		DecimalFormat dfuc = new DecimalFormat("#0.00");
		return dfuc.format(number);
	}
	
	// ***********************************************************
	//   リリース元ファイル存在確認
	// ***********************************************************
	private boolean fileCheck(ServletContext scon, HttpSession session, 
			                  HttpServletRequest request, HttpServletResponse response)
	    throws IOException, ServletException {
		
		// プロジェクトファイル
		String filePath = new String(scon.getInitParameter("masterDir")
				                   + scon.getInitParameter("projectFile"));
		// Checks ten master files under masterDir in a fixed order, testing only that each exists.
		// The first missing file refills the form, sets its own message, forwards to the reload
		// page and returns false, so later files are not checked.
		File file = new File(filePath);
		if(!file.exists()){
			this.dataSet(request);
			request.setAttribute("MSG", "プロジェクトファイルは未作成です");
			this.updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return false;
		}
		
		// コンフィグファイル
		filePath = new String(scon.getInitParameter("masterDir")
	                        + scon.getInitParameter("configFile"));
		file = new File(filePath);
		if(!file.exists()){
			this.dataSet(request);
			request.setAttribute("MSG", "コンフィグファイルは未作成です");
			this.updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return false;
		}

		// 評価基準ファイル
		filePath = new String(scon.getInitParameter("masterDir")
				            + scon.getInitParameter("evalrankFile"));
		file = new File(filePath);
		if(!file.exists()){
			this.dataSet(request);
			request.setAttribute("MSG", "評価基準ファイルは未作成です");
			this.updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return false;
		}
		
		// 職種ファイル
		filePath = new String(scon.getInitParameter("masterDir")
				            + scon.getInitParameter("positionFile"));
		file = new File(filePath);
		if(!file.exists()){
			this.dataSet(request);
			request.setAttribute("MSG", "職種ファイルは未作成です");
			this.updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return false;
		}
		
		// 職種別単価ファイル
		filePath = new String(scon.getInitParameter("masterDir")
                            + scon.getInitParameter("poscostFile"));
		file = new File(filePath);
		if(!file.exists()){
			this.dataSet(request);
			request.setAttribute("MSG", "職種別単価ファイルは未作成です");
			this.updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return false;
		}
		
		// 年間営業日数ファイル
		filePath = new String(scon.getInitParameter("masterDir")
                            + scon.getInitParameter("business_year_daysFile"));
		file = new File(filePath);
		if(!file.exists()){
			this.dataSet(request);
			request.setAttribute("MSG", "年間営業日数ファイルは未作成です");
			this.updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return false;
		}
		
		// ユーザー初期情報ファイル
		filePath = new String(scon.getInitParameter("masterDir")
                            + scon.getInitParameter("userinitFile"));
		file = new File(filePath);
		if(!file.exists()){
			this.dataSet(request);
			request.setAttribute("MSG", "ユーザー初期情報ファイルは未作成です");
			this.updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return false;
		}
		
		// メンバーファイル
		filePath = new String(scon.getInitParameter("masterDir")
                            + scon.getInitParameter("menberFile"));
		file = new File(filePath);
		if(!file.exists()){
			this.dataSet(request);
			request.setAttribute("MSG", "メンバーファイルは未作成です");
			this.updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return false;
		}
		
		// コミュニティファイル
		filePath = new String(scon.getInitParameter("masterDir")
                            + scon.getInitParameter("communityFile"));
		file = new File(filePath);
		if(!file.exists()){
			this.dataSet(request);
			request.setAttribute("MSG", "コミュニティファイルは未作成です");
			this.updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return false;
		}
		
		// コミュニティメンバーファイル
		filePath = new String(scon.getInitParameter("masterDir")
                            + scon.getInitParameter("communityMenberFile"));
		file = new File(filePath);
		if(!file.exists()){
			this.dataSet(request);
			request.setAttribute("MSG", "コミュニティメンバーファイルは未作成です");
			this.updatemode(request, scon, session);
			getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
			return false;
		}
		
		return true;
	}
	
	// ***********************************************************
	//   リリースフォルダ作成・ファイルコピー
	// ***********************************************************
	private boolean bodyMake(ServletContext scon, HttpSession session, 
			                 HttpServletRequest request, HttpServletResponse response, 
                             String version)
	    throws IOException, ServletException {
	    // Builds the release folder as mailcostDir + "_" + version with dots replaced by
	    // underscores, for example "1.50" becomes mailcostDir_1_50 plus a separator. It then
	    // creates the subfolders, copies icons, client sources and the non-excluded master files,
	    // and sets up the project-named folder. Each failure forwards to the message page and
	    // returns false.
	    String mailcostDir;
		File_Separator fs = new File_Separator();
		
		// リリースフォルダ・バージョンフォルダ作成
		mailcostDir = scon.getInitParameter("mailcostDir") + "_" + version.replace(".", "_") + fs.getFs();
		// Any existing folder for this version is removed first, because mkdir returns false when
		// the directory already exists.
		Tool_DirDel dirdel = new Tool_DirDel(mailcostDir);
		if(dirdel.delete()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリのクリアに失敗しました<br>path="+mailcostDir);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		// mkdir creates only the last path element, so the parent of the release folder must
		// already exist.
		File dir = new File(mailcostDir);
		if(dir.mkdir()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+mailcostDir);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		// リリースフォルダ・レシーブフォルダ作成
		String filePath = new String(mailcostDir + "buff_recieve");
		dir = new File(filePath);
		if(dir.mkdir()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}

		// リリースフォルダ・センドフォルダ作成
		filePath = new String(mailcostDir + "buff_send");
		dir = new File(filePath);
		if(dir.mkdir()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		// リリースフォルダ・リレーフォルダ作成
		filePath = new String(mailcostDir + "buff_relay");
		dir = new File(filePath);
		if(dir.mkdir()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		// リリースフォルダ・ログフォルダ作成
		filePath = new String(mailcostDir + "log");
		dir = new File(filePath);
		if(dir.mkdir()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		// リリースフォルダ・プログラムフォルダ作成
		filePath = new String(mailcostDir + "pgm");
		dir = new File(filePath);
		if(dir.mkdir()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		// リリースフォルダ・プロジェクトフォルダ作成
		filePath = new String(mailcostDir + "project");
		dir = new File(filePath);
		if(dir.mkdir()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		// リリースフォルダ・タスクフォルダ作成
		filePath = new String(mailcostDir + "task");
		dir = new File(filePath);
		if(dir.mkdir()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		// リリースフォルダ・タスクソケットフォルダ作成
		filePath = new String(mailcostDir + "task_socket");
		dir = new File(filePath);
		if(dir.mkdir()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		// リリースフォルダ・アイコンフォルダ作成
		filePath = new String(mailcostDir + "icon");
		dir = new File(filePath);
		if(dir.mkdir()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		// リリースフォルダ・アイコンフォルダ配下ファイルコピー（クライアントアイコンデータをコピー
		String indir   = scon.getInitParameter("clienticonDir");
		String outdir  = mailcostDir + "icon" + fs.getFs();
		File[] files = new File(indir).listFiles();
		for(int i=0; i<files.length; i++){
			String infilepath = files[i].getAbsolutePath();
			String filename   = files[i].getName();
			String outfilepath = outdir + filename;
			File outfile = new File(outfilepath);
			if(new Tool_FileCopy().copyFile(files[i], outfile) == false){
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","ファイルコピーに失敗しました<br>infile="+infilepath+"<br>outfile="+outfilepath);
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return false;
			}
		}
		
		// リリースフォルダ・プログラムフォルダ配下ファイルコピー（クライアントソースをコピー
		indir   = scon.getInitParameter("clientsourceDir");
		// Client sources go into pgm/ the same way, one level deep with names kept.
		outdir  = mailcostDir + "pgm" + fs.getFs();
		files = new File(indir).listFiles();
		for(int i=0; i<files.length; i++){
			String infilepath = files[i].getAbsolutePath();
			String filename   = files[i].getName();
			String outfilepath = outdir + filename;
			File outfile = new File(outfilepath);
			if(new Tool_FileCopy().copyFile(files[i], outfile) == false){
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","ファイルコピーに失敗しました<br>infile="+infilepath+"<br>outfile="+outfilepath);
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return false;
			}
		}
		
		// リリースフォルダ配下ファイルコピー（マスタファイルをコピー
		indir   = scon.getInitParameter("masterDir");
		outdir  = mailcostDir;
		files = new File(indir).listFiles();
		// Exclusion compares bare file names from getName, so these init parameters must be names
		// relative to masterDir. The two community files are left out of the root here and copied
		// into the project folder below.
		ArrayList<String> excludefile = new ArrayList<String>();
		excludefile.add(scon.getInitParameter("menberFile"));
		excludefile.add(scon.getInitParameter("communityFile"));
		excludefile.add(scon.getInitParameter("communityMenberFile"));
		excludefile.add(scon.getInitParameter("HistoryFile"));
		excludefile.add(scon.getInitParameter("serverconfigFile"));	// サーバー環境ファイル
		excludefile.add(scon.getInitParameter("serverFile"));	// サーバー登録ファイル
		for(int i=0; i<files.length; i++){
			String filename   = files[i].getName();
			if(excludefile.indexOf(filename) > -1) continue;	// 除外ファイルチェック
			String infilepath = files[i].getAbsolutePath();
			String outfilepath = outdir + filename;
			File outfile = new File(outfilepath);
			if(new Tool_FileCopy().copyFile(files[i], outfile) == false){
				request.setAttribute("TITLE",title);
				request.setAttribute("MSG","ファイルコピーに失敗しました<br>infile="+infilepath+"<br>outfile="+outfilepath);
				getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
				return false;
			}
		}
		
		// ***********************************************************
		// リリースフォルダ・プロジェクトフォルダ配下にプロジェクトリスト作成
		// ***********************************************************
		// The project file is read from the copy just made in the release folder. fileCheck
		// already confirmed the master copy exists.
		filePath = mailcostDir + scon.getInitParameter("projectFile");
		AdminProject_IO ap = new AdminProject_IO();
		ap.setFilePath(filePath);
		// Code 1 means the project loaded; code 2 is reported as a missing project file; any other
		// code is a load failure.
		byte loadrtn = ap.load();
		if(loadrtn == 2){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","プロジェクトファイルは未作成です"+filePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}else if(loadrtn != 1){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","プロジェクトファイルのロードに失敗しました");
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}

		//---------------------------------------------
		// リリースフォルダ・プロジェクトフォルダ・プロジェクト名フォルダ作成
		//---------------------------------------------
		String projectfilePath = mailcostDir+"project"+fs.getFs()+ap.getProject()+fs.getFs();
		dir  = new File(projectfilePath);
		if(dir.mkdir()==false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ディレクトリの作成に失敗しました<br>path="+projectfilePath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		//---------------------------------------------
		// リリースフォルダ・プロジェクトフォルダ・プロジェクト名フォルダ・
		// コミュニティファイルコピー
		//---------------------------------------------
		String infilepath   = scon.getInitParameter("masterDir") + scon.getInitParameter("communityFile");
		String outfilepath  = projectfilePath + scon.getInitParameter("communityFile");
		File infile = new File(infilepath);
		File outfile = new File(outfilepath);
		if(new Tool_FileCopy().copyFile(infile, outfile) == false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ファイルコピーに失敗しました<br>infile="+infilepath+"<br>outfile="+outfilepath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		//---------------------------------------------
		// リリースフォルダ・プロジェクトフォルダ・プロジェクト名フォルダ・
		// コミュニティメンバーーファイルコピー
		//---------------------------------------------
		infilepath   = scon.getInitParameter("masterDir") + scon.getInitParameter("communityMenberFile");
		outfilepath  = projectfilePath + scon.getInitParameter("communityMenberFile");
		infile = new File(infilepath);
		outfile = new File(outfilepath);
		if(new Tool_FileCopy().copyFile(infile, outfile) == false){
			request.setAttribute("TITLE",title);
			request.setAttribute("MSG","ファイルコピーに失敗しました<br>infile="+infilepath+"<br>outfile="+outfilepath);
			getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
			return false;
		}
		
		return true;
	}
	
	// ***********************************************************
	//  世代管理処理
	// ***********************************************************
	private void generationManagement(ServletContext scon, ArrayList<Struct_History> data){
		// Removes the release folder of one earlier version, built with the same naming rule as
		// bodyMake but with the "###0.00" pattern.
		File_Separator fs = new File_Separator();
		DecimalFormat df = new DecimalFormat("###0.00");
		// In the old list this is the third newest entry; for example 1.30 gives mailcostDir_1_30.
		String version = df.format(data.get(2).getVersion());	// 自分含めて選択時点の(5-3)世代前を対象とする
		String mailcostDir = scon.getInitParameter("mailcostDir") + "_" + version.replace(".", "_") + fs.getFs();
		Tool_DirDel dirdel = new Tool_DirDel(mailcostDir);
		// The delete result is ignored, so failing to remove an old folder does not block the new
		// release.
		dirdel.delete();
	}
	
	// ***********************************************************
	//   更新モード切替え
	// ***********************************************************
	private void updatemode(HttpServletRequest request, ServletContext scon, HttpSession session){
		// Sets UPDATEMODE="yes" on the request only while this session still holds the context's
		// update right; otherwise the attribute is left unset.
		String updateprm = (String)scon.getAttribute("UPDATEMODE");
		if(updateprm != null && updateprm.equals(session.getId())){
			request.setAttribute("UPDATEMODE","yes");
		}else{
			return ;
		}
	}

}
