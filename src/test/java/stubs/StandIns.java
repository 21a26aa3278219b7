package stubs;

import java.io.File;

/** The stand-in servers, started once per test JVM: the portal on port 80, the others on free ports. */
public final class StandIns {

	public static BackOffice bo;
	public static RcServer rc;
	public static Portal portal;

	public static synchronized void start() throws Exception {
		if (bo == null) {
			bo = new BackOffice(0, new File(BackOffice.DATA)).start();
			rc = new RcServer(0, bo).start();
			portal = new Portal(80, bo.port(), rc.port()).start();
		}
	}
}
