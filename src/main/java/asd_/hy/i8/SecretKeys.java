package asd_.hy.i8;

public class SecretKeys {

    /**
     * Adjust's app secret: placeholders beside the placeholder app token in AdjustHelper. No real
     * key is kept in the source.
     */
    public static class AppSecret {
        public static final long part1 = 0L;
        public static final long part2 = 0L;
        public static final long part3 = 0L;
        public static final long part4 = 0L;
        public static final long part5 = 0L;
    }
}
