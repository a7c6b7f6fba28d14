/*
 * Per-session logon data. SessionListener sets sessionnumber to the session ID, and
 * ComonUpdateMode requires a context attribute under that number; the user ID and admin flag are
 * stored alongside.
 */
package structure;

public class Struct_Session {

	private String sessionnumber;
	private String userid;
	private boolean admin;

	public String getSessionnumber() {
		return sessionnumber;
	}

	public void setSessionnumber(String sessionnumber) {
		this.sessionnumber = sessionnumber;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

}
