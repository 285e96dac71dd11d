/*
 * Copies the ROM name and version from RomUtils into a RomDetails holder with final fields.
 */
package asd_.hy.i8.util;

import com.blankj.utilcode.util.RomUtils;

public class RomInfo {

    public static RomDetails getRomDetails() {
        RomUtils.RomInfo info = RomUtils.getRomInfo();
        // Null when RomUtils reports no ROM info, so callers must check before reading the fields.
        return info == null ? null : new RomDetails(info.getName(), info.getVersion());
    }

    public static class RomDetails {
        public final String romName;
        public final String romVersion;

        public RomDetails(String romName, String romVersion) {
            this.romName = romName;
            this.romVersion = romVersion;
        }

        public String getRomName() {
            return romName;
        }

        public String getRomVersion() {
            return romVersion;
        }
    }
}
