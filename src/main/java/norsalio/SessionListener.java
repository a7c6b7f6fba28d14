package norsalio;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import structure.Struct_Session;

/**
 * Gives every new session its Struct_Session under "SESSION", numbered by the session's own ID,
 * and drops the logon's context entry of that number when the session ends.
 */
public class SessionListener implements HttpSessionListener {

	public void sessionCreated(HttpSessionEvent se) {
		Struct_Session ss = new Struct_Session();
		ss.setSessionnumber(se.getSession().getId());
		se.getSession().setAttribute("SESSION", ss);
	}

	public void sessionDestroyed(HttpSessionEvent se) {
		se.getSession().getServletContext().removeAttribute(se.getSession().getId());
	}
}
