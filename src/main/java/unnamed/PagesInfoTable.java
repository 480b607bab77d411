package unnamed;

public final class PagesInfoTable {
	/**
	 * SQLite table name for page info.
	 */
	public static String tableName = "ZPAGES_INFO";
}
