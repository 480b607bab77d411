package unnamed;

public class RecitersTable {
	/**
	 * SQLite table name for reciters.
	 */
	public static String tableName = "ZRECITERS";
}
