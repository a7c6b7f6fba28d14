/*
 * Drives the password-change, community-member and member-community screens over HTTP through
 * WebTestCase's Browser, which logs on, switches to update mode and resubmits forms. Each test
 * starts from its own fresh copy of the seed data, so a save in one test never reaches another.
 * Rows are checked against exact checkbox markup from box, so each row's checked and disabled
 * flags are what the tests assert. submit sends back a page's hidden inputs, so a page fetched
 * earlier can still be sent after another session has changed the data.
 */
package webapp;

import org.junit.Test;

/** The general user's password, community members, member communities. */
public class ComonTest extends WebTestCase {

	/**
	 * Only the common prefix of a chkrows checkbox; callers append " checked>", " disabled>" or
	 * ">", so attribute order and spacing must match the page exactly, e.g. box(4) + ">" matches
	 * only an unchecked, enabled row 4.
	 */
	private static String box(int row) {
		return "type=\"checkbox\" name=\"chkrows\" value=\"" + row + "\"";
	}

	@Test
	public void generalUserChangesPasswordAndLogsOnWithTheNewOneOnly() throws Exception {
		Browser suzuki = new Browser().updater("suzuki", "suzukipw", "general");
		assertShows(suzuki.get("/servlet/generpassword"), "name=\"oldpsw\"");
		// The wrong old password is refused and nothing changes, which is why the next post can
		// still use suzukipw as the old one.
		assertShows(suzuki.post("/servlet/generpassword", "oldpsw", "wrongpw", "newpsw", "newpass1", "cfmpsw", "newpass1"), "旧パスワードが違います");
		assertShows(suzuki.post("/servlet/generpassword", "oldpsw", "suzukipw", "newpsw", "newpass1", "cfmpsw", "newpass1"),
				"ユーザーＩＤおよびパスワードを変更しました");
		// Each logon uses a new Browser, so it gets its own session and no state from suzuki's
		// browser.
		assertShows(new Browser().logon("suzuki", "newpass1", "general"), "一般利用者メニュー");
		assertShows(new Browser().logon("suzuki", "suzukipw", "general"), "ユーザーＩＤまたはパスワードが違います");
	}

	@Test
	public void communityMembersAreChosenFromTheMastersAndSaved() throws Exception {
		Browser admin = new Browser().updater("admin", "admin123", "admin");
		assertShows(admin.get("/servlet/comoncommunitymenbermenu"), "開発部", "営業部");
		String page = admin.post("/servlet/comoncommunitymenber", "community", "開発部", "select", "1");
		// rows: allmenber, yamada, suzuki, sato, tanaka
		assertShows(page, box(0) + " checked disabled>", box(1) + " checked>", box(2) + " checked>", box(4) + ">", "田中三郎");

		// Rows 1, 3 and 4 are sent checked, so yamada, sato and tanaka are saved and suzuki on row
		// 2 is dropped, as the reload below shows.
		assertShows(admin.submit(page, "/servlet/comoncommunitymenber", "execute", 1, 3, 4), "コミュニティメンバーを登録・変更しました");
		page = admin.post("/servlet/comoncommunitymenber", "community", "開発部", "select", "1");
		assertShows(page, box(1) + " checked>", box(2) + ">", box(3) + " checked>", box(4) + " checked>");

		// Sending no rows at all is refused with the not-selected message.
		assertShows(admin.submit(page, "/servlet/comoncommunitymenber", "execute"), "コミュニティメンバーは未選択です");
	}

