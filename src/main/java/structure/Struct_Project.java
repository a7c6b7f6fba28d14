/*
 * Bean holding the project name that AdminProject_IO loads, saves and returns.
 */
package structure;

public class Struct_Project {

	private String project;

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

}
