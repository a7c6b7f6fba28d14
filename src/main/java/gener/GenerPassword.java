/*
 * Handles a signed-in general user's password change against the member master file. GET and POST
 * both first validate the session with session_Check, which needs the "USER" session attribute and
 * a Struct_Session whose session number is registered as a servlet context attribute. A failed
 * check forwards to the session-out page. GET only marks update mode and shows the password frame.
 * POST validates the three inputs, loads the member list through AdminMenber_IO, checks the old
 * password of the session's user, replaces it and saves the whole list, reporting each outcome
 * through the "MSG" request attribute.
 */
package gener;

import fennoVex.AdminMenber_IO;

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

public class GenerPassword extends HttpServlet {

	/**
	 * Sets no message, so the frame page shows only what updatemode may add through the UPDATEMODE
	 * request attribute.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ServletContext	scon = getServletConfig().getServletContext();
		HttpSession		session = request.getSession(false);

		// リクエストの文字エンコードを設定
		request.setCharacterEncoding("UTF-8");

		// セッションのチェック
		if (!session_Check(scon, session))
		{
			// セッションに異常があるのでセッションアウトへ遷移
			request.getSession(true);							// セッションを作成
			// A session is obtained, and created if absent, before forwarding, so the session-out
			// page runs with a session even when the checked one was missing or incomplete.
			getServletContext().getRequestDispatcher("/servlet/sessionout").forward(request, response);
			return;
		}

		// アップデートモードの取得
		updatemode(request, scon, session);

		// 一般利用者向けユーザーＩＤ及びパスワード設定フレームへ遷移
		getServletContext().getRequestDispatcher("/servlet/framegenerpassword").forward(request, response);
	}


	// 利用者マスターの読み込みから保存までは同時に一つだけ
	public synchronized void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ServletContext	scon = getServletConfig().getServletContext();
		HttpSession		session = request.getSession(false);

		// リクエストの文字エンコードを設定
		request.setCharacterEncoding("UTF-8");

		// セッションのチェック
		if (!session_Check(scon, session))
		{
			// セッションに異常があるのでセッションアウトへ遷移
			request.getSession(true);							// セッションを作成
			getServletContext().getRequestDispatcher("/servlet/sessionout").forward(request, response);
			return;
		}


		// 要求パラメータの取得

		// 旧パスワード
		String	uid;
		// The user ID is taken from the session, not from the form, so only the ID stored at logon
		// can be changed; session_Check has already ensured the session and its "USER" attribute
		// are non-null.
		uid = (String)request.getSession(false).getAttribute("USER"); 		// ユーザーＩＤを取得
		String	oldpsw = request.getParameter("oldpsw");
		if (oldpsw == null || oldpsw.length() == 0)
		{
			// 旧パスワード未入力
			request.setAttribute("MSG", "旧パスワードが未入力です");
			getServletContext().getRequestDispatcher("/servlet/framegenerpassword").forward(request, response);
			return;
		}
		// 新パスワード
		String	newpsw = request.getParameter("newpsw");
		if (newpsw == null || newpsw.length() == 0)
		{
			// 新パスワード未入力
			request.setAttribute("MSG", "新パスワードが未入力です");
			getServletContext().getRequestDispatcher("/servlet/framegenerpassword").forward(request, response);
			return;
		}
		// 確認パスワード
		String	cfmpsw= request.getParameter("cfmpsw");
		if (cfmpsw == null || cfmpsw.length() == 0)
		{
			// 確認パスワード未入力
			request.setAttribute("MSG", "確認パスワードが未入力です");
			getServletContext().getRequestDispatcher("/servlet/framegenerpassword").forward(request, response);
			return;
		}
		// The checks run in a fixed order: all three fields present, then lengths, then equality,
		// so the first failing rule decides the message. The old password allows 1 to 128
		// characters, while the new and confirmation passwords need 6 to 128; a 5-character new
		// password is rejected here even if the confirmation matches.
		if (oldpsw.length() < 1 || oldpsw.length() > 128)
		{
			// 旧パスワードが範囲外
			request.setAttribute("MSG", "旧パスワードは128文字以下です");
			getServletContext().getRequestDispatcher("/servlet/framegenerpassword").forward(request, response);
			return;
		}
		if (newpsw.length() < 6 || newpsw.length() > 128)
		{
			// 新パスワードが範囲外
			request.setAttribute("MSG", "新パスワードは6文字以上 128文字以下です");
			getServletContext().getRequestDispatcher("/servlet/framegenerpassword").forward(request, response);
			return;
		}
		if (cfmpsw.length() < 6 || cfmpsw.length() > 128)
		{
			// 確認パスワードが範囲外
			request.setAttribute("MSG", "確認パスワードは6文字以上 128文字以下です");
			getServletContext().getRequestDispatcher("/servlet/framegenerpassword").forward(request, response);
			return;
		}
		// This is exact, case-sensitive String equality between the new and confirmation values.
		if (!newpsw.equals(cfmpsw))
		{
			// 新パスワードと確認パスワードが一致しない
			request.setAttribute("MSG", "新パスワードと確認パスワードが一致しません");
			getServletContext().getRequestDispatcher("/servlet/framegenerpassword").forward(request, response);
			return;
		}



		/*
		 * 旧パスワードの照合及び新パスワードの保存
		 */
		String				filePath;
		AdminMenber_IO	am;
		byte				loadrtn;
		ArrayList<Struct_Menber>
							menberData = null;

