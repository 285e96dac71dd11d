package asd_.hy.i8.strings;

/**
 * The app hides some of its own strings; none is decoded here. It hands back what it is given.
 */
public class StringDecoder {

    public static String decode(String data, String key) {
        return data;
    }
}
