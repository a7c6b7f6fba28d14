/*
 * Builds the server environment through comonserverbuild, then starts, stops and force-stops the
 * server program through comonoperation, checking the files written and the status shown. A status
 * change shows up only later, so tests poll with refreshUntil rather than reading the next page.
 * Each test has its own work folder, and the @After method ends any process whose command line
 * names that folder, so a server left running by a failed test ends too.
 */
package webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import fennoVex.AdminMasterFile_IO;

/** The server environment and the server stand-in's start and stop. */
public class ServerTest extends WebTestCase {

	@After
	public void endServersStarted() {
		// Matching on the work path ends only this test's processes; orElse("") skips processes
		// whose command line can't be read.
		ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains(work.toString()))
			.forEach(ProcessHandle::destroyForcibly);
	}

	private Browser built() throws Exception {
		Browser admin = new Browser().updater("admin", "admin123", "admin");
		assertShows(admin.get("/servlet/comonserverbuild"), "name=\"execute\" value=\"構築\">");
		// The build writes the files that the start and stop tests need, so built() comes first in
		// each of them.
		assertShows(admin.post("/servlet/comonserverbuild", "execute", "1"), "サーバ環境を更新しました");
		return admin;
	}

	/** refreshes until the page shows the state, for up to 20 seconds */
	private static String refreshUntil(Browser browser, String state) throws Exception {
		// An empty start makes the loop run at least once; 40 tries of 500 ms give the 20 seconds,
		// and the last page is returned for the caller's assertShows to fail on.
		String page = "";
		for (int i = 0; i < 40 && !page.contains(state); i++) {
			Thread.sleep(500);
			page = browser.post("/servlet/comonoperation", "refresh", "1");
		}
		return page;
	}

	@Test
	public void serverEnvironmentIsBuiltFromTheMasters() throws Exception {
		built();
		for (String file : new String[] {"pgm/costserver.jar", "config.xml", "userinit.xml", "project.xml",
				"project/sample/community.xml", "project/sample/communitymenber.xml"}) {
			assertTrue(file, Files.exists(work.resolve("server").resolve(file)));
		}
		assertTrue(Files.isDirectory(work.resolve("server/buff_relay")));
		assertTrue(Files.isDirectory(work.resolve("server/log")));
		AdminMasterFile_IO master = new AdminMasterFile_IO();
		master.setFilePath(work.resolve("server/masterfile.xml").toString());
		assertEquals(1, master.load());
		// The copied master file points its master folder at this test's work folder.
		assertEquals(work + "/master/", master.getSmf().getMasterdir());
	}

	@Test
	public void serverStartsAndStopsOnItsStatusFile() throws Exception {
		Browser admin = built();
		assertShows(admin.post("/servlet/comonoperation", "start", "1"), "サーバーを起動しました");
		assertShows(refreshUntil(admin, "サーバー：起動中"), "サーバー：起動中");
		// While the server is running, the build screen refuses to build.
		assertShows(admin.get("/servlet/comonserverbuild"), "サーバー起動中のため構築はできません");
		assertShows(admin.post("/servlet/comonoperation", "start", "1"), "既に起動中です", "サーバー：起動中");

		// Stop only sends the order; the stopped state is polled for afterwards.
		assertShows(admin.post("/servlet/comonoperation", "stop", "1"), "サーバーに停止命令を発信しました");
		assertShows(refreshUntil(admin, "サーバー：停止中"), "サーバー：停止中");
		assertShows(admin.post("/servlet/comonoperation", "stop", "1"), "既に停止中です");
	}

	@Test
	public void forcedStopEndsARunningServer() throws Exception {
		Browser admin = built();
		admin.post("/servlet/comonoperation", "start", "1");
		assertShows(refreshUntil(admin, "サーバー：起動中"), "サーバー：起動中");
		assertShows(admin.post("/servlet/comonoperation", "force", "1"), "サーバーを強制停止しました");
		assertShows(refreshUntil(admin, "サーバー：停止中"), "サーバー：停止中");
		assertShows(admin.post("/servlet/comonoperation", "force", "1"), "既に停止中です", "サーバー：停止中");
	}

	@Test
	public void onlyAdminsAndMembersWithAdminOptionOperateTheServer() throws Exception {
		assertShows(new Browser().updater("suzuki", "suzukipw", "general").get("/servlet/comonoperation"), "権限がありません");
		// sato has the admin option and reaches the status page, suzuki doesn't.
		assertShows(new Browser().updater("sato", "satopw", "general").get("/servlet/comonoperation"), "サーバー：停止中");
	}
}
