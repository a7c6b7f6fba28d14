/*
 * Shows and edits the evaluation-rank table held in a file under the master directory. doGet and
 * doPost both first check the session, then load the project file, and stop if that load fails. A
 * GET loads the rank file, or six blank rows when the file is absent, and forwards to the edit
 * frame. A POST either shows the defaults from AdminEvalRank_IO.init, or, on execute, checks the
 * update lock in context attribute UPDATEMODE, validates and saves six weight/sentence rows, and
 * then re-saves the project file. Row index i stands for rank 5-i.
 */
package admin;

import fennoVex.AdminEvalRank_IO;
import fennoVex.AdminProject_IO;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import structure.Struct_Eval_Rank;

//
// 評価基準の参照・登録・変更
//
public class AdminEvalRank extends HttpServlet {
  /**
   * Edit frame. It reads EVAL_WEIGHT and EVAL_SENTENCE as String arrays, plus MSG, and reads
   * UPDATEMODE when it is present.
   */
  private String urlfoward      = new String("/servlet/frameadminevalrank");
  /**
   * Target when session_Check fails.
   */
  private String urlsessionout  = new String("/servlet/sessionout");
  /**
   * Common message frame for errors. It is always given TITLE and MSG.
   */
  private String urlMSG         = new String("/servlet/framecommonmessage");
  private String title = "評価基準の登録・変更";


