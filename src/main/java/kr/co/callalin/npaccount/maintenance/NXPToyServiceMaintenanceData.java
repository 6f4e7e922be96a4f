/*
 * Holds one maintenance or block notice: a category, a finer detail type, and a start and finish
 * time. The constructor turns the integer codes it receives into enum constants. Both enums map
 * each constant to a code and back, and their Gson names carry the same code as a string.
 */
package kr.co.callalin.npaccount.maintenance;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXPToyServiceMaintenanceData extends NXClassInfo {
    public final Category category;
    public final DetailType detailType;
    public final long startTime;
    public final long finishTime;

    /**
     * Unknown codes are not rejected; valueOf returns null for them, so category or detailType may
     * be null. For example, category 2 gives CountryBlock but 7 gives null.
     */
    public NXPToyServiceMaintenanceData(int category, int detailType, long startTime, long finishTime) {
        this.category = Category.valueOf(category);
        this.detailType = DetailType.valueOf(detailType);
        this.startTime = startTime;
        this.finishTime = finishTime;
    }

    public enum Category {

        @SerializedName("1")
        Maintenance(1),

        @SerializedName("2")
        CountryBlock(2),

        @SerializedName("3")
        ArenaCountryBlock(3);

        private int value;
        Category(int value) {
            this.value = value;
        }

        @Nullable
        public static Category valueOf(int value) {
            // Scans the constants in order. This int overload sits beside the enum's built-in
            // valueOf(String).
            for(Category category : values()) {
                if(category.getValue() == value) {
                    return category;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DetailType {

        @SerializedName("10")
        GameService(10),

        @SerializedName("11")
        GameServer(11),

        @SerializedName("20")
        CountryBlock(20),

        @SerializedName("21")
        ArenaCountryBlock(21);

        private int value;
        DetailType(int value) {
            this.value = value;
        }

        @Nullable
        public static DetailType valueOf(int value) {
            for(DetailType detailType : values()) {
                if(detailType.getValue() == value) {
                    return detailType;
                }
            }
            return null;
        }

        public int getValue() { return value; }

    }
}
