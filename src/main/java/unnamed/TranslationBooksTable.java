package unnamed;

/**
 * Translation books table name, for use in queries.
 */
public final class TranslationBooksTable {
	public static String tableName = "ZTRANSLATIONBOOKS";
}
