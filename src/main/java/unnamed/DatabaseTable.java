package unnamed;

/**
 * Base of the classes that give access to one table of the app database.
 */
public abstract class DatabaseTable {
}
