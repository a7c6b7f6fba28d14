/*
 * JUnit 4 tests for XML files kept by fennoVex I/O classes, each writing into a TemporaryFolder
 * made fresh for every test. The round-trip tests load a seed file from src/main/seed/master, save
 * it again, and require byte-for-byte equality with a file saved from freshly built data. This
 * holds as long as the seed decodes to the same object graph that XMLEncoder writes identically.
 * Other tests check that a save with no list leaves the community files unchanged, and that
 * write-only outputs decode back to what was given.
 */
package fennoVex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import structure.Struct_System_Config;
import structure.Struct_UserConfirm;

/** The I/O classes that no servlet calls yet, and the seed files they write; the community masters' save. */
public class MasterIOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A relative path, resolved against the working directory, so the tests must run from the
	 * project root.
	 */
	private static final String SEED = "src/main/seed/master/";

	private String path(String name) {
		// Resolves a name inside this test's temporary folder, which the rule deletes after each
		// test.
		return new File(tmp.getRoot(), name).getPath();
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	/** loads a file with AdminUser_IO and saves what it read */
	private String resaved(String from, String to) {
		// Pointing the same instance at a new path between load and save makes it write what it
		// read, so the output bytes depend only on the loaded data.
		AdminUser_IO io = new AdminUser_IO();
		io.setFilePath(from);
		assertEquals(1, io.load());
		io.setFilePath(path(to));
		assertTrue(io.save());
		return path(to);
	}

	@Test
	public void userInitRoundTripsAndTheSeedFilesHoldIt() throws Exception {
		AdminUser_IO io = new AdminUser_IO();
		io.setFilePath(path("missing.xml"));
		// 2 is the code for a file that does not exist.
		assertEquals(2, io.load());

		io.setFilePath(path("init.xml"));
		io.init();
		assertTrue(io.save());
		// The re-saved init output and both seeds, userinit.xml and server.xml, must each equal
		// init()'s output byte for byte, so the seeds hold exactly the default data.
		assertArrayEquals(bytes(path("init.xml")), bytes(resaved(path("init.xml"), "again.xml")));
		assertArrayEquals(bytes(path("init.xml")), bytes(resaved(SEED + "userinit.xml", "userinit.xml")));
		assertArrayEquals(bytes(path("init.xml")), bytes(resaved(SEED + "server.xml", "server.xml")));
	}

	@Test
	public void systemConfigRoundTripsAndTheSeedFilesHoldIt() throws Exception {
		AdminConfig_IO io = new AdminConfig_IO();
		io.setFilePath(path("config.xml"));
		// An empty config object, so the expected file is the encoding of a Struct_System_Config
		// with no properties.
		io.setData(new Struct_System_Config());
		assertTrue(io.save());
		for (String seed : new String[] {"config.xml", "serverconfig.xml"}) {
			AdminConfig_IO loaded = new AdminConfig_IO();
			loaded.setFilePath(SEED + seed);
			assertEquals(1, loaded.load());
			loaded.setFilePath(path("re" + seed));
			assertTrue(loaded.save());
			// Each re-saved seed must match the empty config's file, so both seeds decode to an
			// empty Struct_System_Config.
			assertArrayEquals(bytes(path("config.xml")), bytes(path("re" + seed)));
		}
	}

	private Object[] decoded(String path) throws Exception {
		try (XMLDecoder xml = new XMLDecoder(new FileInputStream(path))) {
			// XMLDecoder throws ArrayIndexOutOfBoundsException when no object is left, so the loop
			// stops there and the remaining slots stay null.
			Object[] objects = new Object[3];
			for (int i = 0; i < objects.length; i++) {
				try {
					objects[i] = xml.readObject();
				} catch (ArrayIndexOutOfBoundsException e) {
					break;
				}
			}
			return objects;
		}
	}

	@Test
	public void savingWithNoListLeavesTheCommunityFiles() throws Exception {
		for (String name : new String[] {"community.xml", "communitymenber.xml"}) {
			// Files.copy without REPLACE_EXISTING needs a missing target, which the fresh
			// temporary folder gives.
			Files.copy(new File(SEED + name).toPath(), new File(path(name)).toPath());
		}
		AdminCommunity_IO community = new AdminCommunity_IO();
		community.setFilePath(path("community.xml"));
		// With no list set, save must return false; the last loop then checks that neither file
		// was overwritten or emptied.
		assertFalse(community.save());
		AdminCommunityMenber_IO menber = new AdminCommunityMenber_IO();
		menber.setFilePath(path("communitymenber.xml"));
		assertFalse(menber.save());
		for (String name : new String[] {"community.xml", "communitymenber.xml"}) {
			assertArrayEquals(name, bytes(SEED + name), bytes(path(name)));
		}
	}

	@Test
	public void writeOnlyFilesDecodeToWhatWasSaved() throws Exception {
		AdminUserConfirm_IO confirm = new AdminUserConfirm_IO();
		confirm.setFilePath(path("confirm.xml"));
		confirm.setData(new Struct_UserConfirm());
		assertTrue(confirm.save());
		assertTrue(decoded(path("confirm.xml"))[0] instanceof Struct_UserConfirm);

		DefaultListModel<String> model = new DefaultListModel<>();
		model.addElement("開発部");
		model.addElement("営業部");
		GenerCommunitySelect_IO select = new GenerCommunitySelect_IO();
		select.setFilePath(path("select.xml"));
		select.setData(new JList<>(model));
		assertTrue(select.save());
		// The selection file's first object must be an array of the list entries in model order.
		assertArrayEquals(new Object[] {"開発部", "営業部"}, (Object[]) decoded(path("select.xml"))[0]);

		DefaultMutableTreeNode root = new DefaultMutableTreeNode("sample");
		root.add(new DefaultMutableTreeNode("開発部"));
		JTree tree = new JTree(root);
		// Row 0 is the root, so row 1 selects the child "開発部".
		tree.setSelectionRow(1);
		Gener_WindowList_IO window = new Gener_WindowList_IO();
		window.setFilePath(path("window.xml"));
		window.putJTree(tree);
		assertTrue(window.save());
		Object[] saved = decoded(path("window.xml"));
		// The first object must be the tree model with its child kept; the second is not checked,
		// and the third must be the string "1".
		assertEquals("開発部", ((DefaultMutableTreeNode) ((DefaultTreeModel) saved[0]).getChild(((DefaultTreeModel) saved[0]).getRoot(), 0)).getUserObject());
		assertEquals("1", saved[2]);
	}
}