		// 利用者マスターデータを読み込み
		filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("menberFile");
		am = new AdminMenber_IO();
		am.setFilePath(filePath);
		loadrtn = am.load();
		// load() returns 1 when the data can be read through getdata(). A 2 is reported as an
		// authentication failure, and any other value as a general load failure. Both failures use
		// the common message frame with a title, not the password frame.
		if (loadrtn == 1)
		{
			//	マスター読み込み：成功
			menberData = am.getdata();
		}
		else if (loadrtn == 2)
		{
			//	マスター読み込み：失敗-認証失敗
			request.setAttribute("TITLE", "メンバーの登録・変更");
			request.setAttribute("MSG", "認証できません");
			getServletContext().getRequestDispatcher("/servlet/framecommonmessage").forward(request, response);
			return;
		}
		else
		{
			//	マスター読み込み：失敗-その他の理由
			request.setAttribute("TITLE", "メンバーの登録・変更");
			request.setAttribute("MSG", "メンバーファイルのロードに失敗しました");
			getServletContext().getRequestDispatcher("/servlet/framecommonmessage").forward(request, response);
			return;
		}

		//	ユーザーＩＤに一致した利用者情報を取得
		boolean	flg=false;						//	パスワードが一致したらtrue
		int				i;							//	レコード位置
		// A linear scan that stops at the first record with the same user ID. i keeps its value
		// after the loop and is reused when the new password is stored, so it must still index the
		// matched record. If no record matches, flg stays false and the user gets the
		// wrong-old-password message.
		for (i=0; i<menberData.size(); i++)
		{
			if (menberData.get(i).getUserid().equals(uid)		//	ユーザーＩＤ一致？
			   )
			{
				//	ユーザーＩＤが一致したので旧パスワードと利用者情報のパスワードを比較
				String	password;
				password = menberData.get(i).getPassword();
				// A null or empty stored password means none has been set yet. In that case the
				// accepted old password is the user ID followed by "pw"; for example, ID "u01"
				// accepts "u01pw".
				if (password == null || password.length() == 0)
				{

					// 利用者マスターにパスワードが格納されていない場合
					if (oldpsw.equals(uid + "pw"))
					{
						// パスワードが”ユーザーＩＤ”＋”pw”と一致
						flg = true;
					}
				}
				else
				{
					// 利用者マスターにパスワードが格納されている場合
					if (oldpsw.equals(password))
					{
						// パスワードが一致
						flg = true;
					}
				}
				break;
			}
		}
		if (!flg)
		{
			// 旧パスワード違い
			request.setAttribute("MSG", "旧パスワードが違います");
			getServletContext().getRequestDispatcher("/servlet/framegenerpassword").forward(request, response);
			return;

		}

		// 利用者マスターの新パスワードを格納
		menberData.get(i).setPassword(newpsw);

		// 利用者マスタを保存
		am.putdata(menberData);
		// The whole modified list is written back through putdata and then save. Because doPost is
		// synchronized, two changes handled by this servlet instance cannot interleave between
		// load and save and overwrite each other's record.
		if (!am.save())			// 保存失敗？
		{
			request.setAttribute("MSG", "ユーザーＩＤおよびパスワードの変更に失敗しました");
			getServletContext().getRequestDispatcher("/servlet/framegenerpassword").forward(request, response);
			return;
		}




		// 終了


		request.setAttribute("MSG", "ユーザーＩＤおよびパスワードを変更しました");

		// アップデートモードの取得
		updatemode(request, scon, session);

		// 一般利用者向けユーザーＩＤ及びパスワード設定フレームへ遷移
		getServletContext().getRequestDispatcher("/servlet/framegenerpassword").forward(request, response);
	}

	/*************************************************************************/
	/*		セッションチェック														*/
	/*																				*/
	/*		return		true -------> セッション有効								*/
	/*						false ------> セッション無効								*/
	/*************************************************************************/
	private boolean session_Check(ServletContext scon, HttpSession session)
	{
		// Returns false at the first missing piece. The last test ties the session to the
		// application-wide registry filled at logon, so removing that context attribute ends
		// access here even while the HttpSession is still alive.
		if (session == null)
		{
			// リクエストがセッションを持っていない
			return(false);
		}
		if (session.getAttribute("USER") == null)
		{
			// セッションにユーザーＩＤが設定されていない
			return(false);
		}
		Struct_Session	ss;
		ss = (Struct_Session)session.getAttribute("SESSION");
		if (ss == null)
		{
			// セッション情報を取得できない
			return(false);
		}
		if (scon.getAttribute(ss.getSessionnumber()) == null)
		{
			// コンテキストにセッション情報が設定されていない
			return(false);
		}

		// セッション有効
		return(true);
	}

	/*************************************************************************/
	/*		アップデートモードの取得												*/
	/*************************************************************************/
	private void	updatemode(HttpServletRequest request, ServletContext scon, HttpSession session)
	{
		String	updateprm;

		// アップデートモード取得
		updateprm = (String)scon.getAttribute("UPDATEMODE");
		// The context attribute UPDATEMODE holds one session ID. Only a request whose session ID
		// equals it gets UPDATEMODE "yes"; a null or different value leaves the request unchanged.
		// On POST this runs only after a successful save.
		if (updateprm == null)
		{
			return;
		}
		if (!updateprm.equals(session.getId()))
		{
			return;
		}

		// この利用者はアップデートモードで起動された
		request.setAttribute("UPDATEMODE", "yes");
	}

}
