/*
 * Task with two modes chosen by the constructor used: mode 0 invokes the given action, and mode 1
 * sends a frame on the connection's writer.
 */
package executor;

import connection.Connection;
import connection.ConnectionAction;

import functions.Action;

import java.io.IOException;

public final class ActionTask extends BaseTask {
	public final int mode;
	public final Object target;

	public ActionTask(String name, Connection connection) {
		super(name, true);
		mode = 1;
		this.target = connection;
	}

	@Override // executor.BaseTask
	public final long execute() {
		switch (mode) {
			case 0:
				((Action) this.target).invoke();
				return -1L;
			default:
				Connection connection = (Connection) this.target;
				try {
					// An IOException is routed to connection.fail instead of escaping, and both
					// modes return -1 whether or not the work succeeded.
					connection.writer.sendFrame(2, 0, false);
				} catch (IOException e) {
					connection.fail(e);
				}
				return -1L;
		}
	}

	public ActionTask(ConnectionAction action, String name) {
		super(name, true);
		mode = 0;
		this.target = action;
	}
}
