/*
 * Extractor factory exposed as a shared singleton; each createExtractors call returns the array
 * produced by a static call on d.
 */
package app.core.modules.extractor;

import com.applovin.exoplayer2.e.e.d;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.l;

public final class MediaExtractorsFactory implements l {
    public static final app.core.modules.extractor.MediaExtractorsFactory instance = new app.core.modules.extractor.MediaExtractorsFactory();

    @Override
    public final h_2[] createExtractors() {
        return d.B85Bt3L_QAC4Yn();
    }
}
