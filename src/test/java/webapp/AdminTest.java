/*
 * Drives the administrator's servlet pages through Browser and asserts on the Japanese messages
 * and markup in each returned page. It covers changing the admin ID and password, listing unit
 * costs, entering and validating evaluation ranks, and building release folders. It also checks
 * the release history, kept newest first, and which old release folders get removed. Files written
 * by the servlets are checked under work, the directory from WebTestCase.
 */
package webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.Test;

import fennoVex.AdminHistory_IO;
import structure.Struct_History;

/** The administrator's screens. */
public class AdminTest extends WebTestCase {

	private Browser admin() throws Exception {
		// Every test starts from ID "admin" and password "admin123"; the password tests rely on
		// this being the stored pair.
		return new Browser().updater("admin", "admin123", "admin");
	}

	@Test
	public void adminIdAndPasswordChangeTakesEffectAtLogon() throws Exception {
		// post takes alternating field names and values: the old pair, the new pair and a
		// confirmation of the new password.
		String page = admin().post("/servlet/adminpassword", "olduid", "admin", "oldpsw", "admin123",
				"newuid", "kanri01", "newpsw", "secret99", "cfmpsw", "secret99");
		assertShows(page, "ユーザーＩＤおよびパスワードを変更しました");
		// After the change the new pair reaches the admin menu and the old pair is refused.
		assertShows(new Browser().logon("kanri01", "secret99", "admin"), "管理者メニュー");
		assertShows(new Browser().logon("admin", "admin123", "admin"), "ユーザーＩＤまたはパスワードが違います");
	}

	@Test
	public void adminPasswordChangeRefusesWrongOldPairAndUnconfirmedPassword() throws Exception {
		Browser admin = admin();
		assertShows(admin.post("/servlet/adminpassword", "olduid", "admin", "oldpsw", "wrong1",
				"newuid", "kanri01", "newpsw", "secret99", "cfmpsw", "secret99"), "旧ユーザーＩＤおよび旧パスワードが違います");
		assertShows(admin.post("/servlet/adminpassword", "olduid", "admin", "oldpsw", "admin123",
				"newuid", "kanri01", "newpsw", "secret99", "cfmpsw", "secret98"), "新パスワードと確認パスワードが一致しません");
		// Neither refused change altered the stored pair, so the original logon still works.
		assertShows(new Browser().logon("admin", "admin123", "admin"), "管理者メニュー");
	}

	@Test
	public void unitCostsAreListedInThousands() throws Exception {
		// Each expected text is a whole table-row fragment, so the cost must directly follow its
		// position cell.
		assertShows(admin().get("/servlet/adminunitcostmenu"), "<td>ＰＭ</td><td align=\"right\">1200</td>",
				"<td>ＳＥ１</td><td align=\"right\">800</td>", "<td>ＰＧ</td><td align=\"right\">600</td>");
	}

	private static String[] ranks(String firstWeight) {
		// Form for ranks 5 down to 0: execute=1, then six weight and sentence pairs where only
		// rank 5's weight varies; for example, ranks("0.25") posts 0.25, 0.8, 0.6, 0.4, 0.2, 0.
		return new String[] {"execute", "1", "eval_weight", firstWeight, "eval_sentence", "最高",
				"eval_weight", "0.8", "eval_sentence", "良", "eval_weight", "0.6", "eval_sentence", "普通",
				"eval_weight", "0.4", "eval_sentence", "可", "eval_weight", "0.2", "eval_sentence", "不可",
				"eval_weight", "0", "eval_sentence", "なし"};
	}

	@Test
	public void evaluationRanksAreSavedAndShown() throws Exception {
		Browser admin = admin();
		String page = admin.get("/servlet/adminevalrank");
		assertShows(page, "評価基準ファイルは未作成です");
		// The count of split pieces minus one is the number of empty eval_weight inputs; the limit
		// -1 keeps trailing empties, so a match at the very end still counts.
		assertEquals(6, page.split("name=\"eval_weight\" value=\"\"", -1).length - 1);
		// The "default" post shows init's values: rank 5's weight (10 - 0) / 10.0 = 1.0 and rank
		// 0's (10 - 10) / 10.0 = 0.0.
		assertShows(admin.post("/servlet/adminevalrank", "default", "1"), "value=\"1.0\"", "非常に優れている", "value=\"0.0\"");

		assertShows(admin.post("/servlet/adminevalrank", ranks("1")), "評価基準を登録・変更しました");
		assertShows(admin.get("/servlet/adminevalrank"), "評価基準ファイルを表示しました", "value=\"1.0\"", "value=\"最高\"", "value=\"なし\"");
	}

