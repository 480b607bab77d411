package unnamed;

import java.util.ArrayList;

public final class ResultList {

	/**
	 * Wraps an untyped list. The one-argument constructor keeps the caller's list itself rather
	 * than a copy.
	 */
	public ArrayList items;

	public ResultList() {
		this.items = new ArrayList();
	}

	public ResultList(ArrayList items) {
		this.items = items;
	}
}
