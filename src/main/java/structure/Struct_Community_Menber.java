/*
 * Bean for one community member: community name, user ID, full name and node. Each field has a
 * public getter and setter, the form java.beans XML encoding needs to write and read it.
 */
package structure;

public class Struct_Community_Menber {

	private String community;
	private String userid;
	private String user_fullname;
	private String node;

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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

}
