/*
 * Recitation filter choices. getCode maps each specific riwaya to a code from "1" to "5" and
 * returns null for ALL, the show-all choice.
 */
package unnamed;

public enum Riwaya {
    ALL, QALOON, SHOBA, HAFS, WARSH, DORY;

    public final String getCode() {
        String code = null;
        switch (this) {
            case QALOON:
                code = "1";
                break;
            case SHOBA:
                code = "2";
                break;
            case HAFS:
                code = "3";
                break;
            case WARSH:
                code = "4";
                break;
            case DORY:
                code = "5";
        }

        return code;
    }
}