  /**
   * Process the HTTP Get request
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    // This context supplies the init parameters masterDir, evalrankFile and projectFile, and also
    // holds the session-number registry and the UPDATEMODE lock that session_Check and updatemode
    // read.
    ServletContext scon = this.getServletConfig().getServletContext();


    ///////////////////////////
    //  セッションチェック  //
    /////////////////////////
    HttpSession session = request.getSession(false);
    request.setCharacterEncoding("UTF-8");

    // セッションがあるかどうか？（セッションタイムアウトでセッションは abandon されているはず）
    if (session_Check(scon,session) == false) {
      // セッションのお尻がプレーンの場合、セッションを Creation、
      // しかし session.getAttribute("USER") は null なのでセッションは invalidate されるから
      request.getSession(true);
      // コンテキストに跳ぶ
      getServletContext().getRequestDispatcher(urlsessionout).forward(request, response);
      // こうするに限る
      return;
    }


    ///////////////////////////////////////////
    //  I：プロジェクトファイル存在チェック  //
    /////////////////////////////////////////
    if (projectCheck(request,response,scon,session) == false) return;


    //////////////////////////////////////
    //  ロード:Struct_Eval_Rank読み込み //
    ////////////////////////////////////
    String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("evalrankFile");

    // load returns a byte: 1 means loaded and 2 means the file does not exist yet. Any other value
    // is treated as a load failure.
    AdminEvalRank_IO aer = new AdminEvalRank_IO();
    aer.setFilePath(filePath);
    byte loadrtn = aer.load();

    if (loadrtn == 1) {
      // 読込に成功すれば
      ArrayList<Struct_Eval_Rank> data = aer.getData();
    
      // データを格納
      String[] eval_weight = new String[data.size()];
      String[] eval_sentence = new String[data.size()];
      // Weights are turned into strings so the edit frame gets String arrays of the same shape
      // that dataSet later passes on from request parameters.
      for (int i=0; i<data.size(); i++) {
        structure.Struct_Eval_Rank ser = data.get(i);

        eval_weight[i]   = String.valueOf(ser.getEval_weight());
        eval_sentence[i] = ser.getEval_sentence();
      }

      // データセット
      request.setAttribute("EVAL_WEIGHT",eval_weight);
      request.setAttribute("EVAL_SENTENCE",eval_sentence);
  

      // メッセージ設定
      request.setAttribute("MSG","評価基準ファイルを表示しました");
  

      // 最終更新者チェック
      updatemode(request,scon,session);


      // フォワード
      getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
      // Once forwarded, the response belongs to the edit frame, so nothing else may run.
      return;
    
    } else if (loadrtn == 2) {
      // ファイルが未作成の場合は
    
      // データを格納(ロードデータの縦行に合わせる)
      String[] eval_weight   = new String[6];
      // Six empty rows give the edit frame one blank row per rank, 5 down to 0, the same count
      // that a POST validates and saves.
      String[] eval_sentence = new String[6];
      for (int i=0; i<6; i++) {
        eval_weight[i]   = new String();
        eval_sentence[i] = new String();
      }

      // データセット
      request.setAttribute("EVAL_WEIGHT",eval_weight);
      request.setAttribute("EVAL_SENTENCE",eval_sentence);
  

      // メッセージ設定
      request.setAttribute("MSG","評価基準ファイルは未作成です");
  

      // 最終更新者チェック
      updatemode(request,scon,session);

      
      // フォワード
      getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
      return;
    
    } else {
      // A failed load goes to the message frame instead of the edit frame, so no table is shown.
      request.setAttribute("TITLE",title);
      request.setAttribute("MSG","評価基準ファイルのロードに失敗しました");
      getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
      return;
    }
  }


  //Process the HTTP Post request
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    ServletContext scon = this.getServletConfig().getServletContext();


    ///////////////////////////
    //  セッションチェック  //
    /////////////////////////
    HttpSession session = request.getSession(false);
    request.setCharacterEncoding("UTF-8");

    // セッションがあるかどうか？（セッションタイムアウトでセッションは abandon されているはず）
    if (session_Check(scon,session) == false) {
      // セッションのお尻がプレーンの場合、セッションを Creation、
      // しかし session.getAttribute("USER") は null なのでセッションは invalidate されるから
      request.getSession(true);
      // コンテキストに跳ぶ
      getServletContext().getRequestDispatcher(urlsessionout).forward(request, response);
      // こうするに限る
      return;
    }


    ///////////////////////////////////////////
    //  I：プロジェクトファイル存在チェック  //
    /////////////////////////////////////////
    if (projectCheck(request,response,scon,session) == false) return;


    //////////////////////////
    //  デフォルト値を読む  //
    ////////////////////////
    if (request.getParameter("default") != null) {
      AdminEvalRank_IO aer = new AdminEvalRank_IO();
      // No file path is set and save is not called on this branch, so the defaults are only
      // displayed; the file changes only when the user then submits with execute.
      aer.init();
      ArrayList<Struct_Eval_Rank> data = aer.getData();
    
      // データを格納
      String[] eval_weight = new String[data.size()];
      String[] eval_sentence = new String[data.size()];
      for (int i=0; i<data.size(); i++) {
        structure.Struct_Eval_Rank ser = data.get(i);

        eval_weight[i]   = String.valueOf(ser.getEval_weight());
        eval_sentence[i] = ser.getEval_sentence();
      }

      // データセット
      request.setAttribute("EVAL_WEIGHT",eval_weight);
      request.setAttribute("EVAL_SENTENCE",eval_sentence);
  

      // メッセージ設定
      request.setAttribute("MSG","デフォルト値を表示しました");

      // 最終更新者チェック
      updatemode(request,scon,session);
      
      // 分岐
      getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
      // Without this return, the execute check below would also run if the form sent both buttons.
      return;
    }


    ////////////////////
    //  実行が押された //
    //////////////////
    if (request.getParameter("execute") != null) {
      // 最終更新者チェック
      String updateprm = (String) scon.getAttribute("UPDATEMODE");
      // Only the session whose ID is stored in UPDATEMODE may save; null means no session holds
      // the lock. A session that lost the lock after opening the form is stopped here before
      // anything is written.
      if (updateprm == null || (updateprm.equals(session.getId())) == false) {
        request.setAttribute("TITLE",title);
        request.setAttribute("MSG", "更新権限を剥奪されました<br>更新モードの切り替えが必要です");
        getServletContext().getRequestDispatcher(urlMSG).forward(request,response);
        return;
      }

    
      // データ取得
      String[] eval_weight = request.getParameterValues("eval_weight");
      // Both arrays come in form order, and the loop below expects at least six values in each;
      // only the first six are checked and saved.
      String[] eval_sentence = request.getParameterValues("eval_sentence");


      // データチェック
      for (int i=0; i<6; i++) {
        // 加重値は必須項目
        if (eval_weight[i] == null || eval_weight[i].length() == 0) {
          // 入力値をリクエストスコープに載せる
          dataSet(request);                   // データセット
          // The message reports the rank rather than the index, so a blank weight at i=0 reads as
          // rank 5 and one at i=5 reads as rank 0. dataSet puts the submitted input back so the
          // user's typing is not lost.
          request.setAttribute("MSG", "評価ランク" + (5-i) + "の評価加重値が未入力です");
          // The lock is checked again so the redisplayed form keeps its edit mode.
          updatemode(request,scon,session);
          getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
          return;
        }

        // 評価文言は必須項目
        if (eval_sentence[i] == null || eval_sentence[i].length() == 0) {
          // 入力値をリクエストスコープに載せる
          dataSet(request);                   // データセット
          request.setAttribute("MSG", "評価ランク" + (5-i) + "の評価文言が未入力です");
          updatemode(request,scon,session);
          getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
          return;
        }
      
        // 評価加重値は 0 ～ 1 少数１桁
        double minimum = 0;
        // Both bounds are inclusive in smallnumberCHK, so 0 and 1 are accepted.
        double maximum = 1;
        byte   keta = 1;
      
        // For example, "0.5" passes, "0.55" fails the one-digit limit, and "1.5" fails the
        // maximum.
        if (smallnumberCHK(eval_weight[i], minimum, maximum, keta) == false) {
          dataSet(request);                   // データセット
          // Doubles concatenate with a decimal point, so the text reads 下限値＝0.0 上限値＝1.0 有効少数桁数＝1.
          request.setAttribute("MSG", "評価ランク" + (5-i) + "の評価加重値に誤りがあります。下限値＝" + minimum + "　上限値＝" + maximum + "　有効少数桁数＝" + keta);
          updatemode(request,scon,session);
          getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
          return;
        }
      }

      
      // ArrayList にセット
      ArrayList<Struct_Eval_Rank> al = new ArrayList<Struct_Eval_Rank>();
      // Rows are built in index order, so the list runs from rank 5 down to rank 0, matching the
      // order of the submitted form.
      for (int j=0; j<6; j++) {
        structure.Struct_Eval_Rank  ser = new structure.Struct_Eval_Rank();
        // The rank is stored as the string "5" through "0", taken from the position and not from
        // the form.
        ser.setEval_rank(String.valueOf(5-j));
        // The value already parsed inside smallnumberCHK, so this conversion receives only strings
        // that parseDouble accepted.
        ser.setEval_weight(Double.valueOf(eval_weight[j]));
        ser.setEval_sentence(eval_sentence[j]);
        al.add(ser);
      }


      // ファイル更新
      String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("evalrankFile");

      AdminEvalRank_IO aer = new AdminEvalRank_IO();
      aer.setFilePath(filePath);
      aer.setData(al);                         // ArrayListを格納
      aer.getStruct_Eval_Rank("1");
      // When saving the rank file fails, the project file is not touched.
      if (aer.save() == false) {
        request.setAttribute("TITLE",title);
        request.setAttribute("MSG","評価基準の登録・変更に失敗しました");
        getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
        return;
      }


      // プロジェクトファイルの更新日時を取りなおす
      if (projectTimestamp(request,response,scon,session) == false) return;


      // データセットしてフォワード
      dataSet(request);
      // The page shows the strings as submitted, for example "0.50" stays "0.50", rather than
      // rereading the saved file.
      request.setAttribute("MSG", "評価基準を登録・変更しました");
      updatemode(request,scon,session);
      getServletContext().getRequestDispatcher(urlfoward).forward(request, response);
      return;
    }
  }

  

  //////////////////////////////////////////////////////////////////////////////////////////
  //                              プライベートメソッドの設定                              //
  //////////////////////////////////////////////////////////////////////////////////////////


  //
  // セッションチェック
  //
  private boolean session_Check(ServletContext scon, HttpSession session) {
    // セッションが張られているか？
    if (session == null) return false;
    
    // セッションスコープにユーザー情報があるか？
    if (session.getAttribute("USER") == null) return false;

    // このユーザーセッションが今も有効か？
    structure.Struct_Session ss = (structure.Struct_Session) session.getAttribute("SESSION");
    if (ss == null) return false;
    // A login whose session number is no longer registered in the context is rejected even if its
    // HttpSession is still alive.
    if (scon.getAttribute(ss.getSessionnumber()) == null) return false;
    
    // All three checks passed: a session exists, it has USER, and its SESSION number is still
    // registered.
    return true;
  }


  //
  // データセット
  //
  private void dataSet(HttpServletRequest request) {
    // These arrays are the raw request values; they are null when the form omitted the field.
    request.setAttribute("EVAL_WEIGHT",request.getParameterValues("eval_weight"));
    request.setAttribute("EVAL_SENTENCE",request.getParameterValues("eval_sentence"));
  }


  //
  // 更新モードの判定
  //
  private void updatemode(HttpServletRequest request, ServletContext scon, HttpSession session) {
    String updateprm = (String) scon.getAttribute("UPDATEMODE");
    // Only "yes" is ever set. The attribute stays absent for any other session, and the lock
    // itself is never changed here.
    if (updateprm != null && (updateprm.equals(session.getId())) == true) {
      request.setAttribute("UPDATEMODE","yes");
    }
  }


  //
  // プロジェクトファイル存在チェック（プロジェクトファイルロード）
  //
  private boolean projectCheck(HttpServletRequest request, HttpServletResponse response, ServletContext scon, HttpSession session)
      throws IOException, ServletException {
    
    //////////////////////////////////////
    //  ロード:Struct_Project読み込み   //
    ////////////////////////////////////
    String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("projectFile");

    AdminProject_IO ap = new AdminProject_IO();
    ap.setFilePath(filePath);
    // The return codes mean the same as for the rank file: 1 loaded, 2 absent, anything else a
    // failure.
    byte loadrtn = ap.load();

    if (loadrtn == 1) {
      // OK
    
    } else if (loadrtn == 2) {
      // プロジェクトファイルが未作成
      request.setAttribute("TITLE",title);
      request.setAttribute("MSG","プロジェクトファイルは未作成です");
      getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
      // false means the response has already been forwarded, so the caller must return at once.
      return false;
    
    } else {
      // プロジェクトファイルの異常
      request.setAttribute("TITLE",title);
      request.setAttribute("MSG","プロジェクトファイルのロードに失敗しました");
      getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
      return false;
    }

    // Reached only when loadrtn is 1; the loaded data is not used further.
    return true;
  }


  //
  // プロジェクトファイルのタイムスタンプを取りなおす
  //
  private boolean projectTimestamp(HttpServletRequest request, HttpServletResponse response, ServletContext scon, HttpSession session)
      throws IOException, ServletException {
    
    //////////////////////////////////////
    //  ロード:Struct_Project読み込み   //
    ////////////////////////////////////
    String filePath = scon.getInitParameter("masterDir") + scon.getInitParameter("projectFile");

    AdminProject_IO ap = new AdminProject_IO();
    ap.setFilePath(filePath);
    // The project is loaded only so that the same content can be written back below without
    // change.
    byte loadrtn = ap.load();

    if (loadrtn == 1) {
      // OK
    
    } else if (loadrtn == 2) {
      // プロジェクトファイルが未作成
      request.setAttribute("TITLE",title);
      request.setAttribute("MSG","プロジェクトファイルは未作成です");
      getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
      return false;
    
    } else {
      // プロジェクトファイルの異常
      request.setAttribute("TITLE",title);
      request.setAttribute("MSG","プロジェクトファイルのロードに失敗しました");
      getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
      return false;
    }


    //////////////////////////////////
    //  プロジェクトファイルを保存  //
    ////////////////////////////////
    if (ap.save() == false) {
      // A failed rewrite is reported like any other project error, even though the rank file was
      // already saved.
      request.setAttribute("TITLE",title);
      request.setAttribute("MSG","プロジェクトの登録・変更に失敗しました");
      getServletContext().getRequestDispatcher(urlMSG).forward(request, response);
      return false;
    }

    // Both the load and the save succeeded, so the project file now has a fresh timestamp.
    return true;
  }


  //
  // 数字チェック（少数桁数指定）
  //
  private boolean smallnumberCHK(String value, double minimum, double maximum, byte keta) {
    // 小数で少数桁チェック
    // 小数点がある場合
    int period = value.indexOf(".");
    // A point at index 0, as in ".55", is counted too.
    if (period >= 0) {
      // Digits after the point are counted from the string, so "0.55" gives 4-1-1 = 2, which is
      // over 1 and rejected. "1." gives 0 digits and passes.
      if ((value.length() - period - 1) > keta) return false;
    }

    // 小数に変換
    double number;
    try {
      // Input without a point, such as "1" or "5e-1", skips the digit check, and parseDouble reads
      // it as 1.0 or 0.5.
      number = Double.parseDouble(value);
    } catch (NumberFormatException e) {
      // Text that is not a number, such as "abc", fails here.
      return false;
    }
    
    // 最小値チェック（NaN も不可）
    if (number < minimum || Double.isNaN(number)) return false;
    
    // 最大値チェック
    if (number > maximum) return false;
    
    // The value is numeric, within [minimum, maximum], and within the digit limit.
    return true;
  }
}
