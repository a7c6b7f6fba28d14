/*
 * Checks logon through /servlet/norsalio for both roles, the session-out page for screens reached
 * without logon, and that only one session at a time may save. A new Browser gives a test a fresh
 * session, except where the test reuses one browser's cookies on purpose.
 */
package webapp;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Logon, session out, the update-mode switch. */
public class LogonTest extends WebTestCase {

	/**
	 * The refusal shown for a user ID and password that don't match, shared by several tests.
	 */
	private static final String REFUSED = "ユーザーＩＤまたはパスワードが違います";

	@Test
	public void adminLogsOnWithTheAdminFilesPairOnly() throws Exception {
		assertShows(new Browser().logon("admin", "admin123", "admin"), "管理者メニュー");
		assertShows(new Browser().logon("admin", "admin999", "admin"), "ログオンできませんでした", REFUSED);
	}

	@Test
	public void generalUserLogsOnWithStoredPasswordOrElseUseridPw() throws Exception {
		assertShows(new Browser().logon("suzuki", "suzukipw", "general"), "一般利用者メニュー");
		// yamada gets in with yamada123 but not with yamadapw, while suzuki gets in with suzukipw.
		assertShows(new Browser().logon("yamada", "yamada123", "general"), "一般利用者メニュー");
		assertShows(new Browser().logon("yamada", "yamadapw", "general"), REFUSED);
	}

	@Test
	public void memberInNoCommunityIsRefused() throws Exception {
		assertShows(new Browser().logon("tanaka", "tanakapw", "general"), "ログオンできませんでした", REFUSED);
	}

	@Test
	public void emptyInputFails() throws Exception {
		assertShows(new Browser().logon("", "x", "admin"), "ログオンできませんでした", "ユーザーＩＤが未入力です");
		assertShows(new Browser().logon("admin", "", "admin"), "パスワードが未入力です");
		// A logon posted without the role field can't be authenticated.
		assertShows(new Browser().post("/servlet/norsalio", "uid", "admin", "psw", "admin123"), "ログオンできませんでした", "認証できません");
	}

	@Test
	public void logonStartsANewSession() throws Exception {
		Browser browser = new Browser();
		// The first request gives the browser a session cookie; sessionId throws if no JSESSIONID
		// cookie exists.
		browser.get("/servlet/adminunitcostmenu");
		String before = browser.sessionId();
		browser.logon("sato", "satopw", "general");
		assertNotEquals(before, browser.sessionId());
		// the next user of this browser does not keep sato's admin option
		browser.logon("suzuki", "suzukipw", "general");
		// Same browser, new user: suzuki has no admin option, while ServerTest shows sato may open
		// this screen.
		assertShows(browser.get("/servlet/comonoperation"), "権限がありません");
	}

	@Test
	public void screenWithoutLogonShowsSessionOut() throws Exception {
		assertShows(new Browser().get("/servlet/adminunitcostmenu"), "セッションアウト");
		assertShows(new Browser().get("/servlet/comonupdatemode"), "セッションアウト");
	}

	@Test
	public void onlyTheSessionThatSwitchedLastMaySave() throws Exception {
		Browser admin = new Browser();
		admin.logon("admin", "admin123", "admin");
		// Saving is refused until this session has switched to update mode.
		assertShows(admin.post("/servlet/adminpassword"), "更新モードの切り替えが必要です");
		assertShows(admin.get("/servlet/comonupdatemode"), "更新モードに切り替えました");
		assertShows(admin.post("/servlet/adminpassword"), "旧ユーザーＩＤが未入力です");

		// Another session's switch takes update mode away, so the admin's next save is refused
		// again.
		new Browser().updater("sato", "satopw", "general");
		assertShows(admin.post("/servlet/adminpassword"), "更新モードの切り替えが必要です");
	}
}
