/*
 * Holds a current number that wraps inside a range and, after each step, reloads the ayah count
 * for the new number through the subclass's countAyat. Subclasses set minNumber, maxNumber and the
 * first count in their constructors.
 */
package unnamed;

abstract class AyahNavigator {

    final AyahPointer pointer;

    protected int ayahCount;

    protected int minNumber;
    protected int maxNumber;
    protected int current;

    abstract Integer countAyat();
    abstract boolean containsAyah(AyahPosition position);

    public AyahNavigator(AyahPointer pointer, int current) {
        this.pointer = pointer;
        this.current = current;
    }

    public final int next() {

        // The step wraps at both ends. With min 1 and max 114, next from 114 gives 1 and previous
        // from 1 gives 114.
        if (this.current < this.maxNumber)
            this.current++;
        else
            this.current = this.minNumber;

        this.ayahCount = this.countAyat();
        return this.current;
    }

    public final int previous() {
        if (this.current > this.minNumber)
            this.current--;
        else
            this.current = this.maxNumber;

        this.ayahCount = this.countAyat();
        return this.current;
    }

    public final int getAyahCount() {
        return this.ayahCount;
    }

}
