package ynt.proj.bean;

/**
 * A province, city or district: id and name from the server, pid (its parent) in the local cache.
 */
public class Area {
	private String id;
	private String name;
	/**
	 * pid can be set only through the three-argument constructor; the no-argument one leaves all
	 * three null.
	 */
	private String pid;

	public Area() {
	}

	public Area(String id, String name, String pid) {
		this.id = id;
		this.name = name;
		this.pid = pid;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPid() {
		return pid;
	}
}
