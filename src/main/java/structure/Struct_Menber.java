/*
 * One user record: user ID, password, full name, node and an admin flag, each with a getter and
 * setter. The flag is a primitive boolean, so it reads false until setAdminoption(true) is called.
 */
package structure;

public class Struct_Menber {

	private String userid;
	private String password;
	private String user_fullname;
	private String node;
	private boolean adminoption;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser_fullname() {
		return user_fullname;
	}

	public void setUser_fullname(String user_fullname) {
		this.user_fullname = user_fullname;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public boolean isAdminoption() {
		return adminoption;
	}

	public void setAdminoption(boolean adminoption) {
		this.adminoption = adminoption;
	}

}
