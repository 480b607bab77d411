package unnamed;

public final class QuartersTable {
	/**
	 * SQLite table name for quarters.
	 */
	public static String tableName = "ZQUARTERS";
}
