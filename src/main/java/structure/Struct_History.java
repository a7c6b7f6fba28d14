/*
 * One release record with a numeric version, a last-update long, a title and a detail text.
 * AdminTest reads a list of these from history.xml with the newest release first.
 */
package structure;

public class Struct_History {

	private double version;
	private long lastupdate;
	private String title;
	private String detail;

	public double getVersion() {
		return version;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	public long getLastupdate() {
		return lastupdate;
	}

	public void setLastupdate(long lastupdate) {
		this.lastupdate = lastupdate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
