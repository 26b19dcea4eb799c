/*
 * Mutable holder for a session's flag, username and hostname. Each field stays null until its
 * setter runs.
 */
package Viewer.Gui.Mainframe;

public class UserSessionInfo {	
	private String flag = null;
	private String username = null;
	private String hostname = null;
	
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	
	public String getFlag() { 
		return flag;
	}
	
	public String getUsername() {
		return username;
	}
	
	public String getHostname() {
		return hostname;
	}

	/**
	 * Unset fields print as "null", e.g. "Flag=null Username=null Hostname=null".
	 */
	public String toString() {
		return  "Flag=" + getFlag() + " " + 
				"Username=" + getUsername() + " " + 
				"Hostname=" + getHostname();
	}	
}
