/*
 * Authenticates a logon form and sets up the session state that other servlets check. After common
 * checks on uid and psw (present, at most 128 characters), the role parameter picks a path.
 * "admin" verifies credentials with AdminUserPassword_IO. "general" requires the ID to be in the
 * community member file and then matches the password in the member file. Both successful paths
 * discard any earlier session, store the new session's Struct_Session as a context attribute keyed
 * by its session number, put the user ID under "USER" and redirect to the role's main page;
 * failures forward to the logon-failed page with "MSG".
 */
package norsalio;

import fennoVex.AdminCommunityMenber_IO;
import fennoVex.AdminMenber_IO;
import fennoVex.AdminUserPassword_IO;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import structure.Struct_Community_Menber;
import structure.Struct_Menber;
import structure.Struct_Session;

public class NorsaLio extends HttpServlet {

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException 
	{
		// 要求パラメータを検査
		String uid =request.getParameter("uid");
		
		// The getSession(false) calls in the failure branches create nothing and their results are
		// unused, so any existing session is left as it is.
		if (uid == null || uid.length() == 0)
		{
			request.getSession(false);					// セッションを作成しない
			request.setAttribute("MSG", "ユーザーＩＤが未入力です");
			getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
			return;
		}
		String psw = request.getParameter("psw");
		if (psw == null || psw.length() == 0)
		{
			request.getSession(false);					// セッションを作成しない
			request.setAttribute("MSG", "パスワードが未入力です");
			getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
			return;
		}

		// Length checks follow the emptiness checks, so each value past this point has 1 to 128
		// characters. Logon applies no 6-character minimum, unlike the password-change form.
		if (uid.length() > 128)
		{
			// ユーザーＩＤ文字数
			request.getSession(false);					// セッションを作成しない
			request.setAttribute("MSG", "ユーザーＩＤは128文字以下です" );
			getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
			return;
		}
		if (psw.length() > 128)
		{
			// パスワード文字数
			request.getSession(false);					// セッションを作成しない
			request.setAttribute("MSG", "パスワードは128文字以下です" );
			getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
			return;
		}
		String role = request.getParameter("role");

		// Calling equals on the literal handles a missing role parameter: null falls through to
		// the final else and logon fails.
		if ("admin".equals(role)){
			/*
			 *管理者利用者
			 */
			// 管理利用者情報ファイルの照合
			ServletContext scon = getServletConfig().getServletContext();
			String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("adminFile");

			AdminUserPassword_IO au = new AdminUserPassword_IO();
			au.setFilePath(filePath);
			au.setUserid(uid);
			au.setPassword(psw);
			// The user ID stored in the session afterwards is read back from au through getUserid,
			// not taken from the form.
			if (! au.authenticate()) {
				request.getSession(false);					// セッションを作成しない
				request.setAttribute("MSG", "ユーザーＩＤまたはパスワードが違います" );
				getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
				return;
			}

			// セッション情報の生成
			if (request.getSession(false) != null) request.getSession(false).invalidate();	// ログオン前のセッションは破棄
			HttpSession session = request.getSession(true);	//  新しくセッションを作成
			Struct_Session session_info =(Struct_Session) session.getAttribute("SESSION");
			// The freshly created session is expected to already hold a Struct_Session under
			// "SESSION", which nothing here creates. When it is absent, logon stops at the common
			// message frame and the new session has no "USER".
			if (session_info == null) {
				request.setAttribute("TITLE", "ログオンチェック");
				request.setAttribute("MSG", "セッションＩＤの取得に失敗しました" );
				getServletContext().getRequestDispatcher("/servlet/framecommonmessage").forward(request, response);
				return;
			}
			session_info.setUserid(au.getUserid());
			session_info.setAdmin(true);

			// セッション情報をApplicationScopeに設定
			scon.setAttribute(session_info.getSessionnumber(), session_info);

			// セッションに設定
			session.setAttribute("USER", au.getUserid());

			// 正常リターン
			response.sendRedirect("../adminmain.html");
			return;

		}
		else if ("general".equals(role))
		{
			/*
			 *一般利用者
			 */
			//	コミュニティ利用者マスターにユーザーＩＤが存在するか確認
			ServletContext	scon = getServletConfig().getServletContext();
			String filePath =scon.getInitParameter("masterDir") + scon.getInitParameter("communityMenberFile");
			AdminCommunityMenber_IO	acm = new AdminCommunityMenber_IO();
			acm.setFilePath(filePath);
			byte		loadrtn;
			// A return of 1 means success. Both 2 and any other value end logon with the same
			// generic message, so the user cannot tell the two apart.
			loadrtn = acm.load();
			boolean		flg=false;					//	見付かったらtrue
			int				i;								//	レコード位置
			if (loadrtn == 1)
			{
				//	マスター読み込み：成功
				ArrayList<Struct_Community_Menber>		commenData;		//	コミュニティ利用者マスターデータ
	
				commenData = acm.getdata();
				//	ユーザーＩＤに一致した協同体利用者情報を取得
				for (i=0; i<commenData.size(); i++)
				{
					if (commenData.get(i).getUserid().equals(uid)		//	ユーザーＩＤが一致したら
					   )
					{
						flg = true;
						break;
					}
				}
			}
			else if (loadrtn == 2)
			{
				//	マスター読み込み：失敗-認証失敗
				request.getSession(false);					// セッションは作成しない
				request.setAttribute("MSG", "認証できません" );
				getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
				return;
			}
			else
			{
				//	マスター読み込み：失敗-その他の理由
				request.getSession(false);					// セッションは作成しない
				request.setAttribute("MSG", "認証できません" );
				getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
				return;
			}
			// Reached only after a successful load with no match. A user ID missing from the
			// community member file gets the same message as a wrong password, before the member
			// file is read.
			if (! flg)
			{
				//	コミュニティに無関係な利用者
				request.setAttribute("MSG", "ユーザーＩＤまたはパスワードが違います" );
				getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
				return;
			}
	
	
			//	利用者マスタにて、ユーザーＩＤ及びパスワードを照合
	
			//	利用者マスタから利用者構造情報を読み込み

			filePath =scon.getInitParameter("masterDir") + scon.getInitParameter("menberFile");
			AdminMenber_IO	am = new AdminMenber_IO();
			am.setFilePath(filePath);
			loadrtn = am.load();
			ArrayList<Struct_Menber>
					menberData = null;
			boolean	adminoption=false;				//	アドミンオプションがあるとtrue
			if (loadrtn == 1)
			{
				//	マスター読み込み：成功
	
				menberData = am.getdata();
		
				//	ユーザーＩＤに一致した利用者情報を取得
				flg=false;						//	パスワードが一致したらtrue
				for (i=0; i<menberData.size(); i++)
				{
					if (menberData.get(i).getUserid().equals(uid)		//	ユーザーＩＤ一致？
					   )
					{
						//	ユーザーＩＤに一致した利用者のパスワードを照合
						String					password;
						password = menberData.get(i).getPassword();
						// Uses the same rule as the password-change servlet: an empty stored
						// password accepts the ID plus "pw", e.g. "u01" with "u01pw"; otherwise
						// the password must exactly equal the stored string.
						if (password == null || password.length() == 0)
						{
							// まだ利用者マスタにパスワードの格納を行っていない場合
							if (psw.equals(uid + "pw"))
							{
								flg = true;
							}
						}
						else
						{
							// すでに利用者マスタにパスワードを格納している場合
							if (psw.equals(password))
							{
								// パスワードが一致するか
								flg = true;
							}
						}
						//	アドミンオプションの有無を調べる
						adminoption = menberData.get(i).isAdminoption();
						// adminoption is read from the matched record even when the password is
						// wrong, but it only takes effect once flg is true.
						break;
					}
				}
		
				// 結果
				if (! flg)
				{
					request.setAttribute("MSG", "ユーザーＩＤまたはパスワードが違います" );
					getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
					return;
				}
			}
			else if (loadrtn == 2)
			{
				//	マスター読み込み：失敗-認証失敗
				request.getSession(false);					// セッションを作成しない
				request.setAttribute("MSG", "認証できません");
				getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
				return;
			}
			else
			{
				//	マスター読み込み：失敗-その他の理由
				request.getSession(false);					// セッションを作成しない
				request.setAttribute("MSG", "認証できません");
				getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
				return;
			}
	
	
			// セッション情報の生成
			HttpSession		session;
			// The session is renewed the same way as on the admin path, so general users also get
			// a new session ID at logon.
			if (request.getSession(false) != null) request.getSession(false).invalidate();	// ログオン前のセッションは破棄
			session = request.getSession(true);	//  新しくセッションを作成
			Struct_Session	session_info;
			session_info = (Struct_Session)session.getAttribute("SESSION");
			if (session_info == null)
			{
				request.setAttribute("TITLE", "ログオンチェック");
				request.setAttribute("MSG", "セッションＩＤの取得に失敗しました" );
				getServletContext().getRequestDispatcher("/servlet/framecommonmessage").forward(request, response);
				return;
			}
			session_info.setUserid(uid);

			// セッション情報をApplicationScopeに設定
			scon.setAttribute(session_info.getSessionnumber(), session_info);

			// セッションに設定
			session.setAttribute("USER", uid);
			// When the member record has no admin option, ADMINOPTION is left unset rather than
			// given another value.
			if (adminoption){
				// サブ管理者オプションあり
				session.setAttribute("ADMINOPTION", "yes");
			}
			// The same Struct_Session object was already placed in the context, so the admin flag
			// set here is also visible through that context attribute.
			session_info.setAdmin(false);

			// 正常リターン
			response.sendRedirect("../genermain.html");
			return;

		}
		else
		{
			//	利用者の区分が管理者でも一般利用者でもない
			request.getSession(false);					// セッションを作成しない
			// Any role other than the two literal values ends here, including a missing one.
			request.setAttribute("MSG", "認証できません");
			getServletContext().getRequestDispatcher("/servlet/logonfailed").forward(request, response);
			return;
		}
	}
}
