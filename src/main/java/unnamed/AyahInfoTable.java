/*
 * Holds the aya info table name, ZAYATINFO, for use in queries.
 */
package unnamed;

public final class AyahInfoTable {
	public static String tableName = "ZAYATINFO";
}
