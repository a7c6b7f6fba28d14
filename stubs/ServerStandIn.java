/*
 * Stand-in for the cost-tracking system's server program, which is not part of this project.
 * The build packs it as the jar that the context parameter serverPGM names; ComonServerBuild copies
 * it into serverDir + pgmDir, ComonOperation starts it with "java -jar" and watches it with jps.
 * It does no work: it keeps running until the status file that AdminStatus_IO writes
 * (serverDir + "status.xml", ComonOperation's init-param statusFile) says "endwait", then it ends.
 */
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;

public class ServerStandIn {

	public static void main(String[] args) throws Exception {
		// the jar lies in serverDir + "pgm/"
		File jar = new File(ServerStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File status = new File(jar.getParentFile().getParentFile(), "status.xml");
		while (true) {
			if (status.exists()) {
				try (XMLDecoder xml = new XMLDecoder(new FileInputStream(status))) {
					if ("endwait".equals(xml.readObject())) {
						return;
					}
				} catch (RuntimeException e) {
					// the file is being written: read it again next time
				}
			}
			Thread.sleep(500);
		}
	}
}