	@Test
	public void generalUserWithoutAdminOptionChangesOnlyTheirOwnRow() throws Exception {
		Browser suzuki = new Browser().updater("suzuki", "suzukipw", "general");
		String page = suzuki.post("/servlet/comoncommunitymenber", "community", "開発部", "select", "1");
		// Without the admin option suzuki can change only row 2, their own; every other row comes
		// disabled.
		assertShows(page, box(1) + " checked disabled>", box(2) + " checked>", box(4) + " disabled>");
		// suzuki leaves; the rows suzuki may not change are sent as they are
		suzuki.submit(page, "/servlet/comoncommunitymenber", "execute");
		// Only suzuki's row changed: sato on row 3 stays checked, so rows suzuki cannot edit keep
		// their stored state.
		assertShows(suzuki.post("/servlet/comoncommunitymenber", "community", "開発部", "select", "1"),
				box(1) + " checked disabled>", box(2) + ">", box(3) + " checked disabled>");

		// suzuki comes back on a page opened before the administrator took yamada out
		page = suzuki.post("/servlet/comoncommunitymenber", "community", "開発部", "select", "1");
		Browser admin = new Browser().updater("admin", "admin123", "admin");
		// The admin keeps only row 3 (sato), taking yamada out while suzuki's old page still shows
		// yamada checked.
		admin.submit(admin.post("/servlet/comoncommunitymenber", "community", "開発部", "select", "1"), "/servlet/comoncommunitymenber", "execute", 3);
		// The admin's switch took update mode away from suzuki's session, so suzuki switches back
		// before saving.
		suzuki.get("/servlet/comonupdatemode");
		assertShows(suzuki.submit(page, "/servlet/comoncommunitymenber", "execute", 2), "コミュニティメンバーを登録・変更しました");
		// Yamada stays out although the old page had row 1 checked, so rows suzuki cannot change
		// come from the stored data, not from the page.
		assertShows(suzuki.post("/servlet/comoncommunitymenber", "community", "開発部", "select", "1"),
				box(1) + " disabled>", box(2) + " checked>", box(3) + " checked disabled>");
	}

	@Test
	public void memberCommunitiesAreChosenFromTheMastersAndSaved() throws Exception {
		Browser admin = new Browser().updater("admin", "admin123", "admin");
		assertShows(admin.get("/servlet/comonmenbercommunitymenu"), "tanaka", "田中三郎");
		String page = admin.post("/servlet/comonmenbercommunity", "userid", "tanaka", "user_fullname", "田中三郎", "select", "1");
		// rows: 開発部, 営業部
		assertShows(page, box(0) + ">", box(1) + ">");
		// Checking row 1 adds tanaka to 営業部 only.
		assertShows(admin.submit(page, "/servlet/comonmenbercommunity", "execute", 1), "コミュニティメンバーを登録・変更しました");
		assertShows(admin.post("/servlet/comonmenbercommunity", "userid", "tanaka", "user_fullname", "田中三郎", "select", "1"),
				box(0) + ">", box(1) + " checked>");
		// Membership in a community is what now lets tanaka log on.
		assertShows(new Browser().logon("tanaka", "tanakapw", "general"), "一般利用者メニュー");
	}

	@Test
	public void theOnlyMemberCannotLeaveACommunity() throws Exception {
		Browser admin = new Browser().updater("admin", "admin123", "admin");
		String page = admin.post("/servlet/comonmenbercommunity", "userid", "suzuki", "user_fullname", "鈴木花子", "select", "1");
		assertShows(page, box(0) + " checked>", box(1) + " checked>");
		// Sending only row 0 unchecks 営業部, where suzuki is the only member, so leaving it is
		// refused.
		assertShows(admin.submit(page, "/servlet/comonmenbercommunity", "execute", 0),
				"コミュニティは１人以上の構成員が必要です", "営業部コミュニティは、鈴木花子さんだけが参加中のため脱退できません");
	}

	@Test
	public void generalUserSeesOtherMembersCommunitiesWithoutChangingThem() throws Exception {
		Browser suzuki = new Browser().updater("suzuki", "suzukipw", "general");
		String page = suzuki.post("/servlet/comonmenbercommunity", "userid", "yamada", "user_fullname", "山田太郎", "select", "1");
		// Looking at another member's communities shows every row disabled, and saving is refused.
		assertShows(page, box(0) + " checked disabled>", box(1) + " disabled>");
		assertShows(suzuki.submit(page, "/servlet/comonmenbercommunity", "execute"), "権限がありません");
	}
}
