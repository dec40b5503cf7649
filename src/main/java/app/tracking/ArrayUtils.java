package app.tracking;

class ArrayUtils {

    /**
     * True only if every bit of flag is set in flagSet. For example, flag 6 is true with flagSet 7
     * and false with 4. Flag 0 is always true.
     */
    public static boolean a(int flag, int flagSet) {
        return (flagSet & flag) == flag;
    }

    /**
     * True if any flag matches. An empty array gives false.
     */
    public static boolean a(int[] flags, int flagSet) {
        // Each entry is a whole mask. For example, {1, 6} gives false with flagSet 4 and true with
        // flagSet 6.
        for (int i = 0; i < flags.length; i++) {
            if (a(flags[i], flagSet)) {
                return true;
            }
        }
        return false;
    }

    /** True if the array holds the value itself (the whole value, not single bits). */
    static boolean contains(int[] values, int value) {
        // Unlike a, this looks for equality, so 6 is not found in {7}.
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
