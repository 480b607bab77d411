/*
 * Holds the name of the aya-to-mushaf table, for use in queries.
 */
package unnamed;

public final class AyahMasahefTable {
	public static String tableName = "ZAYAT_MASAHEF";
}
