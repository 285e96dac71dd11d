/*
 * Singleton extractor factory whose createExtractors hands back the array from a static method on
 * c.
 */
package app.media.ts;

import com.applovin.exoplayer2.e.h.c;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.l;

public final class TsExtractorsFactory implements l {
    public static final app.media.ts.TsExtractorsFactory instance = new TsExtractorsFactory();

    @Override
    public final h_2[] createExtractors() {
        return c.B85Bt3L_QAC4Yn();
    }
}