	@Test
	public void evaluationRankWeightMustBeZeroToOneWithOneDecimal() throws Exception {
		Browser admin = admin();
		// 0.25 has two decimals, 1.1 is above 1 and the empty string is missing; each is refused
		// for rank 5, and 0.25 is shown back in the form.
		assertShows(admin.post("/servlet/adminevalrank", ranks("0.25")), "評価ランク5の評価加重値に誤りがあります", "value=\"0.25\"");
		assertShows(admin.post("/servlet/adminevalrank", ranks("1.1")), "評価ランク5の評価加重値に誤りがあります");
		assertShows(admin.post("/servlet/adminevalrank", ranks("")), "評価ランク5の評価加重値が未入力です");
		// The three refused posts saved nothing, so the rank file is still missing.
		assertShows(admin.get("/servlet/adminevalrank"), "評価基準ファイルは未作成です");
	}

	private static String release(Browser admin, String version) throws Exception {
		// Each release posts an empty lastversion together with the given version and a title
		// built from it.
		return admin.post("/servlet/admindistributionmake", "execute", "1", "lastversion", "",
				"version", version, "title", "リリース" + version, "detail", "概要");
	}

	@Test
	public void distributionIsBuiltAndRecordedNewestFirst() throws Exception {
		Browser admin = admin();
		assertShows(admin.get("/servlet/frameadmindistribution"), "href=\"frameadmindistributionmake\"");
		assertShows(admin.get("/servlet/frameadmindistributionmake"), "name=\"execute\" value=\"作成\">");
		// A release is refused while no evaluation-rank file exists, and the version text is
		// echoed HTML-escaped.
		assertShows(release(admin, "1"), "評価基準ファイルは未作成です");
		assertShows(release(admin, "<1.5>"), "バージョン＝&lt;1.5&gt;");
		admin.post("/servlet/adminevalrank", ranks("1"));

		assertShows(release(admin, "1.5"), "ダウンロード配布ファイルを作成しました", "value=\"1.50\"");
		// The folder name holds the version with two decimals, dot replaced by an underscore: 1.5
		// gives mailcost_1_50 and 6 gives mailcost_6_00.
		Path dir = work.resolve("mailcost_1_50");
		for (String sub : new String[] {"buff_recieve", "buff_send", "buff_relay", "log", "task", "task_socket"}) {
			assertTrue(sub, Files.isDirectory(dir.resolve(sub)));
		}
		assertTrue(Files.exists(dir.resolve("pgm/costserver.jar")));
		assertTrue(Files.exists(dir.resolve("icon/blank.png")));
		assertTrue(Files.exists(dir.resolve("project/sample/community.xml")));
		assertTrue(Files.exists(dir.resolve("project/sample/communitymenber.xml")));
		assertTrue(Files.exists(dir.resolve("evalrank.xml")));
		assertTrue(Files.exists(dir.resolve("userinit.xml")));
		// These masters must not be copied into the release folder.
		for (String excluded : new String[] {"menber.xml", "community.xml", "history.xml", "server.xml", "serverconfig.xml"}) {
			assertFalse(excluded, Files.exists(dir.resolve(excluded)));
		}

		assertShows(release(admin, "2"), "ダウンロード配布ファイルを作成しました");
		// A version equal to the latest one is refused.
		assertShows(release(admin, "2"), "バージョンを戻すことはできません");
		AdminHistory_IO history = new AdminHistory_IO();
		history.setFilePath(work.resolve("master/history.xml").toString());
		assertEquals(1, history.load());
		ArrayList<Struct_History> data = history.getData();
		// Only the two successful releases are recorded, newest first: index 0 is version 2.0 and
		// index 1 is the 1.5 release.
		assertEquals(2, data.size());
		assertEquals(2.0, data.get(0).getVersion(), 0);
		assertEquals("リリース1.5", data.get(1).getTitle());
	}

	@Test
	public void releaseWhenFiveAreListedRemovesTheThirdNewestFolder() throws Exception {
		Browser admin = admin();
		admin.post("/servlet/adminevalrank", ranks("1"));
		// Before release 6, versions 1 to 5 are listed, so the third newest, counting 5, 4, 3, is
		// version 3.
		for (int v = 1; v <= 6; v++) {
			assertShows(release(admin, String.valueOf(v)), "ダウンロード配布ファイルを作成しました");
		}
		// Only version 3's folder is gone; the older 1 and 2 and the newer 4 to 6 remain.
		assertFalse(Files.exists(work.resolve("mailcost_3_00")));
		for (String kept : new String[] {"1", "2", "4", "5", "6"}) {
			assertTrue(kept, Files.isDirectory(work.resolve("mailcost_" + kept + "_00")));
		}
	}
}
